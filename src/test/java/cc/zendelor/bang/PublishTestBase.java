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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.activity.PoiSearchActivity;
import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.stub.server.BangServer;
import cc.zendelor.bang.stub.server.BangState;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.util.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the publishing tests: the backend stand-in, a device position near the first
 * stand-in place (天府广场, Chengdu), a shop user registered through the app's own UserModel and
 * cached as the logged-in user, and small helpers to wait for replies and to pick a place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PublishTestBase {

	static final double HOME_LAT = 30.657452, HOME_LNG = 104.065708;

	protected BangServer server;
	protected BangState.User account;

	@Before
	public void startServer() throws Exception {
		server = new BangServer().start(0);
		System.setProperty(ServerConfig.PROPERTY, server.url());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(HOME_LAT);
		fix.setLongitude(HOME_LNG);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@After
	public void stopServer() {
		System.clearProperty(ServerConfig.PROPERTY);
		server.stop();
	}

	/**
	 * Registers the phone with the app's UserModel, gives the server-side user a balance, peak
	 * props, the shop position and city, and caches the user as logged in (what the login screen
	 * does through LoginResultHandler).
	 */
	protected LoginUser login(String phone, double balance, int peaks, int navigation) throws Exception {
		List<Message> replies = new ArrayList<>();
		UserModel model = new UserModel(collector(replies), new HashSet<BaseModel>());
		model.sendSmsCode(phone, 1, 2);
		reply(replies, 256);
		model.register(phone, "secret1", server.lastSms(phone));
		account = server.user(((LoginUser) reply(replies, 259)[1]).userId);
		server.setBalance(account.user_id, balance);
		account.peak_nums = peaks;
		account.navigation = navigation;
		account.user_latitude = HOME_LAT;
		account.user_longitude = HOME_LNG;
		account.city = "成都";
		account.user_level = "金牌商家";
		model.checkUser(account.user_id, account.server_sign);
		LoginUser user = (LoginUser) reply(replies, 262)[2];
		PrefsCache.getInstance().setContext(RuntimeEnvironment.getApplication());
		PrefsCache.getInstance().open("userCache").put("login_user", GsonUtil.toJson2(user));
		return user;
	}

	/** A main-looper handler that keeps every model message. */
	protected static Handler collector(final List<Message> replies) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		};
	}

	/** Waits for the successful reply of this request type and returns its data. */
	protected static Object[] reply(final List<Message> replies, final int type) throws Exception {
		final Object[][] found = new Object[1][];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Message m : replies) {
					if (m.arg1 == type) {
						assertEquals("reply " + type + ": " + ((Object[]) m.obj)[0], 1, m.what);
						found[0] = (Object[]) m.obj;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Runs the main looper (short sleeps between rounds) until the condition holds; 10 s at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("condition not met in time");
	}

	/** Lets replies already answered by the server reach the screen (about 0.3 s). */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 12; i++) {
			idle();
			Thread.sleep(25);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	/** Clicks a button (R.id.deal or R.id.cancel) of the dialog DialogHelper shows last. */
	protected static void clickDialog(int buttonId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(buttonId).performClick();
		idle();
	}

	/**
	 * Takes the place search the host just started for a result, types the keyword there once
	 * the nearby places are listed, taps the first hit, and hands the picked place back to the
	 * host as the system would.
	 */
	protected static String pickPlace(Activity host, final String keyword) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(PoiSearchActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(started.intent, shadowOf(host).getNextStartedActivity()); // taken off both lists
		PoiSearchActivity search = Robolectric.buildActivity(PoiSearchActivity.class, started.intent).setup().get();
		final ListView list = search.findViewById(R.id.poi_list);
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
				return list.getAdapter().getCount() > 0
						&& ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.poi_name)).getText().toString().contains(keyword);
			}
		});
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result);
		idle();
		return result.getStringExtra("poi");
	}
}
