/*
 * Drives ChargeActivity in two modes: recharge mode when started without extras, and order-payment
 * mode when orderId and money extras are given. Also covers CMBActivity's handling of WebView URLs
 * and MoneyRecordActivity's two tabs. Each test logs in a different phone number, clicks through
 * the screens, and checks both what is shown and what the server recorded: recharges, trade state
 * and balance. Some tests replace server routes to script event lists, failures or captured
 * requests.
 */
package cc.zendelor.bang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.activity.CMBActivity;
import cc.zendelor.bang.activity.ChargeActivity;
import cc.zendelor.bang.activity.MoneyRecordActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.stub.server.BangServer;
import cc.zendelor.bang.stub.server.BangState;
import cc.zendelor.bang.stub.server.OrderScreenEndpoints;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 9: recharging (Alipay, WeChat, CMB), paying an order online, money records. */
public class OrdersChargeTest extends OrdersTestBase {

	/**
	 * Reads R.id.message from the newest dialog. This throws if no dialog exists, which is why
	 * callers first wait for a showing dialog.
	 */
	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	private ActivityController<ChargeActivity> openCharge(Intent intent) throws Exception {
		// settle after setup so the requests the screen makes at start have finished before the
		// test asserts on balance or events.
		ActivityController<ChargeActivity> c = Robolectric.buildActivity(ChargeActivity.class, intent).setup();
		settle();
		return c;
	}

	private List<BangState.Recharge> recharges(LoginUser user) {
		return server.recharges(user.userId);
	}

	@Test
	public void rechargeByAlipayStaysUnpaid() throws Exception {
		// The 20 passed to login is the balance checked later, both on screen and on the server.
		LoginUser user = login("13800006401", 20);
		ChargeActivity screen = openCharge(null).get();
		// the session check (262) shows the balance the server holds
		assertEquals("20元", text(screen, R.id.balance_leave));
		// One child per active recharge event, which matches the three remarks joined on the next
		// line.
		assertEquals(3, ((ViewGroup) screen.findViewById(R.id.change_tip_layout)).getChildCount());
		assertEquals("充100送10充200送30充500送100", text(screen, R.id.change_event_tip));
		// The default amount is 100, the money extra seen in the CMB test, so one tap on increase
		// gives 200.
		screen.findViewById(R.id.increase).performClick();
		assertEquals("200元", text(screen, R.id.change_money));

		screen.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("支付未完成", dialogMessage());
		// Committing created exactly one recharge of 200 that is still unpaid, and the balance did
		// not move.
		assertEquals(1, recharges(user).size());
		assertEquals(200, recharges(user).get(0).price, 0.001);
		assertFalse(recharges(user).get(0).paid);
		assertEquals(20, server.user(user.userId).user_balance, 0.001);
	}

	@Test
	public void rechargeByWechatStaysUnpaid() throws Exception {
		LoginUser user = login("13800006402", 0);
		ActivityController<ChargeActivity> c = openCharge(null);
		ChargeActivity screen = c.get();
		screen.findViewById(R.id.wechat_check_layout).performClick();
		// Before WeChat is installed, commit only shows a toast and creates no recharge on the
		// server.
		screen.findViewById(R.id.btn_commit).performClick();
		assertEquals("未安装微信客户端", lastToast());
		assertTrue(recharges(user).isEmpty());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registering a package named com.tencent.mm makes the package manager report WeChat as
		// installed, so the second commit goes ahead.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		screen.findViewById(R.id.btn_commit).performClick();
		// Waits until the recharge exists and the server answers NOTPAY for its trade, meaning the
		// trade was created but not paid.
		waitFor(() -> recharges(user).size() == 1
				&& "NOTPAY".equals(OrderScreenEndpoints.tradeState(server, String.valueOf(recharges(user).get(0).order_id))));
		// back from WeChat: the screen asks for the trade's state
		c.pause().resume();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("支付未完成", dialogMessage());
		assertFalse(recharges(user).get(0).paid);
	}

