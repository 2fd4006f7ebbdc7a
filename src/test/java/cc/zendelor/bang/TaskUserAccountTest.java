/*
 * Runs the account screens against the server with the logged-in user from TaskUserTestBase. The
 * centre shows the phone and identity status and opens its sub-screens. Settings measures and
 * clears the cache directory and logs out. My info edits the nickname and gender. The identity
 * check needs a name, an id number and a camera photo. The password is changed with the old one
 * and reset with an SMS code. Screens are opened from the test directly, so a started intent is
 * only checked for its target class, never launched.
 */
package cc.zendelor.bang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import cc.zendelor.bang.activity.AboutUsActivity;
import cc.zendelor.bang.activity.AuthActivity;
import cc.zendelor.bang.activity.AuthIntroduceActivity;
import cc.zendelor.bang.activity.CenterActivity;
import cc.zendelor.bang.activity.ForgetActivity;
import cc.zendelor.bang.activity.ModifyPasswordActivity;
import cc.zendelor.bang.activity.MyInfoActivity;
import cc.zendelor.bang.activity.SettingCenterActivity;
import cc.zendelor.bang.callback.StoragePaths;
import cc.zendelor.bang.util.PhotoHelper;
import cc.zendelor.bang.widget.ImagePopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-5: user centre, settings, my info, identity check, password change and reset. */
public class TaskUserAccountTest extends TaskUserTestBase {

	@Test
	public void centerShowsTheLoggedInUserAndOpensItsScreens() throws Exception {
		Activity center = open(CenterActivity.class, null);
		// ratio_text shows the phone number for this freshly registered user.
		assertEquals(PHONE, text(center, R.id.ratio_text));
		assertEquals("未实名认证", text(center, R.id.auth_status));
		click(center, R.id.button_auth);
		assertScreen(AuthIntroduceActivity.class, started(center));
		click(center, R.id.button_config);
		assertScreen(SettingCenterActivity.class, started(center));
	}

