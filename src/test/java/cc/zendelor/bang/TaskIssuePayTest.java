/*
 * Tests PayActivity on an accepted issue. accepted() publishes an issue, lets a second user grab
 * it, marks the grab and the issue as chosen directly in server state, and passes only the id and
 * price on in an IssueBean. Paying from the balance must mark the issue paid and debit the user. A
 * coupon picked through MyCouponActivity lowers the amount and ends up used. The second method
 * opens AirPlayActivity with a web pay url and leaves the issue unpaid. Which methods show depends
 * on integer switches in the userCache preferences.
 */
package cc.zendelor.bang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cc.zendelor.bang.activity.AirPlayActivity;
import cc.zendelor.bang.activity.MyCouponActivity;
import cc.zendelor.bang.activity.PayActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.domain.IssueBean;
import cc.zendelor.bang.stub.server.TaskIssueEndpoints.Issue;
import cc.zendelor.bang.stub.server.TaskUserEndpoints.Coupon;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an accepted issue: from the balance, or on the web pay page (which stays unpaid). */
public class TaskIssuePayTest extends TaskIssueTestBase {

	private Bundle accepted(int price) throws Exception {
		Issue issue = publish("搬家", price);
		LoginUser grabber = registerGrabber();
		issues().grab(server.state(), issue.id, grabber.userId);
		// Sets the same state that accepting a grabber gives (grab 1, issue 2) without going
		// through the detail screen.
		issue.orders.get(0).status = 1;
		issue.status = 2;
		IssueBean bean = new IssueBean();
		bean.id = issue.id;
		// The pay screen shows this price; for a fresh issue it equals the published fees, so 15
		// gives 应付：15元.
		bean.issuePrice = issue.increasing_price;
		Bundle extras = new Bundle();
		extras.putSerializable("issue", bean);
		return extras;
	}

	@Test
	public void paysFromTheBalance() throws Exception {
		Bundle extras = accepted(15);
		// A balance of 20 against a price of 15 leaves 5 after paying.
		server.setBalance(user.userId, 20);
		PayActivity screen = open(PayActivity.class, extras);
		assertEquals("应付：15元", text(screen, R.id.id_pay_price_text));
		click(screen, R.id.id_pay_ok);
		waitForToast("支付成功");
		// Status 4 marks the issue as paid.
		assertEquals(4, issues().issue(((IssueBean) extras.getSerializable("issue")).id).status);
		assertEquals(5.0, server.user(user.userId).user_balance, 0.001);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aPickedCouponIsTakenOffAndUsedUp() throws Exception {
		Bundle extras = accepted(15);
		server.setBalance(user.userId, 20);
		// The coupon takes 5 off, so 15 becomes 10 and the balance of 20 ends at 10.
		Coupon coupon = users().giveCoupon(server.state(), user.userId, 5, 3);
		PayActivity screen = open(PayActivity.class, extras);
		click(screen, R.id.id_pay_coupon_layout);
		// The coupon list is started for a result. The test builds it from that intent and hands
		// its result back by hand, as the system would.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, pick.intent).setup().get();
		ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.listview)).getRefreshableView();
		// Exactly one coupon is expected: the one just given.
		waitFor("coupons", () -> list.getAdapter().getCount() == 1);
		row(list, 0).performClick();
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		assertEquals("应付：10元", text(screen, R.id.id_pay_price_text));
		click(screen, R.id.id_pay_ok);
		waitForToast("支付成功");
		assertEquals(10.0, server.user(user.userId).user_balance, 0.001);
		assertEquals(1, coupon.is_used);
	}

	@Test
	public void theAlipaySwitchOpensTheWebPayPageAndTheIssueStaysUnpaid() throws Exception {
		Bundle extras = accepted(15);
		PayActivity screen = open(PayActivity.class, extras);
		click(screen, R.id.id_pay_second_layout);
		// Tapping the second layout selects the other method, and its icon's selected state shows
		// which method is active.
		assertTrue(screen.findViewById(R.id.id_pay_second_icon).isSelected());
		click(screen, R.id.id_pay_ok);
		Intent web = started(screen);
		assertScreen(AirPlayActivity.class, web);
		String id = ((IssueBean) extras.getSerializable("issue")).id;
		// The url extra is relative. The page prefixes the server url and appends a payment_id,
		// which is checked below only by prefix because its value is not known in advance.
		assertEquals("pay/alipay?issue_id=" + id, web.getStringExtra("url"));
		// Starting the web page does not pay anything: the issue stays at status 2.
		assertEquals(2, issues().issue(id).status);

		AirPlayActivity page = open(AirPlayActivity.class, web.getExtras());
		String loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(server.url() + "/pay/alipay?issue_id=" + id + "&payment_id="));
	}

	@Test
	public void switchedOffPayMethodsAreHidden() throws Exception {
		// A value of 0 switches a pay option off. commit writes synchronously, so the switches are
		// in place when PayActivity reads them.
		context().getSharedPreferences("userCache", 0).edit().putInt("switch_alipay", 0).putInt("switch_coupon", 0).commit();
		PayActivity screen = open(PayActivity.class, accepted(15));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.id_pay_first_layout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.id_pay_second_layout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.id_pay_coupon_layout).getVisibility());
	}

	@Test
	public void withTheFirstPayMethodSwitchedOffTheOtherIsUsed() throws Exception {
		// With the balance method off, OK goes straight to the web pay page without the second
		// method being selected first.
		context().getSharedPreferences("userCache", 0).edit().putInt("switch_crash", 0).commit();
		PayActivity screen = open(PayActivity.class, accepted(15));
		click(screen, R.id.id_pay_ok);
		assertScreen(AirPlayActivity.class, started(screen));
	}
}
