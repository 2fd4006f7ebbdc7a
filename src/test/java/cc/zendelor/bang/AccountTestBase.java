package cc.zendelor.bang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.stub.server.BangServer;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the Account* tests: the backend stand-in started per test, waiting for its replies on
 * the main looper, typing, dialogs, toasts, and the stored login user (prefs userCache/login_user).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {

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

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds; server replies come from other threads. */
	protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what + " (last toast: " + lastToast() + ")");
	}

	/** The next screen the activity started, waiting for it. */
	protected Intent started(Activity activity) throws InterruptedException {
		waitFor("a started screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void assertScreen(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	protected void waitForToast(String text) throws InterruptedException {
		waitFor("toast " + text, () -> text.equals(lastToast()));
	}

	/** Clicks a button (R.id.deal / R.id.cancel) of the dialog on screen and returns its message. */
	protected static String clickDialog(int buttonId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
		dialog.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	protected LoginUser storedUser() {
		String json = context().getSharedPreferences("userCache", 0).getString("login_user", null);
		return json == null ? null : GsonUtil.fromJson2(json, LoginUser.class);
	}

	protected void storeUser(LoginUser user) {
		context().getSharedPreferences("userCache", 0).edit().putString("login_user", GsonUtil.toJson2(user)).commit();
	}

	/** Registers the phone through the app's UserModel (SMS code from the stand-in); the new session's user. */
	protected LoginUser register(String phone, String password) throws InterruptedException {
		call(m -> m.sendSmsCode(phone, 1, 2), 256);
		return (LoginUser) call(m -> m.register(phone, password, server.lastSms(phone)), 259)[1];
	}

	/** Logs in through the app's UserModel: the user of the new session, or null when refused. */
	protected LoginUser login(String phone, String password) throws InterruptedException {
		Object[] reply = call(m -> m.loginWithPassword(phone, password), 258);
		return reply.length > 1 ? (LoginUser) reply[1] : null;
	}

	private Object[] call(java.util.function.Consumer<UserModel> request, int type) throws InterruptedException {
		final Message[] reply = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == type) {
					reply[0] = Message.obtain(msg);
				}
			}
		};
		request.accept(new UserModel(handler, new HashSet<BaseModel>()));
		waitFor("reply " + type, () -> reply[0] != null);
		return (Object[]) reply[0].obj;
	}
}
