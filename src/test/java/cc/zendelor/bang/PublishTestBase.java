/*
 * Gives the publishing tests a common starting point. Before each test the device is placed at
 * HOME_LAT/HOME_LNG. login() builds a shop user through registerCheckAndStoreUser and edits the
 * server-side record in its callback. pickPlace() drives the place search screen that a host
 * activity has just started for a result, then hands the search's answer back to that host.
 * Waiting, idling and the server come from BangTestBase. pickPlace needs the search to be the
 * host's most recent start, because it consumes that intent.
 */
package cc.zendelor.bang;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.activity.PoiSearchActivity;
import cc.zendelor.bang.bean.LoginUser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the publishing tests: the backend stand-in, a device position near the first
 * stand-in place (天府广场, Chengdu), a shop user registered through the app's own UserModel and
 * cached as the logged-in user, and picking a place (waiting and screens in BangTestBase).
 */
public abstract class PublishTestBase extends BangTestBase {

	/**
	 * The same pair serves as the device position and as the shop user's stored position, so the
	 * device and the user's stored position are at zero distance from each other.
	 */
	static final double HOME_LAT = 30.657452, HOME_LNG = 104.065708;

	@Before
	public void placeDeviceNearHome() {
		placeDevice(HOME_LAT, HOME_LNG);
	}

	/**
	 * Registers the phone with the app's UserModel, gives the server-side user a balance, peak
	 * props, the shop position and city, and caches the user as logged in (what the login screen
	 * does through LoginResultHandler).
	 */
	protected LoginUser login(String phone, double balance, int peaks, int navigation) throws Exception {
		// The lambda receives the server's record of the new user: the balance is set through
		// server.setBalance, while peaks, navigation, position, city and level are written on the
		// record's fields directly.
		return registerCheckAndStoreUser(phone, serverUser -> {
			server.setBalance(serverUser.user_id, balance);
			serverUser.peak_nums = peaks;
			serverUser.navigation = navigation;
			serverUser.user_latitude = HOME_LAT;
			serverUser.user_longitude = HOME_LNG;
			serverUser.city = "成都";
			serverUser.user_level = "金牌商家";
		});
	}

	/**
	 * Takes the place search the host just started for a result, types the keyword there once
	 * the nearby places are listed, taps the first hit, and hands the picked place back to the
	 * host as the system would.
	 */
	protected static String pickPlace(Activity host, final String keyword) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		// Fails unless the screen the host started for a result is PoiSearchActivity; any other
		// screen started there breaks the pick.
		assertEquals(PoiSearchActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(started.intent, shadowOf(host).getNextStartedActivity()); // taken off both lists
		// The search is built from the very intent the host sent, so whatever extras the host put
		// there reach it.
		PoiSearchActivity search = Robolectric.buildActivity(PoiSearchActivity.class, started.intent).setup().get();
		final ListView list = search.findViewById(R.id.poi_list);
		// The keyword is typed only after the nearby places have filled at least one row. The
		// second wait can then tell keyword results apart from that first list by the name shown
		// in row 0.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		((TextView) search.findViewById(R.id.keyword)).setText(keyword);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-empty list alone proves nothing here, since the nearby places already
				// filled it. Row 0's name must contain the keyword; for example, with keyword 天府
				// the wait ends once the first row's name includes 天府.
				return list.getAdapter().getCount() > 0
						&& ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.poi_name)).getText().toString().contains(keyword);
			}
		});
		// The click goes to a view freshly produced by getView for row 0. The search must
		// therefore set RESULT_OK from that row's own click handling.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		// Robolectric does not deliver results by itself. receiveResult passes the search's result
		// intent to the host, and idle lets whatever the host posts in response run before the
		// place is read.
		shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result);
		idle();
		// The picked place is the string the search put under "poi"; it is null if the search set
		// none.
		return result.getStringExtra("poi");
	}
}
