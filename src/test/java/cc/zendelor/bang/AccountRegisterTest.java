/*
 * Robolectric tests of RegisterActivity in the two modes chosen by the type extra. Type 0
 * registers a new account, opens the service agreement page and rejects mismatched passwords. Type
 * 1, reached from the login screen's forgot-password button, changes the labels, hides the
 * agreement and resets the password. Results are checked against the BangServer and the stored
 * user.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.view.View;

import cc.zendelor.bang.activity.LoadWebActivity;
import cc.zendelor.bang.activity.LoginActivity;
import cc.zendelor.bang.activity.RegisterActivity;
import cc.zendelor.bang.activity.ShopInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RegisterActivity: registering (type 0) and resetting the password (type 1, from "forgot password"). */
public class AccountRegisterTest extends AccountTestBase {

	/**
	 * Fills every field in order; the SMS code must be requested and sent before it can be read
	 * back from the server.
	 */
	private void fill(RegisterActivity screen, String phone, String password, String again) throws Exception {
		type(screen, R.id.account, phone);
		screen.findViewById(R.id.btn_getVerify).performClick();
		waitForToast("验证码已发送");
		type(screen, R.id.verify_code, server.lastSms(phone));
		type(screen, R.id.password, password);
		type(screen, R.id.password_config, again);
	}

	@Test
	public void registersAndGoesToShopInfo() throws Exception {
		Intent intent = new Intent(context(), RegisterActivity.class).putExtra("type", 0);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		assertEquals("立即注册", text(register, R.id.header_title));
		register.findViewById(R.id.login_agreement).performClick();
		Intent agreement = started(register);
		assertScreen(LoadWebActivity.class, agreement);
		assertEquals("《用户服务协议》", agreement.getStringExtra("title"));

		String phone = "13800003001";
		fill(register, phone, "secret1", "secret2");
		register.findViewById(R.id.btn_register).performClick();
		// A mismatch leaves the server with no user for this phone.
		assertEquals("两次输入的密码不一致", lastToast());
		assertNull(server.user(phone));

		// Only the confirmation field is typed again; the other fields keep their values.
		type(register, R.id.password_config, "secret1");
		register.findViewById(R.id.btn_register).performClick();
		assertScreen(ShopInfoActivity.class, started(register));
		assertEquals("注册成功", lastToast());
		assertNotNull(server.user(phone));
		assertEquals(server.user(phone).user_id, storedUser().userId);
	}

	@Test
	public void forgotPasswordResetsIt() throws Exception {
		String phone = "13800003002";
		register(phone, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_password).performClick();
		login.findViewById(R.id.btn_forgetPwd).performClick();
		Intent intent = started(login);
		assertScreen(RegisterActivity.class, intent);

		// The intent from the login screen is reused, so the reset screen gets the type chosen
		// there.
		RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		assertEquals("找回密码", text(reset, R.id.header_title));
		assertEquals("重置", text(reset, R.id.btn_register));
		assertEquals(View.GONE, reset.findViewById(R.id.server_agreement_layout).getVisibility());
		fill(reset, phone, "newpass1", "newpass1");
		reset.findViewById(R.id.btn_register).performClick();
		waitForToast("密码已重置");
		// The reset screen closes itself after a successful reset.
		assertTrue(reset.isFinishing());
		// The old password no longer works: logging in with it returns null.
		assertNull(login(phone, "secret1"));
		assertNotNull(login(phone, "newpass1"));
	}
}
