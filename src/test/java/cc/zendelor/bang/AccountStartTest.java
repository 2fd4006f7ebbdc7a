/*
 * Robolectric tests of the launcher. On first run it shows a three-page swipeable intro that waits
 * for the enter button and records version code 1. On later runs it goes, after five seconds, to
 * login, shop details, approval or main according to the stored shop status. When permissions are
 * refused it either asks again for only the refused ones or closes. launch sets up the permissions
 * and the intro flag before each activity is built.
 */
package cc.zendelor.bang;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import cc.zendelor.bang.activity.ApplyActivity;
import cc.zendelor.bang.activity.IndexActivity;
import cc.zendelor.bang.activity.LoginActivity;
import cc.zendelor.bang.activity.MainActivity;
import cc.zendelor.bang.activity.ShopInfoActivity;
import cc.zendelor.bang.bean.LoginUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher (IndexActivity): first-run intro, the 5 s route, routing by shop status, the permission refusal. */
public class AccountStartTest extends AccountTestBase {

	/**
	 * The permissions the launcher requests; the result arrays below follow this same order.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.READ_PHONE_STATE};

	/**
	 * granted grants PERMISSIONS to the application in advance; introSeen stores version code 1 in
	 * systemCache so the intro is skipped.
	 */
	private IndexActivity launch(boolean granted, boolean introSeen) {
		if (granted) {
			shadowOf((android.app.Application) context()).grantPermissions(PERMISSIONS);
		}
		if (introSeen) {
			// commit writes synchronously, so the activity sees the flag during setup.
			context().getSharedPreferences("systemCache", 0).edit().putInt("current_version_code", 1).commit();
		}
		return Robolectric.buildActivity(IndexActivity.class).setup().get();
	}


	/**
	 * Sends only a down and an up at the same y, 100 ms apart, so the activity sees a horizontal
	 * swipe from fromX to toX.
	 */
	private static void swipe(IndexActivity index, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		index.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		index.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void firstRunShowsIntroAndEnterGoesToLogin() throws Exception {
		IndexActivity index = launch(true, false);
		assertEquals(View.VISIBLE, index.findViewById(R.id.splash_layout).getVisibility());
		assertEquals(View.GONE, index.findViewById(R.id.index_layout).getVisibility());
		ViewFlipper flipper = index.findViewById(R.id.view_flipper);
		swipe(index, 100, 600); // right swipe on the first page stays there
		assertEquals(0, flipper.getDisplayedChild());
		// Each left swipe moves one page forward, so two reach index 2.
		swipe(index, 600, 100);
		swipe(index, 600, 100);
		swipe(index, 600, 100); // no page after the third
		assertEquals(2, flipper.getDisplayedChild());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull("the intro waits for enter", shadowOf(index).peekNextStartedActivity());

		index.findViewById(R.id.enter).performClick();
		assertScreen(LoginActivity.class, started(index));
		// Pressing enter stores version code 1, which makes later launches skip the intro.
		assertEquals(1, context().getSharedPreferences("systemCache", 0).getInt("current_version_code", 0));
	}

	@Test
	public void laterRunRoutesAfterFiveSecondsByShopStatus() throws Exception {
		IndexActivity index = launch(true, true);
		assertEquals(View.VISIBLE, index.findViewById(R.id.index_layout).getVisibility());
		// 4900 ms stays just under the delay and 200 ms more goes past it, which pins the routing
		// to about five seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(index).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertScreen(LoginActivity.class, started(index)); // no user stored

		// Indexed by shop status: 0 goes to shop details, 1 to approval, 2 to main.
		Class<?>[] screens = {ShopInfoActivity.class, ApplyActivity.class, MainActivity.class};
		// Each pass launches again with a new stored user; only shopStatus changes.
		for (int status = 0; status <= 2; status++) {
			LoginUser user = new LoginUser();
			user.userId = 7;
			user.shopStatus = status;
			storeUser(user);
			index = launch(true, true);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertScreen(screens[status], started(index));
		}
	}

	@Test
	public void refusedPermissionsAskAgainOrClose() throws Exception {
		// Matches PERMISSIONS by index, so storage and phone-state are refused.
		int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
		IndexActivity index = launch(false, true);
		// The launcher requests with code 4096, and Robolectric records the system permission
		// prompt as a started activity.
		assertEquals(4096, shadowOf(index).getLastRequestedPermission().requestCode);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());
		index.onRequestPermissionsResult(4096, PERMISSIONS, results);
		// Cancelling the refusal dialog finishes the launcher, and no routing happens afterwards.
		assertEquals("请赋予系统运行所需权限", clickDialog(R.id.cancel));
		assertTrue(index.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(index).peekNextStartedActivity());

		index = launch(false, true);
		index.onRequestPermissionsResult(4096, PERMISSIONS, results);
		clickDialog(R.id.deal);
		// only the refused ones are asked for again
		String[] again = shadowOf(index).getLastRequestedPermission().requestedPermissions;
		// Storage comes first, which keeps the PERMISSIONS order.
		assertEquals(2, again.length);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, again[0]);
		// Asking again keeps the launcher open.
		assertFalse(index.isFinishing());
	}
}
