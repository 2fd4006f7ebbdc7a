/*
 * Robolectric tests of the shop-details and pending-approval screens against the BangServer. Shop
 * details must wait for the open-city list, check the phone number, confirm in a dialog, send the
 * name, city, phone, location and online flag, and go to approval; with an empty city list the
 * commit only closes the dialog. The approval screen must pick up an approval made on the server,
 * dial support and log out. A session ended by a newer login must send the user back to login with
 * push turned off.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cc.zendelor.bang.activity.ApplyActivity;
import cc.zendelor.bang.activity.LoginActivity;
import cc.zendelor.bang.activity.ShopInfoActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.OpenCity;
import cc.zendelor.bang.stub.server.BangServer;
import cc.zendelor.bang.stub.server.BangState;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** ShopInfoActivity (shop details) and ApplyActivity (pending approval), with the 20013 logout. */
public class AccountShopTest extends AccountTestBase {

	@Test
	public void shopDetailsAreSentAndRouteToApproval() throws Exception {
		String phone = "13800004001";
		storeUser(register(phone, "secret1"));
		ShopInfoActivity shop = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
		Spinner cities = shop.findViewById(R.id.shop_city);
		// The city spinner fills asynchronously, and the server offers three cities.
		waitFor("open cities", () -> cities.getCount() == 3);
		cities.setSelection(0); // 杭州, the default
		// Idling the main looper delivers the selection before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("杭州", ((OpenCity) cities.getSelectedItem()).getTitle());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the binding draws on the next frame
		assertEquals("杭州", ((TextView) ((ViewGroup) cities.getSelectedView()).getChildAt(0)).getText().toString());

		type(shop, R.id.shop_name, "小王水果店");
		type(shop, R.id.shop_address, "东坡路7号");
		// A ten-digit phone leaves the commit button without a listener.
		type(shop, R.id.shop_phone, "1380000400");
		assertFalse(shop.findViewById(R.id.btn_commit).hasOnClickListeners());
		type(shop, R.id.shop_phone, "13800004009");
		shop.findViewById(R.id.btn_commit).performClick();
		clickDialog(R.id.deal);
		assertScreen(ApplyActivity.class, started(shop));
		assertEquals("资料已提交，请等待审核", lastToast());

		BangState.User user = server.user(phone);
		assertEquals("小王水果店", user.shop_name);
		// The server stores the city as the string 1 for the first spinner entry, not its title.
		assertEquals("1", user.city);
		assertEquals("13800004009", user.user_phone);
		// Latitude is compared with a 0.01 tolerance, so any value within that range of 30.258
		// passes.
		assertEquals(30.258, user.user_latitude, 0.01);
		assertEquals(1, user.user_online);
		// After submitting, the stored user holds status 1, the status the approval test starts
		// from.
		assertEquals(1, storedUser().shopStatus);
	}

	@Test
	public void withNoOpenCityCommitOnlyClosesTheDialog() throws Exception {
		// The route override makes city_list reply with success and an empty list.
		server.route("/UserCenter/Index/city_list", c -> BangServer.Reply.ok(10000, "获取成功", new ArrayList<>()));
		storeUser(register("13800004004", "secret1"));
		ShopInfoActivity shop = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
		settle();
		type(shop, R.id.shop_name, "小王水果店");
		type(shop, R.id.shop_address, "东坡路7号");
		type(shop, R.id.shop_phone, "13800004009");
		shop.findViewById(R.id.btn_commit).performClick();
		clickDialog(R.id.deal);
		settle();
		// No screen starts and the shop name on the server stays empty, so nothing was submitted.
		assertNull(shadowOf(shop).getNextStartedActivity());
		assertEquals("", server.user("13800004004").shop_name);
	}

	@Test
	public void approvalRefreshesStatusAndCallsService() throws Exception {
		String phone = "13800004002";
		LoginUser user = register(phone, "secret1");
		// The stored user starts at status 1 while the server marks the shop approved, so the
		// screen must fetch the newer status itself.
		user.shopStatus = 1;
		storeUser(user);
		server.approveShop(user.userId);
		ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class).setup().get();
		waitFor("status", () -> text(apply, R.id.status).equals("审核已通过，请重新登录"));
		// The refreshed status 2 is written back to the stored user.
		assertEquals(2, storedUser().shopStatus);

		apply.findViewById(R.id.connect_server).performClick();
		assertEquals("是否拨打客服电话？", clickDialog(R.id.deal));
		Intent dial = started(apply);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		apply.findViewById(R.id.header_right).performClick();
		assertScreen(LoginActivity.class, started(apply));
		assertNull(storedUser());
	}

	@Test
	public void sessionTakenElsewhereLogsOut() throws Exception {
		String phone = "13800004003";
		storeUser(register(phone, "secret1"));
		login(phone, "secret1"); // another device: the stored session ends
		PushManager.getInstance().initialize(context());
		ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class).setup().get();
		// The ended session alone sends the screen to login; no button is pressed.
		assertScreen(LoginActivity.class, started(apply));
		assertEquals("您的账号已在其他设备登录，请重新登录", lastToast());
		assertNull(storedUser());
		assertFalse(PushManager.getInstance().isPushTurnedOn(context()));
	}
}
