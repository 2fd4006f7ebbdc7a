/*
 * Tests UserModel against a BangServer on a free port, with no app start-up involved. Every model
 * reply lands in the replies list through one main-looper handler. reply() runs the looper until
 * the message with the wanted arg1 type appears, removes it, and checks its what against 1 for
 * success or 0 for failure. The test registers with an SMS code, is refused with a wrong code, and
 * then logs in with the right code as the same user.
 */
package cc.zendelor.bang;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.stub.server.BangServer;
import cc.zendelor.bang.util.AppEnvironment;
import cc.zendelor.bang.util.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's UserModel against the backend stand-in (stubs/server): an SMS code registers a user,
 * the user logs in with the next code, and a wrong code is refused. A plain Application: the model
 * needs none of the app's start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BangServerLoginTest {

	private BangServer server;
	private UserModel model;
	private final List<Message> replies = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick any free port, so url() must be read after start.
		server = new BangServer().start(0);
		// Set before the model exists so that every request the model sends goes to this server's
		// URL.
		System.setProperty(ServerConfig.PROPERTY, server.url());
		AppEnvironment.getInstance().loadVersion(RuntimeEnvironment.getApplication());
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles msg once this returns; the list is read and
				// trimmed by reply().
				replies.add(Message.obtain(msg));
			}
		};
		model = new UserModel(handler, new HashSet<BaseModel>());
	}

	@After
	public void tearDown() {
		System.clearProperty(ServerConfig.PROPERTY);
		server.stop();
	}

	/** Waits for the model's message of this type and checks success (1) or failure (0). */
	private Object[] reply(int what, int type) throws InterruptedException {
		// Up to 200 rounds of idle plus a 50 ms sleep, so roughly 10 s before the test fails.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : replies) {
				if (m.arg1 == type) {
					// The method returns right after the removal, so the for-each never advances
					// past a modified list.
					replies.remove(m);
					// The failure text shows payload element 0, so a refused request reports its
					// own message.
					assertEquals("reply " + type + ": " + ((Object[]) m.obj)[0], what, m.what);
					return (Object[]) m.obj;
				}
			}
			Thread.sleep(50);
		}
		// fail throws, so the null return below only satisfies the compiler.
		fail("no reply " + type);
		return null;
	}

	@Test
	public void registersAndLogsInWithSmsCode() throws Exception {
		String phone = "13800001111";
		model.sendSmsCode(phone, 1, 2);
		reply(1, 256);
		model.register(phone, "secret1", server.lastSms(phone));
		LoginUser registered = (LoginUser) reply(1, 259)[1];
		// The server-side record proves the registration reached the server and was not just
		// reported by the model.
		assertNotNull(server.user(phone));

		model.sendSmsCode(phone, 1, 1);
		reply(1, 256);
		String code = server.lastSms(phone);
		// Chooses a six-digit code that always differs from the one sent, whatever that code is.
		model.quickLogin(phone, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", reply(0, 257)[0]);

		model.quickLogin(phone, code);
		LoginUser user = (LoginUser) reply(1, 257)[1];
		// Matching userId shows the quick login found the account created by register, not a new
		// one.
		assertEquals(registered.userId, user.userId);
		assertEquals(phone, user.account);
	}
}
