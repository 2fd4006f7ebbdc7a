/*
 * Checks MainActivity against the local BangServer: what it shows after login, the sliding menu
 * and tabs, and the back-key dialog. It also covers the once-a-day image dialog, the update
 * dialog, a session taken over elsewhere and the unread dot. ShadowDialog keeps every dialog shown
 * during a test, so the two helpers pick dialogs out by a view they contain: a title text or a
 * close button. The update test restarts the server from an edited seed and repoints the app at it
 * before logging in.
 */
package cc.zendelor.bang;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.activity.AboutUsActivity;
import cc.zendelor.bang.activity.BuyPeakActivity;
import cc.zendelor.bang.activity.ChargeActivity;
import cc.zendelor.bang.activity.FeedBackActivity;
import cc.zendelor.bang.activity.Fragment.CarryFragment;
import cc.zendelor.bang.activity.Fragment.TempFragment;
import cc.zendelor.bang.activity.HelpCenterActivity;
import cc.zendelor.bang.activity.LoginActivity;
import cc.zendelor.bang.activity.MainActivity;
import cc.zendelor.bang.activity.MyOrderActivity;
import cc.zendelor.bang.activity.MyTempOrderActivity;
import cc.zendelor.bang.location.LocationProvider;
import cc.zendelor.bang.stub.server.BangServer;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.util.ServerConfig;
import cc.zendelor.bang.view.CircleRunningView;
import cc.zendelor.bang.view.SlidingMenu;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.Places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the main screen (MainActivity). */
public class PublishMainTest extends PublishTestBase {

	/**
	 * Counts shown dialogs whose title view holds exactly the given text. distinct() keeps a
	 * dialog shown twice from being counted twice, and dialogs without a title view are skipped.
	 */
	private static long dialogsTitled(String title) {
		return ShadowDialog.getShownDialogs().stream().distinct().filter(d -> {
			TextView t = d.findViewById(R.id.title);
			return t != null && title.contentEquals(t.getText());
		}).count();
	}

	/**
	 * Dialogs with a btn_close view are the image dialogs counted here, each counted once.
	 */
	private static long imageDialogs() {
		return ShadowDialog.getShownDialogs().stream().distinct().filter(d -> d.findViewById(R.id.btn_close) != null).count();
	}

	@Test
	public void showsUserHelpersUnreadAndDailyAd() throws Exception {
		// Balance 100 and 2 props, matching the balance and peak_number checks below.
		login("13800002001", 100, 2, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// All four parts load asynchronously, so the wait covers balance, nearby count, the unread
		// dot and exactly one image dialog before anything is read.
		waitFor(() -> text(main, R.id.user_balance).length() > 0 && text(main, R.id.near_count).length() > 0
				&& main.findViewById(R.id.msg_unread).getVisibility() == View.VISIBLE && imageDialogs() == 1);

		assertEquals("余额：100元", text(main, R.id.user_balance));
		assertEquals("金牌商家", text(main, R.id.user_level));
		assertEquals("2", text(main, R.id.peak_number));
		assertEquals(account.user_name, text(main, R.id.shop_name));
		// The nearby count must equal the number of places within 3000 m of the shop's home point.
		assertEquals(String.valueOf(Places.within(HOME_LAT, HOME_LNG, 3000).size()), text(main, R.id.near_count));
		assertEquals(main.getString(R.string.near_count), text(main, R.id.near_tip));
		// The running circle has stopped once the count is shown.
		assertFalse(((CircleRunningView) main.findViewById(R.id.run)).isRunning());
		// Showing the ad stores today's date in userCache under the key toady_ad.
		assertEquals(DateUtil.formatDate(new Date(), DateUtil.DatePattern.YEAR_MONTH_DAY),
				PrefsCache.getInstance().open("userCache").get("toady_ad", ""));
	}

	/** Each count of the people nearby goes only to the listener that asked for it. */
	@Test
	public void nearbyCountAnswersOnlyItsOwnListener() throws Exception {
		// One counter per listener. The lambdas change array slots, because captured locals must
		// be effectively final.
		int[] told = new int[2];
		LocationProvider.getInstance().searchNearby(context(), HOME_LAT, HOME_LNG, 3000, 600, (type, count, info) -> told[0]++);
		waitFor(() -> told[0] == 1);
		// The second search must not call the first listener; told[0] staying at 1 proves each
		// result went only to its own requester.
		LocationProvider.getInstance().searchNearby(context(), HOME_LAT, HOME_LNG, 3000, 600, (type, count, info) -> told[1]++);
		waitFor(() -> told[1] == 1);
		assertEquals(1, told[0]);
	}

	@Test
	public void menuOpensEachScreenTabsSwitchAndBackAsksToLeave() throws Exception {
		login("13800002002", 0, 0, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_menu).performClick();
		assertTrue(((SlidingMenu) main.findViewById(R.id.sliding_menu)).isOpen());

		// Parallel arrays: clicking items[i] must start screens[i].
		int[] items = {R.id.my_order, R.id.my_temp_order, R.id.charge, R.id.my_peak, R.id.help_center, R.id.feed_back, R.id.about_us};
		Class<?>[] screens = {MyOrderActivity.class, MyTempOrderActivity.class, ChargeActivity.class, BuyPeakActivity.class,
				HelpCenterActivity.class, FeedBackActivity.class, AboutUsActivity.class};
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// intent started by its own click.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		// Advances the main looper by a second, so the menu has finished closing by the check
		// below.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(((SlidingMenu) main.findViewById(R.id.sliding_menu)).isOpen());

		main.findViewById(R.id.btn_temp).performClick();
		// Fragment swaps run on the main looper, so idle() applies them before the fragment in
		// R.id.content is checked.
		idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TempFragment);
		main.findViewById(R.id.btn_carry).performClick();
		idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CarryFragment);