	@Test
	public void cmbPageReportsSuccessOnlyOnItsReturnUrl() throws Exception {
		LoginUser user = login("13800006403", 0);
		ChargeActivity charge = openCharge(null).get();
		charge.findViewById(R.id.cmb_check).performClick();
		charge.findViewById(R.id.btn_commit).performClick();
		// The CMB screen is started only after the recharge order comes back, hence the wait. peek
		// leaves the Intent queued for the get on the next line.
		waitFor(() -> shadowOf(charge).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(charge).getNextStartedActivityForResult();
		assertEquals(CMBActivity.class.getName(), started.intent.getComponent().getClassName());
		// The orderId extra is the server's recharge order_id as a String, and money is the
		// default 100.
		assertEquals(String.valueOf(recharges(user).get(0).order_id), started.intent.getStringExtra("orderId"));
		assertEquals(100, started.intent.getDoubleExtra("money", 0), 0.001);

		CMBActivity cmb = Robolectric.buildActivity(CMBActivity.class, started.intent).setup().get();
		WebView web = cmb.findViewById(R.id.web_view);
		// A page with payStatus=fail leaves CMBActivity open. Only the success URL finishes it,
		// with RESULT_OK.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.quickhelp.example/?payStatus=fail", null);
		assertFalse(cmb.isFinishing());
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.quickhelp.example/?payStatus=success", null);
		assertTrue(cmb.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cmb).getResultCode());

		// Hands the CMB result back to ChargeActivity. idle runs the main looper so the resulting
		// dialog is shown.
		shadowOf(charge).receiveResult(started.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals("充值成功", dialogMessage());
	}

	@Test
	public void orderIsPaidOnlineForItsRestAmount() throws Exception {
		login("13800006404", 0);
		// orderId 77 and money 12.5 switch the screen into order payment: a different title, the
		// amount to pay, and a different button text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class)
				.putExtra("orderId", 77).putExtra("money", 12.5);
		ChargeActivity screen = openCharge(intent).get();
		assertEquals("订单在线支付", text(screen, R.id.header_title));
		assertEquals("12.5元", text(screen, R.id.send_money));
		assertEquals("立即支付", text(screen, R.id.btn_commit));
		screen.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("支付未完成", dialogMessage());
		// Confirming the unfinished-payment dialog leaves the screen open, so the user can try
		// again.
		clickDialog(R.id.deal);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void moneyRecordsShowSpendingAndRechargesByTab() throws Exception {
		login("13800006405", 0);
		// The first user has no records, so the default spending tab shows its empty-data tip.
		MoneyRecordActivity none = Robolectric.buildActivity(MoneyRecordActivity.class).setup().get();
		settle();
		assertEquals("暂无支出记录", text(none, R.id.no_data_tip));

		// The second login replaces the stored user, so the records screen built below loads this
		// user's data.
		LoginUser user = login("13800006406", 50);
		int id = publish(user, "13912348888");
		pay(id);
		ChargeActivity charge = openCharge(null).get();
		charge.findViewById(R.id.cmb_check).performClick();
		charge.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> recharges(user).size() == 1);
		// Marks the recharge paid directly on the server. Only paid recharges are expected on the
		// charge tab.
		server.payRecharge(recharges(user).get(0).order_id); // what the bank would report

		MoneyRecordActivity screen = Robolectric.buildActivity(MoneyRecordActivity.class).setup().get();
		settle();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.record_list)).getRefreshableView();
		// The spending tab holds one row, from the order paid by balance. After switching tabs,
		// the single row is the paid recharge of 100 with 10 given.
		assertEquals(1, list.getCount());
		assertTrue(text(list.getAdapter().getView(0, null, list), R.id.cast).startsWith("支出"));
		screen.findViewById(R.id.btn_charge).performClick();
		settle();
		assertEquals(1, list.getCount());
		assertEquals("充值 100 元，赠送 10 元", text(list.getAdapter().getView(0, null, list), R.id.cast));
	}

	@Test
	public void inactiveEventsAreSkippedAndAFailedRechargeCanBeCommittedAgain() throws Exception {
		login("13800006407", 0);
		AtomicInteger tries = new AtomicInteger();
		// Of the two events, the one with status 0 is not shown. Only the status-1 event produces
		// a child view and a remark.
		server.route("/Home/Order/recharge_list", c -> BangServer.Reply.ok(10000, "获取成功", Arrays.asList(
				Map.of("price", 100.0, "remarks", "充100送5", "give_price", 5.0, "status", 0),
				Map.of("price", 200.0, "remarks", "充200送30", "give_price", 30.0, "status", 1))));
		// Every recharge request fails and is counted, so the test can see whether a second commit
		// reaches the server.
		server.route("/Home/Order/recharge", c -> {
			tries.incrementAndGet();
			return BangServer.Reply.fail(30009, "充值金额错误");
		});
		ChargeActivity screen = openCharge(null).get();
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.change_tip_layout)).getChildCount());
		assertEquals("充200送30", text(screen, R.id.change_event_tip));
		screen.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> "充值金额错误".equals(lastToast()));
		screen.findViewById(R.id.btn_commit).performClick();
		// Two requests prove a failed commit does not block the button from sending again.
		waitFor(() -> tries.get() == 2);
	}

	@Test
	public void wechatIsAskedForTheOrderAmountToTheCentAndItsNetworkFailuresAreShown() throws Exception {
		login("13800006408", 0);
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		AtomicReference<String> sent = new AtomicReference<>();
		// Captures the request body sent to unifiedorder and answers with an empty XML document,
		// which still ends in the unfinished-payment dialog.
		server.route("/pay/unifiedorder", c -> {
			sent.set(c.text);
			return BangServer.Reply.file("text/xml", "<xml></xml>".getBytes());
		});
		ActivityController<ChargeActivity> c = openCharge(new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class)
				.putExtra("orderId", 78).putExtra("money", 19.99));
		c.get().findViewById(R.id.wechat_check_layout).performClick();
		c.get().findViewById(R.id.btn_commit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// An amount of 19.99 must arrive as exactly 1999 in total_fee, the amount in cents.
		assertTrue(sent.get(), sent.get().contains("<total_fee>1999</total_fee>"));
		clickDialog(R.id.deal);

		// With the server stopped, the next request fails. The dialog still appears, and
		// clickDialog returns its message.
		server.stop();
		c.get().findViewById(R.id.btn_commit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		assertEquals("支付未完成", clickDialog(R.id.deal));
		// back from WeChat: the trade's state can't be asked for either
		c.pause().resume();
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
	}
}
