/*
 * Checks the rules under the screens by calling the program's request classes directly instead of
 * opening screens. Every request posts its outcome to one main-looper handler, which copies each
 * Message into replies. reply() waits for a message with the given arg1 code and removes it, so a
 * later call with the same code waits for a new message. It then checks what against the expected
 * success or failure. The remaining tests cover the preference-stored user, the server's coupon
 * clock and the district picker's defaults.
 */
package cc.zendelor.bang;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.zendelor.bang.Base.UserManager;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.domain.Coupon;
import cc.zendelor.bang.request.AddressRequest;
import cc.zendelor.bang.request.CouponService;
import cc.zendelor.bang.request.UserInfoRequest;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.PhotoHelper;
import cc.zendelor.bang.widget.DistrictPopupWindow;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The rules under the jobs: the one stored user, the identity check, address ownership, coupon tabs, district defaults. */
public class TaskUserRulesTest extends TaskUserTestBase {

	/**
	 * Filled on the main looper by the handler below; reply() removes each entry it consumes.
	 */
	private final List<Message> replies = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain(msg) copies the message, because the looper recycles the original
			// once handleMessage returns.
			replies.add(Message.obtain(msg));
		}
	};

	/** Waits for the reply with this code: what (1 success, 0 failure) and its text. */
	private String reply(int code, int what) throws Exception {
		// A one-element array lets the lambda hand back the match; if several messages share the
		// code, the last one in the list wins.
		final Message[] found = new Message[1];
		waitFor("reply " + code, () -> {
			for (Message m : replies) {
				if (m.arg1 == code) {
					found[0] = m;
				}
			}
			return found[0] != null;
		});
		replies.remove(found[0]);
		// obj is an Object array whose first element is the reply text.
		String text = String.valueOf(((Object[]) found[0].obj)[0]);
		assertEquals(code + ": " + text, what, found[0].what);
		return text;
	}

	@Test
	public void theProgramsStoredUserIsTheTaskUserAndSavingKeepsIt() {
		// The domain LoginUser read by UserManager carries the same id, invite code and token as
		// the bean user stored by the base class, under other field names.
		cc.zendelor.bang.domain.LoginUser task = UserManager.readLoginUser(context());
		assertEquals(String.valueOf(user.userId), task.userId);
		assertEquals(user.userInviteCode, task.inviteCode);
		assertEquals(user.serverSign, task.token);

		task.auth = 1;
		task.near = "阿明";
		// The domain user written back under the same preference key must still read as the bean
		// LoginUser, with near becoming userName and the untouched fields kept.
		context().getSharedPreferences("userCache", 0).edit().putString("login_user", GsonUtil.toJson(task)).commit();
		LoginUser program = storedUser();
		assertEquals(user.userId, program.userId);
		assertEquals(user.serverSign, program.serverSign);
		assertEquals(user.shopStatus, program.shopStatus);
		assertEquals("阿明", program.userName);
		assertEquals(1, UserManager.readLoginUser(context()).auth);
	}

	@Test
	public void identityCheckNeedsAValidIdAndIsSentOnce() throws Exception {
		UserInfoRequest request = new UserInfoRequest(handler, context());
		// An ID photo file of 64 zero bytes must exist under the name later passed to submitAuth.
		try (FileOutputStream out = new FileOutputStream(PhotoHelper.photoFile("id.jpg"))) {
			out.write(new byte[64]);
		}
		String id = String.valueOf(user.userId);
		// A 10-digit number fails the format check and an 18-character one ending in X passes. A
		// second submission while under review is refused. After reviewAuth with 2, a new
		// submission is accepted again.
		request.submitAuth(id, "王小明", "1101011990", "id.jpg");
		assertEquals("身份证号格式不正确", reply(8, 0));
		request.submitAuth(id, "王小明", "11010119900307123X", "id.jpg");
		reply(8, 1);
		request.submitAuth(id, "王小明", "11010119900307123X", "id.jpg");
		assertEquals("认证正在审核中", reply(8, 0));
		users().reviewAuth(server.state(), user.userId, 2);
		request.submitAuth(id, "王小明", "110101199003071234", "id.jpg");
		reply(8, 1);
	}

	@Test
	public void anAddressBelongsToItsUser() throws Exception {
		AddressRequest request = new AddressRequest(handler, context());
		cc.zendelor.bang.domain.Contact contact = new cc.zendelor.bang.domain.Contact();
		contact.userId = String.valueOf(user.userId);
		contact.name = "老王";
		contact.phone = "13600004444";
		// Two district parts are refused; the server wants province, city and district joined by
		// hyphens.
		contact.district = "浙江省-杭州市";
		contact.street = "解放路1号";
		request.addContact(contact);
		assertEquals("请选择省市区", reply(1026, 0));
		contact.district = "浙江省-杭州市-上城区";
		request.addContact(contact);
		reply(1026, 1);

		// A second user may not delete the first user's contact; the server answers as if the
		// contact did not exist.
		LoginUser other = register("13500005555", "secret9");
		String contactId = users().contacts(user.userId).get(0).id;
		request.deleteContact(String.valueOf(other.userId), contactId);
		assertEquals("地址不存在", reply(1025, 0));
		request.deleteContact(String.valueOf(user.userId), contactId);
		reply(1025, 1);
	}

	@Test
	public void anExpiredCouponMovesToTheSecondTab() throws Exception {
		users().giveCoupon(server.state(), user.userId, 5, 1);
		users().giveCoupon(server.state(), user.userId, 8, 10);
		// Moving the server clock 2 × 86400 × 1000 = 172,800,000 ms ahead expires the one-day
		// coupon but not the ten-day one.
		server.state().fixedMillis = System.currentTimeMillis() + 2 * 86400 * 1000L;
		CouponService service = new CouponService(handler, context());
		service.setParam(256, 0);
		// Tab 0 lists the usable coupons and tab 1 the expired ones. Both answer under code 1792,
		// and getResult(1792) holds the latest list.
		service.loadCoupons(String.valueOf(user.userId), 0);
		reply(1792, 1);
		List<Coupon> usable = (List<Coupon>) service.getResult(1792);
		assertEquals(1, usable.size());
		assertEquals(8, usable.get(0).price);
		service.loadCoupons(String.valueOf(user.userId), 1);
		reply(1792, 1);
		assertEquals(5, ((List<Coupon>) service.getResult(1792)).get(0).price);
	}

	@Test
	public void districtPickerStartsOnTheGivenDefaults() throws Exception {
		final cc.zendelor.bang.domain.Location[] picked = new cc.zendelor.bang.domain.Location[1];
		DistrictPopupWindow popup = new DistrictPopupWindow(context());
		// Cancel still reports a result, namely the picker's defaults as a Location, which the
		// screens rely on when the user dismisses the picker.
		popup.setResultListener(result -> picked[0] = result);
		popup.setDefaultProvince("江苏省");
		popup.setDefaultCity("苏州市");
		popup.setDefaultDistrict("吴中区");
		popup.getContentView().findViewById(R.id.cancel).performClick();
		assertNotNull(picked[0]);
		assertEquals("江苏省苏州市吴中区", picked[0].province + picked[0].city + picked[0].district);
	}
}
