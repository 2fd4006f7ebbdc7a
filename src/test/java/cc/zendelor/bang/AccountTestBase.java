/*
 * Helpers for account tests built on BangTestBase: they wait for the next started activity or a
 * given toast, and they drive registration and password login through a real UserModel. Each model
 * call builds a fresh UserModel with its own main-looper handler. That handler captures only the
 * message whose arg1 equals the awaited request type. The helper then runs the looper until that
 * message arrives and returns its Object[] payload.
 */
package cc.zendelor.bang;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.order.UserModel;

import java.util.HashSet;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the Account* tests (plumbing in BangTestBase): the next started screen, toasts, and
 * registering and logging in through the app's UserModel.
 */
public abstract class AccountTestBase extends BangTestBase {

	/** The next screen the activity started, waiting for it. */
	protected Intent started(Activity activity) throws Exception {
		// Peeking does not consume the intent while the loop polls, so getNextStartedActivity
		// below can still take it off the queue.
		waitFor("a started screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	protected void waitForToast(String text) throws Exception {
		waitFor("toast " + text, () -> text.equals(lastToast()));
	}

	/** Registers the phone through the app's UserModel (SMS code from the stand-in); the new session's user. */
	protected LoginUser register(String phone, String password) throws Exception {
		// The SMS code must be requested first so that server.lastSms has a code for the register
		// call; this reply's payload is not used.
		call(m -> m.sendSmsCode(phone, 1, 2), 256);
		return (LoginUser) call(m -> m.register(phone, password, server.lastSms(phone)), 259)[1];
	}

	/** Logs in through the app's UserModel: the user of the new session, or null when refused. */
	protected LoginUser login(String phone, String password) throws Exception {
		Object[] reply = call(m -> m.loginWithPassword(phone, password), 258);
		// A refused login's payload has only element 0, so a length of 1 yields null; a successful
		// one carries the user at index 1.
		return reply.length > 1 ? (LoginUser) reply[1] : null;
	}

	private Object[] call(java.util.function.Consumer<UserModel> request, int type) throws Exception {
		final Message[] reply = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Messages of other types are dropped. Message.obtain copies msg because the
				// looper recycles the original after handleMessage returns.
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