	@Test
	public void settingsClearTheCacheOpenAboutAndExit() throws Exception {
		// A 2048-byte file makes the shown cache size start with 2; after clearing it starts with
		// 0.
		File cached = new File(StoragePaths.CACHE_DIR, "old.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		Activity settings = open(SettingCenterActivity.class, null);
		assertTrue(text(settings, R.id.clear_data_tips), text(settings, R.id.clear_data_tips).startsWith("2"));
		click(settings, R.id.clear_data_button);
		assertFalse(cached.exists());
		assertTrue(text(settings, R.id.clear_data_tips).startsWith("0"));

		click(settings, R.id.about_us_button);
		assertScreen(AboutUsActivity.class, started(settings));

		// Exit asks for confirmation. Confirming removes the cached user, finishes the screen and
		// kills the process, which ShadowProcess only records.
		click(settings, R.id.exit_app_button);
		assertEquals("确定要退出吗？", clickDialog(R.id.deal));
		assertNull(storedUser());
		assertTrue(settings.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void myInfoEditsNicknameAndGender() throws Exception {
		Activity info = open(MyInfoActivity.class, null);
		waitFor("profile", () -> PHONE.equals(text(info, R.id.id_my_info_near_name_text)));

		click(info, R.id.id_my_info_near_name_text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input)).setText("小王");
		// The dialog's deal button confirms the name typed into its input.
		dialog.findViewById(R.id.deal).performClick();
		waitFor("new nickname", () -> "小王".equals(text(info, R.id.id_my_info_near_name_text)));
		assertEquals("小王", server.user(PHONE).user_name);
		// the program's stored user took the change and kept its own fields
		assertEquals("小王", storedUser().userName);
		assertEquals(user.userId, storedUser().userId);
		assertEquals(user.serverSign, storedUser().serverSign);

		click(info, R.id.id_my_info_gender_male);
		waitFor("gender", () -> "男".equals(text(info, R.id.id_my_info_gender_text)));
		// Choosing male stores sex 2 on the server.
		assertEquals(2, users().profile(user.userId).sex);
	}

	@Test
	public void myInfoTakesTapsWhenItsProfileDidNotLoad() throws Exception {
		// With an id the server does not know, the profile cannot load. The taps on gender,
		// birthday and occupation must not crash the screen, and the last toast is the server's
		// error text.
		user.userId = 99999; // a user the server does not know
		storeUser(user);
		Activity info = open(MyInfoActivity.class, null);
		// settle lets the failed profile request finish before the taps are made.
		settle();
		click(info, R.id.id_my_info_gender_male);
		click(info, R.id.id_my_info_birthday_item);
		click(info, R.id.id_my_info_occupation_item);
		settle();
		assertEquals("用户不存在", lastToast());
	}

	@Test
	public void identityCheckIsAgreedFilledAndSubmitted() throws Exception {
		Activity intro = open(AuthIntroduceActivity.class, null);
		click(intro, R.id.agree);
		assertScreen(AuthActivity.class, started(intro));

		Activity auth = open(AuthActivity.class, null);
		type(auth, R.id.name_input, "王小明");
		type(auth, R.id.id_input, "11010119900307123X");
		click(auth, R.id.btn_submit);
		// A name and id number alone are refused; the photo is required.
		assertEquals("请上传手持身份证照片（长按照片可更换）", lastToast());

		auth.findViewById(R.id.photo_view).performLongClick();
		// The popup is held in a private field and is read by reflection to reach its take-photo
		// button.
		Field field = AuthActivity.class.getDeclaredField("photoPopup");
		field.setAccessible(true);
		ImagePopupWindow popup = (ImagePopupWindow) field.get(auth);
		popup.getContentView().findViewById(R.id.take_photo).performClick();
		Intent camera = shadowOf(auth).getNextStartedActivityForResult().intent;
		// No camera runs. The test writes bytes into the file PhotoHelper names for the popup's
		// photo, then reports RESULT_OK without data, as a camera writing to a given file would.
		try (FileOutputStream out = new FileOutputStream(PhotoHelper.photoFile(popup.getPhotoName()))) {
			out.write(new byte[512]);
		}
		shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, null);

		click(auth, R.id.btn_submit);
		waitFor("submitted", auth::isFinishing);
		// Submission stores the name with status 0, and the centre then shows the verified text.
		assertEquals("王小明", users().auth(user.userId).name);
		assertEquals(0, users().auth(user.userId).status);
		Activity center = open(CenterActivity.class, null);
		assertEquals("已实名认证", text(center, R.id.auth_status));
	}

	@Test
	public void passwordIsChangedThenResetWithAnSmsCode() throws Exception {
		Activity modify = open(ModifyPasswordActivity.class, null);
		type(modify, R.id.et_oldpassword, "wrong00");
		type(modify, R.id.et_newpassword, "secret2");
		type(modify, R.id.et_comfirmpassword, "secret2");
		click(modify, R.id.btn_comfirm);
		// The server refuses the wrong old password and the screen stays open, so only the
		// old-password field is typed again; the new-password fields keep their values.
		waitForToast("原密码错误");
		type(modify, R.id.et_oldpassword, PASSWORD);
		click(modify, R.id.btn_comfirm);
		waitFor("changed", modify::isFinishing);
		// login returns a user or null, which shows which password is currently valid.
		assertNotNull(login(PHONE, "secret2"));

		Activity forget = open(ForgetActivity.class, null);
		type(forget, R.id.phone, PHONE);
		click(forget, R.id.get_code_button);
		// Waits both for the server to record an SMS and for the button to show its countdown.
		waitFor("sms", () -> server.lastSms(PHONE) != null && text(forget, R.id.get_code_button).contains("秒"));
		// The code typed in is the one the server recorded as sent.
		type(forget, R.id.code, server.lastSms(PHONE));
		type(forget, R.id.password, "secret3");
		click(forget, R.id.save);
		waitFor("reset", forget::isFinishing);
		// After the reset the changed password fails and only the new one logs in.
		assertNull(login(PHONE, "secret2"));
		assertNotNull(login(PHONE, "secret3"));
	}
}
