/*
 * Drives the saved-address screens and the theme address screens through Robolectric against the
 * server state kept by the base class. addAddress fills and saves the edit form and is the shared
 * setup. The first test checks how the saved contact is stored, listed and deleted. The second
 * reuses addAddress so the location editor has one saved row to show. The theme tests pass a Theme
 * whose key is "to", and the extras that come back are named after that key (to_street, to_lat).
 * waitFor is used wherever a screen fills itself after a server answer.
 */
package cc.zendelor.bang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.activity.AddressEditActivity;
import cc.zendelor.bang.activity.AddressManageActivity;
import cc.zendelor.bang.activity.EditLocationActivity;
import cc.zendelor.bang.activity.EditLocationMapActivity;
import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.domain.Theme;
import cc.zendelor.bang.enmu.ThemeType;
import cc.zendelor.bang.stub.server.TaskUserEndpoints;
import cc.zendelor.bang.widget.DistrictPopupWindow;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11-12: saved addresses (list, add, edit, delete) and a theme's address. */
public class TaskUserAddressTest extends TaskUserTestBase {

	/**
	 * Fills the edit screen, opens the district picker and dismisses it with cancel, which still
	 * fills the district field with the picker's starting value. The assertion pins that value, so
	 * a changed default fails here rather than only in the stored areas. The company tag is chosen
	 * before saving. The method returns only once the screen is finishing, which is how the save
	 * is known to have completed.
	 */
	private Activity addAddress(String name, String street) throws Exception {
		Activity edit = open(AddressEditActivity.class, null);
		type(edit, R.id.address_edit_name_input, name);
		type(edit, R.id.address_edit_phone_input, "13600004444");
		type(edit, R.id.address_edit_street_input, street);
		click(edit, R.id.address_edit_district_input);
		// districtPopup is private to the activity, so reflection reaches the open picker;
		// renaming that field breaks this helper.
		Field field = AddressEditActivity.class.getDeclaredField("districtPopup");
		field.setAccessible(true);
		((DistrictPopupWindow) field.get(edit)).getContentView().findViewById(R.id.cancel).performClick();
		assertEquals("浙江省杭州市上城区", text(edit, R.id.address_edit_district_input));
		click(edit, R.id.address_edit_tag_company_layout);
		click(edit, R.id.address_edit_save_button);
		waitFor("saved", edit::isFinishing);
		return edit;
	}