		// Back on the main screen asks in a tip dialog instead of leaving at once.
		main.onBackPressed();
		assertEquals(1, dialogsTitled(main.getString(R.string.tip)));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.leave_tip), ((TextView) exit.findViewById(R.id.message)).getText().toString());
		clickDialog(R.id.deal); // 留下
		assertFalse(main.isFinishing());
	}

	/** A right swipe that starts on a button of the page drags the menu open. */
	@Test
	public void swipeFromAPageButtonOpensTheMenu() throws Exception {
		login("13800002006", 0, 0, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		SlidingMenu menu = main.findViewById(R.id.sliding_menu);
		View button = main.findViewById(R.id.btn_carry);
		int[] at = new int[2], origin = new int[2];
		button.getLocationInWindow(at);
		menu.getLocationInWindow(origin);
		// Centre of the carry button in the menu's own coordinates: the button's window position
		// minus the menu's, plus half the button's size.
		float x = at[0] - origin[0] + button.getWidth() / 2f, y = at[1] - origin[1] + button.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down on the button, ten moves 10 ms apart that each add a tenth of the menu width,
		// then an up a full width away. The menu must take the gesture from the button and end
		// open.
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + i * menu.getWidth() / 10f, y, 0));
		}
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + menu.getWidth(), y, 0));
		assertTrue(menu.isOpen());
	}

	/** The update dialog needs the "update" flag and a newer server version; the ad shows once a day. */
	@Test
	public void updateDialogOnlyForNewerVersionAndAdOncePerDay() throws Exception {
		// Stops the running server so a new one can start from a seed whose version_code is 2.
		server.stop();
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		seed.getAsJsonObject("version").addProperty("version_code", 2);
		File file = File.createTempFile("seed", ".json");
		Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		// The seed path is set only while the server starts and is cleared in finally, so later
		// servers read the default seed.
		System.setProperty("bang.server.seed", file.getPath());
		try {
			server = new BangServer().start(0);
		} finally {
			System.clearProperty("bang.server.seed");
		}
		// Points the app at the new server's URL before login talks to it.
		System.setProperty(ServerConfig.PROPERTY, server.url());
		login("13800002003", 0, 0, 0);
		String updateTip = RuntimeEnvironment.getApplication().getString(R.string.update_tip);

		// Without the update extra, no versionCheck request is sent, even though the server holds
		// a newer version.
		ActivityController<MainActivity> plain = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> imageDialogs() == 1);
		assertFalse(server.log().stream().anyMatch(l -> l.contains("versionCheck")));
		// After pause and resume the slides are fetched a second time, yet the image dialog count
		// stays at one.
		plain.pause().resume();
		waitFor(() -> server.log().stream().filter(l -> l.contains("firstSlides")).count() == 2);
		settle();
		assertEquals(1, imageDialogs());

		// With update=true and a newer version_code, the update dialog is shown exactly once.
		Intent withUpdate = new Intent().putExtra("update", true);
		Robolectric.buildActivity(MainActivity.class, withUpdate).setup();
		waitFor(() -> dialogsTitled(updateTip) == 1);
	}

	/** A session taken over on another device: the silent re-login logs the user out. */
	@Test
	public void reloginWithReplacedSessionLogsOut() throws Exception {
		login("13800002004", 0, 0, 0);
		// The server's sign changes behind the stored session, so the silent re-login on setup
		// fails.
		account.server_sign = "taken-over-elsewhere";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The stored user is removed, so reading login_user with a null default returns null.
		assertNull(PrefsCache.getInstance().open("userCache").get("login_user", (String) null));
	}

	/** With every notice seen (msg_sys_max) and no personal message, the unread dot stays hidden. */
	@Test
	public void unreadDotHiddenWhenAllSeen() throws Exception {
		login("13800002005", 0, 0, 0);
		// Stores msg_sys_max before the screen is built, so the unread check made on setup already
		// sees it.
		PrefsCache.getInstance().open("userCache").put("msg_sys_max", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the unread request, then settle applies its answer before the dot is checked.
		waitFor(() -> server.log().stream().anyMatch(l -> l.contains("unread_message")));
		settle();
		assertEquals(View.GONE, main.findViewById(R.id.msg_unread).getVisibility());
	}
}
