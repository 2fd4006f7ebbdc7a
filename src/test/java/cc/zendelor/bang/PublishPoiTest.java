/*
 * Tests the place pickers. PoiSearchActivity lists places near the device, narrows them by
 * keyword, and returns the pick as a JSON "poi" result extra. Its header button starts
 * MapSearchActivity for a result, and the map's pick is passed back out through the search screen.
 * open() starts the search screen with request code 256 and waits until the nearby list has
 * loaded. row() builds a row through the adapter to read its name, so no laid-out list is needed.
 */
package cc.zendelor.bang;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.activity.MapSearchActivity;
import cc.zendelor.bang.activity.PoiSearchActivity;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.util.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.Places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: place search by keyword, and picking on the map. */
public class PublishPoiTest extends PublishTestBase {

	private PoiSearchActivity open() throws Exception {
		// The request code is also sent as an extra; mapPickIsHandedBack checks that the map
		// screen is started with it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiSearchActivity.class).putExtra("requestCode", 256);
		PoiSearchActivity search = Robolectric.buildActivity(PoiSearchActivity.class, intent).setup().get();
		ListView list = search.findViewById(R.id.poi_list);
		waitFor(() -> list.getAdapter().getCount() > 0); // places near the device
		return search;
	}

	private static String row(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.poi_name)).getText().toString();
	}

	@Test
	public void keywordSearchReturnsPickedPlace() throws Exception {
		login("13800006001", 0, 0, 0);
		PoiSearchActivity search = open();
		ListView list = search.findViewById(R.id.poi_list);
		// The first list holds the places within 500 m of home.
		assertEquals(Places.within(HOME_LAT, HOME_LNG, 500).size(), list.getAdapter().getCount());

		TextView keyword = search.findViewById(R.id.keyword);
		keyword.setText("锦里");
		// Typing two characters starts a search by itself, and the wait ends once the first row is
		// the match.
		waitFor(() -> row(list, 0).equals("锦里古街"));
		assertEquals(1, list.getAdapter().getCount());
		// Clicking the row view the adapter built is enough to pick that place.
		list.getAdapter().getView(0, null, list).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		// The result is a Poi serialised with GsonUtil, and its latitude must equal that of
		// Places.ALL entry 4.
		Poi poi = GsonUtil.fromJson(shadowOf(search).getResultIntent().getStringExtra("poi"), Poi.class);
		assertEquals("锦里古街", poi.poiName);
		assertEquals(Places.ALL.get(4).lat, poi.latitude, 1e-6);
		assertTrue(search.isFinishing());
	}

	/** Under 2 typed characters nothing is searched; emptying the field clears the list; the search key searches any length. */
	@Test
	public void typingRulesAndSearchKey() throws Exception {
		login("13800006002", 0, 0, 0);
		PoiSearchActivity search = open();
		ListView list = search.findViewById(R.id.poi_list);
		int nearby = list.getAdapter().getCount();
		TextView keyword = search.findViewById(R.id.keyword);
		// A single character starts no search, so after settle the list still shows the nearby
		// places.
		keyword.setText("站");
		settle();
		assertEquals(nearby, list.getAdapter().getCount());
		// The search key ignores the length rule.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list.getAdapter().getCount() == 2); // 成都东站, 成都火车站
		keyword.setText("");
		// Clearing the field empties the list at once, with no wait.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void mapPickIsHandedBack() throws Exception {
		login("13800006003", 0, 0, 0);
		PoiSearchActivity search = open();
		search.findViewById(R.id.header_right).performClick();
		ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(MapSearchActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(256, started.requestCode);

		MapSearchActivity map = Robolectric.buildActivity(MapSearchActivity.class, started.intent).setup().get();
		ListView list = map.findViewById(R.id.poi_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(Places.ALL.get(0).name, row(list, 0));
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());

		// Robolectric does not deliver results itself. receiveResult feeds the map's result to the
		// search screen, which sets it as its own result and finishes.
		shadowOf(search).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Poi poi = GsonUtil.fromJson(shadowOf(search).getResultIntent().getStringExtra("poi"), Poi.class);
		assertEquals(Places.ALL.get(0).name, poi.poiName);
		assertTrue(search.isFinishing());
	}
}
