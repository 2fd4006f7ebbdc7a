package cc.zendelor.bang;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.stub.server.BangServer;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.util.ServerConfig;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the Messages* tests: the app (BangApplication) against the backend stand-in started
 * here; a user registered through UserModel and kept as logged in; screens started and followed as
 * the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MessagesTestBase {

	protected BangServer server;

	@Before
	public void startServer() throws Exception {
		server = new BangServer().start(0);
		System.setProperty(ServerConfig.PROPERTY, server.url());
	}

	@After
	public void stopServer() {
		System.clearProperty(ServerConfig.PROPERTY);
		server.stop();
	}

	/** Registers the phone with its SMS code and keeps the user as LoginResultHandler does. */
	protected LoginUser login(String phone) throws Exception {
		final Message[] reply = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = Message.obtain(msg);
			}
		};
		UserModel model = new UserModel(handler, new HashSet<BaseModel>());
		model.sendSmsCode(phone, 1, 2);
		waitUntil("sms", () -> reply[0] != null && reply[0].arg1 == 256);
		reply[0] = null;
		model.register(phone, "secret1", server.lastSms(phone));
		waitUntil("register", () -> reply[0] != null && reply[0].arg1 == 259);
		assertEquals(1, reply[0].what);
		LoginUser user = (LoginUser) ((Object[]) reply[0].obj)[1];
		PrefsCache.getInstance().open("userCache").put("login_user", GsonUtil.toJson2(user));
		return user;
	}

	/** Runs the main looper until the condition holds (server replies come from other threads). */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	protected static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The screen the app asked to start last, started as Android would. */
	protected static <T extends Activity> T follow(Class<T> screen) {
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return launch(screen, intent).get();
	}

	protected static Intent nextStarted() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return intent;
	}

	/** The text of the last toast (the app's BangToast puts it in its own view). */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		TextView text = toast == null || toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.message);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Taps a row of the list. */
	protected static void tapRow(PullToRefreshListView list, int position) {
		ListView view = list.getRefreshableView();
		view.getAdapter().getView(position, null, view).performClick();
	}

	/** Drags the list by dy (positive: pull down to refresh, negative: pull up for more). */
	protected static void drag(PullToRefreshListView list, float dy) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
	}

	/** A form POST to the stand-in, as another client of the backend would send it. */
	protected String post(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
