/*
 * Covers the place picker. LocationActivity searches by keyword and starts LocationAddressActivity
 * for a result, with the requestCode taken from its own intent. The address screen adds a detail
 * address and returns the Poi as JSON in "poIInfo". The search screen then finishes and hands that
 * same result to its caller. The map screen lists places around the device's last known GPS fix.
 */
package cc.zendelor.bang;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import cc.zendelor.bang.activity.LocationActivity;
import cc.zendelor.bang.activity.LocationAddressActivity;
import cc.zendelor.bang.activity.LocationMapActivity;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.util.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PresenterLocationTest extends PresenterTestBase {

	/**
	 * getView with a null convertView builds a new row, so the name is read from the adapter's
	 * current data.
	 */
	private static String poiName(ListView list, int row) {
		return text(list.getAdapter().getView(row, null, list), R.id.poi_name);
	}

	@Test
	public void aSearchedPlaceGetsItsDetailAddressAndGoesBackToTheCaller() throws Exception {
		// requestCode 7 in the extra must come back as the request code of the screen started for
		// a result.
		final LocationActivity search = start(LocationActivity.class, new Intent().putExtra("requestCode", 7));
		assertEquals(string(R.string.map), text(search, R.id.header_right));
		type(search, R.id.keyword, "春熙");
		final ListView list = (ListView) search.findViewById(R.id.poi_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("春熙路步行街", poiName(list, 0));
		list.getAdapter().getView(0, null, list).performClick();
		ShadowActivity.IntentForResult picked = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(7, picked.requestCode);

		// Robolectric only records the started intent. The test builds the address screen from it,
		// with the class set explicitly.
		picked.intent.setClass(RuntimeEnvironment.getApplication(), LocationAddressActivity.class);
		ActivityController<LocationAddressActivity> shown = Robolectric.buildActivity(LocationAddressActivity.class, picked.intent).setup();
		LocationAddressActivity address = shown.get();
		assertEquals("春熙路步行街(春熙路)", text(address, R.id.poi_address));
		type(address, R.id.detail_address, "3栋2单元");
		address.findViewById(R.id.ok).performClick();
		assertTrue(address.isFinishing());
		// The lifecycle runs to destroy before the search screen is used again, so the toast below
		// comes from the screen now in front.
		shown.pause().stop().destroy(); // closed by itself: the search screen is in front again
		search.showMessage("已选择地址");
		assertEquals("已选择地址", lastToast());
		Intent result = shadowOf(address).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
		// The key "poIInfo" is spelled as the screens use it, and the value is Poi JSON.
		Poi poi = GsonUtil.fromJson(result.getStringExtra("poIInfo"), Poi.class);
		assertEquals("3栋2单元", poi.remark);
		// The latitude of the place found by the search is carried through to the result.
		assertEquals(30.654520, poi.latitude, 1e-6);

		// Delivering the result makes the search screen finish with the same result code and
		// intent, passing the pick on to its own caller.
		shadowOf(search).receiveResult(picked.intent, Activity.RESULT_OK, result);
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals(result, shadowOf(search).getResultIntent());
	}

	@Test
	public void theMapListsThePlacesAroundTheDevice() throws Exception {
		// The permission and a last known GPS fix are set before the screen starts, so the screen
		// has a location when it asks for one.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.657452);
		fix.setLongitude(104.065708);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		LocationMapActivity map = start(LocationMapActivity.class, new Intent().putExtra("requestCode", 9));
		final ListView list = (ListView) map.findViewById(R.id.poi_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The first row is the place at those coordinates.
		assertEquals("天府广场", poiName(list, 0));
		list.getAdapter().getView(0, null, list).performClick();
		ShadowActivity.IntentForResult picked = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(9, picked.requestCode);
		assertEquals(LocationAddressActivity.class.getName(), picked.intent.getComponent().getClassName());
	}
}