	@Test
	public void addressesAreAddedListedAndDeleted() throws Exception {
		Activity manage = open(AddressManageActivity.class, null);
		click(manage, R.id.right_image);
		// The add button must start the edit screen; the check reads the intent the manage screen
		// started.
		assertScreen(AddressEditActivity.class, started(manage));

		addAddress("老王", "解放路1号");
		TaskUserEndpoints.Contact saved = users().contacts(user.userId).get(0);
		// The stored areas joins the three district parts with hyphens, while the screen shows
		// them joined with no separator.
		assertEquals("浙江省-杭州市-上城区", saved.areas);
		assertEquals("公司", saved.tag);

		// A fresh manage screen is opened so its list loads after the save instead of relying on
		// the first instance.
		Activity list = open(AddressManageActivity.class, null);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.address_manage_listview)).getRefreshableView();
		waitFor("listed", () -> rows.getAdapter().getCount() == 1);
		// The row text is the tag in parentheses, followed by the district and then the street,
		// with nothing between them.
		assertEquals("(公司)浙江省杭州市上城区解放路1号",
				((TextView) row(rows, 0).findViewById(R.id.address_text)).getText().toString());
		// A long click asks for confirmation; clickDialog answers it through R.id.deal and returns
		// the dialog's question. After that, both the list and the server's contacts must be
		// empty.
		row(rows, 0).performLongClick();
		assertEquals("确定删除这个地址吗？", clickDialog(R.id.deal));
		waitFor("deleted", () -> rows.getAdapter().getCount() == 0);
		assertTrue(users().contacts(user.userId).isEmpty());
	}

	@Test
	public void themeAddressIsShownEditedAndReturned() throws Exception {
		// Saved first so the location editor's saved-address list has exactly one row.
		addAddress("老王", "解放路1号");
		Location location = new Location();
		location.province = "四川省";
		location.city = "成都市";
		location.district = "武侯区";
		location.street = "武侯祠大街";
		location.streetNumber = "231号";
		location.lat = 30.6463;
		location.lng = 104.0478;
		Bundle extras = new Bundle();
		extras.putSerializable("theme", new Theme("送达地址", ThemeType.address, "to"));
		extras.putSerializable("location", location);

		// The map screen shows the passed location as province, city, district, street and number
		// joined together.
		Activity map = open(EditLocationMapActivity.class, extras);
		assertEquals("四川省成都市武侯区武侯祠大街231号", text(map, R.id.address));
		click(map, R.id.address);
		// Tapping the address starts the editor for a result; that intent's extras are reused to
		// open the editor the way the map would.
		Intent edit = shadowOf(map).getNextStartedActivityForResult().intent;
		assertScreen(EditLocationActivity.class, edit);

		Activity editor = open(EditLocationActivity.class, edit.getExtras());
		assertEquals("四川省成都市武侯区", text(editor, R.id.address_district));
		click(editor, R.id.address_district_layout); // the picker starts on the given 四川省成都市武侯区
		// Cancelling leaves the district as it was given, which the next assertion checks.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
		assertEquals("四川省成都市武侯区", text(editor, R.id.address_district));
		ListView saved = ((PullToRefreshListView) editor.findViewById(R.id.list)).getRefreshableView();
		waitFor("saved addresses", () -> saved.getAdapter().getCount() == 1);
		assertEquals("解放路1号", ((TextView) row(saved, 0).findViewById(R.id.street_text)).getText().toString());
		server.stop(); // a pull to refresh whose load fails closes its loading dialog
		PullToRefreshListView list = (PullToRefreshListView) editor.findViewById(R.id.list);
		// A down, a move and an up at x 100, with y going from 100 to 500, make a 400-pixel
		// downward drag that the test relies on to start a refresh. All events share one
		// timestamp.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			list.onTouchEvent(MotionEvent.obtain(t, t, action, 100, action == MotionEvent.ACTION_DOWN ? 100 : 500, 0));
		}
		// The loading dialog shows at once and must then close by itself, because the stopped
		// server makes the load fail.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor("refresh failed", () -> !ShadowDialog.getLatestDialog().isShowing());

		// Confirming on the map finishes synchronously, even with the server stopped. It returns
		// the passed location under extras named after the theme key, with street and number
		// joined in to_street.
		click(map, R.id.btn_right);
		assertTrue(map.isFinishing());
		Intent result = shadowOf(map).getResultIntent();
		assertEquals("to", result.getStringExtra("key"));
		assertEquals("武侯区", result.getStringExtra("to_district"));
		assertEquals("武侯祠大街231号", result.getStringExtra("to_street"));
		assertEquals(30.6463, result.getDoubleExtra("to_lat", 0), 1e-9);

		// When only the street is retyped, the editor keeps the location's coordinates: to_lat is
		// unchanged while to_street carries the typed text.
		type(editor, R.id.address_street, "武侯祠大街1号");
		click(editor, R.id.btn_right);
		waitFor("typed address returned", editor::isFinishing);
		result = shadowOf(editor).getResultIntent();
		assertEquals("to", result.getStringExtra("key"));
		assertEquals("武侯祠大街1号", result.getStringExtra("to_street"));
		assertEquals(30.6463, result.getDoubleExtra("to_lat", 0), 1e-9);
	}

	/** A theme with no location yet: both screens start from the device position. */
	@Test
	public void themeAddressWithoutLocationStartsFromTheDevice() throws Exception {
		placeDevice(30.657452, 104.065708); // 天府广场 in the stand-in places
		Bundle extras = new Bundle();
		extras.putSerializable("theme", new Theme("送达地址", ThemeType.address, "to"));
		// Without a location extra, the screen falls back to the device position placed above, so
		// its text is waited for rather than asserted at once.
		Activity map = open(EditLocationMapActivity.class, extras);
		waitFor("map located", () -> text(map, R.id.address).startsWith("四川省成都市青羊区人民南路一段"));

		Activity editor = open(EditLocationActivity.class, extras);
		click(editor, R.id.address_district_layout);
		// Cancelling the picker here yields the located district only once the position arrives,
		// hence the wait.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
		waitFor("editor located", () -> "四川省成都市青羊区".equals(text(editor, R.id.address_district)));
	}
}
