/*
 * Base for the screen tests. Each test gets a fresh BangServer whose URL goes into the system
 * property the app reads. The helpers drive the Robolectric main looper: waitFor polls a condition
 * between idle rounds, and settle also watches the app's request thread pool. Model replies are
 * collected as copied Messages and matched by arg1 type. The logged-in user is read from and
 * written to the userCache preferences as JSON. registerCheckAndStoreUser chains these steps: SMS
 * code, registration, a server-side account hook, checkUser, and storing the user.
 */
package cc.zendelor.bang;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.request.RequestDispatcher;
import cc.zendelor.bang.stub.server.BangServer;
import cc.zendelor.bang.stub.server.BangState;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the area test bases (Account, Messages, Orders, Publish and the ones built on them): the
 * backend stand-in started per test, waiting for its replies on the main looper, reading and typing
 * on screens, toasts, dialogs, the app's UserModel replies and the stored login user (prefs
 * userCache/login_user).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BangTestBase {

	/**
	 * Replaced before every test by startServer, so no test sees another test's users or orders.
	 */
	protected BangServer server;
	/** The server-side user of registerCheckAndStoreUser. */
	protected BangState.User account;

	@Before
	public void startServer() throws Exception {
		// Started on any free port; the property below carries the actual URL to the app.
		server = new BangServer().start(0);
		System.setProperty(ServerConfig.PROPERTY, server.url());
	}

	@After
	public void stopServer() {
		System.clearProperty(ServerConfig.PROPERTY);
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (short sleeps between rounds) until the condition holds; 10 s at most. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 400 rounds of a looper idle plus a 25 ms sleep, so about 10 s. The condition runs after
		// each idle so that replies just posted from worker threads are seen.
		for (int i = 0; i < 400; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		// The last toast is included because a failing request usually reports itself through a
		// toast.
		fail("timed out waiting for " + what + " (last toast: " + lastToast() + ")");
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor("condition", condition);
	}

	/** Runs the main looper until no request of the app is in flight and its replies reached the screen, twice in a row. */
	protected static void settle() throws Exception {
		// Reads the private executor field of RequestDispatcher by reflection; renaming that field
		// breaks every test that calls settle.
		Field executor = RequestDispatcher.class.getDeclaredField("executor");
		executor.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(RequestDispatcher.getInstance());
		int[] quiet = {0};
		// quiet counts consecutive rounds with no active request thread and an idle looper, and
		// resets to 0 otherwise. A request that has just finished may still post its reply, so two
		// quiet rounds are needed. Example: the rounds busy, quiet, busy, quiet, quiet give 0, 1,
		// 0, 1, 2 and stop at the fifth.
		waitFor("the app's requests", () -> (quiet[0] = requests.getActiveCount() == 0
				&& shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0) == 2);
	}

	/** Gives the device a GPS fix (and the permission), which the AMap location stand-in reports. */
	protected static void placeDevice(double lat, double lng) {
		// Without the granted permission, the app cannot read the fix set below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider's last known location is set, so code that asks another provider
		// gets nothing.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	protected static void assertScreen(Class<?> screen, Intent intent) {
		// getComponent is null for an implicit intent, so this only works on intents aimed at a
		// class.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the last toast (the app's BangToast puts it in its own view). */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// A plain text toast has no custom view, or no R.id.message in it; then the shadow's
		// recorded text is used instead.
		TextView text = toast == null || toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.message);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Clicks a button (R.id.deal / R.id.cancel) of the dialog shown last and returns its message. */
	protected static String clickDialog(int buttonId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog.findViewById(R.id.message);
		// The message is null when the dialog has no R.id.message view; the button is still
		// clicked.
		String shown = message == null ? null : message.getText().toString();
		dialog.findViewById(buttonId).performClick();
		// Runs the work the click posted, such as dismissing the dialog or starting a screen,
		// before returning.
		idle();
		return shown;
	}

	/** The user the app keeps as logged in, or null. */
	protected static LoginUser storedUser() {
		// Mode 0 is MODE_PRIVATE; a missing key gives null rather than an empty user.
		String json = context().getSharedPreferences("userCache", 0).getString("login_user", null);
		return json == null ? null : GsonUtil.fromJson(json, LoginUser.class);
	}

	/** Keeps the user as logged in, the way LoginResultHandler does. */
	protected static void storeUser(LoginUser user) {
		// commit writes synchronously, so a screen launched right after already finds the user.
		context().getSharedPreferences("userCache", 0).edit().putString("login_user", GsonUtil.toJson(user)).commit();
	}

	/** A main-looper handler that keeps every model message. */
	protected static Handler collector(final List<Message> replies) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Keeps every message unfiltered, copied before the looper recycles it; reply()
				// picks messages out by type.
				replies.add(Message.obtain(msg));
			}
		};
	}

	/** Waits for the reply of this request type, takes it off the list, checks it succeeded and returns its data. */
	protected static Object[] reply(final List<Message> replies, final int type) throws Exception {
		final Object[][] found = new Object[1][];
		waitFor("reply " + type, () -> {
			for (Message m : replies) {
				if (m.arg1 == type) {
					// Removed so that a second request of the same type cannot match this reply
					// again; returning at once ends the iteration over the changed list.
					replies.remove(m);
					// what must be 1. A failure stops the test with payload element 0 as the
					// reason.
					assertEquals("reply " + type + ": " + ((Object[]) m.obj)[0], 1, m.what);
					found[0] = (Object[]) m.obj;
					return true;
				}
			}
			return false;
		});
		// Set inside the lambda through the one-element array, because a lambda can only capture
		// effectively final locals.
		return found[0];
	}

	/** Registers the phone through the model with the SMS code the stand-in sent; the user of the new session. */
	protected LoginUser registerWithSmsCode(UserModel model, List<Message> replies, String phone) throws Exception {
		model.sendSmsCode(phone, 1, 2);
		reply(replies, 256);
		model.register(phone, "secret1", server.lastSms(phone));
		return (LoginUser) reply(replies, 259)[1];
	}

	/**
	 * Registers the phone through the app's UserModel, lets prepareAccount set up the server-side
	 * user (kept in account), checks the user in and keeps it as logged in.
	 */
	protected LoginUser registerCheckAndStoreUser(String phone, Consumer<BangState.User> prepareAccount) throws Exception {
		List<Message> replies = new ArrayList<>();
		UserModel model = new UserModel(collector(replies), new HashSet<BaseModel>());
		// The userId from the register reply selects the server's record of the new user.
		account = server.user(registerWithSmsCode(model, replies, phone).userId);
		// Runs before checkUser, so the user returned and stored below already reflects what the
		// hook changed on the server.
		prepareAccount.accept(account);
		model.checkUser(account.user_id, account.server_sign);
		// For the type 262 reply, the user is payload element 2, not 1 as for register.
		LoginUser user = (LoginUser) reply(replies, 262)[2];
		storeUser(user);
		return user;
	}
}
