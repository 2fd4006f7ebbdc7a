/*
 * Robolectric tests of the login screen against the BangServer. They cover SMS-code login
 * including the voice-code dialog, password login after switching modes, and the input-length
 * gates that add or remove the buttons' click listeners. A successful login must open the
 * shop-info screen and store the user id and sign the server issued. A wrong password must leave
 * no stored user and start no screen.
 */
package cc.zendelor.bang;

import android.view.View;
import android.widget.Button;

import cc.zendelor.bang.activity.LoginActivity;
import cc.zendelor.bang.activity.ShopInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity: phone + SMS code, phone + password, and the gates on its buttons. */
public class AccountLoginTest extends AccountTestBase {

	private LoginActivity open() {
		// setup runs the activity through its creation and resume steps, so its views and
		// listeners exist before the test uses them.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void logsInWithSmsCode() throws Exception {
		String phone = "13800002001";
		register(phone, "secret1");
		LoginActivity login = open();
		type(login, R.id.account, phone);
		login.findViewById(R.id.btn_getVerify).performClick();
		waitForToast("验证码已发送");
		// Right after the code is sent, the code button shows a 30-second countdown.
		assertEquals("30s", text(login, R.id.btn_getVerify));
		login.findViewById(R.id.btn_unReceive).performClick();
		// clickDialog returns the dialog text, and the voice prompt must name the phone number
		// that was typed.
		assertEquals("我们将拨打" + phone + "，以语音方式告知验证码，请注意接听", clickDialog(R.id.deal));
		waitForToast("请注意接听语音验证码电话");

		// The server keeps the last SMS sent to each phone, so the test can type the real code.
		type(login, R.id.verify_code, server.lastSms(phone));
		login.findViewById(R.id.btn_login).performClick();
		assertScreen(ShopInfoActivity.class, started(login));
		assertEquals("登录成功", lastToast());
		assertEquals(server.user(phone).user_id, storedUser().userId);
		assertEquals(server.user(phone).server_sign, storedUser().serverSign);
	}

	@Test
	public void logsInWithPassword() throws Exception {
		String phone = "13800002002";
		register(phone, "secret1");
		LoginActivity login = open();
		login.findViewById(R.id.btn_password).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.password_layout).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.quick_layout).getVisibility());
		type(login, R.id.user_account, phone);
		type(login, R.id.user_password, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		assertScreen(ShopInfoActivity.class, started(login));
		assertEquals(phone, storedUser().account);
	}

	@Test
	public void buttonsWorkOnlyPastTheirGates() throws Exception {
		String phone = "13800002003";
		register(phone, "secret1");
		LoginActivity login = open();
		Button getCode = login.findViewById(R.id.btn_getVerify);
		Button submit = login.findViewById(R.id.btn_login);
		// Ten digits leave the code button with no listener; the full eleven-digit number adds
		// one.
		type(login, R.id.account, "1380000200");
		assertFalse(getCode.hasOnClickListeners());
		type(login, R.id.account, phone);
		assertTrue(getCode.hasOnClickListeners());
		// Three code digits are too few; four enable login.
		type(login, R.id.verify_code, "123");
		assertFalse(submit.hasOnClickListeners());
		type(login, R.id.verify_code, "1234");
		assertTrue(submit.hasOnClickListeners());

		login.findViewById(R.id.btn_password).performClick();
		assertFalse("switching mode disables login", submit.hasOnClickListeners());
		type(login, R.id.user_account, phone);
		// Five password characters keep login disabled; six enable it.
		type(login, R.id.user_password, "12345");
		assertFalse(submit.hasOnClickListeners());
		type(login, R.id.user_password, "123456");
		assertTrue(submit.hasOnClickListeners());
		// This password does not match the registered one, so the server rejects the login.
		submit.performClick();
		waitForToast("账号或密码错误");
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertNull(storedUser());
	}
}
