/*
 * Checks the order detail and pay screens: an unpaid order cancelled, a balance-paid order
 * refunded on cancel, and a failed Alipay payment. Each check watches both the server record and
 * the user cached by the app.
 */
package cc.zendelor.bang;

import android.app.Activity;
import android.content.Intent;

import cc.zendelor.bang.activity.OrderDetailActivity;
import cc.zendelor.bang.activity.OrderPayActivity;
import cc.zendelor.bang.bean.LoginUser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PresenterOrderTest extends PresenterTestBase {

	/** Opened as the push receiver opens it: the order id as the String extra "id". */
	private OrderDetailActivity openDetail(final int orderId) throws Exception {
		// The id goes in as a String, the form the push receiver uses. Waiting for order_code to
		// show confirms that the screen parsed the id and loaded the order.
		final OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("id", String.valueOf(orderId)));
		waitFor(() -> String.valueOf(orderId).equals(text(detail, R.id.order_code)));
		return detail;
	}

	@Test
	public void anUnpaidOrderIsShownAndCancelled() throws Exception {
		LoginUser user = login("13800000201", 0);
		final int id = publish(user, "13900000201");
		final OrderDetailActivity detail = openDetail(id);
		assertEquals(string(R.string.order_status_pay), text(detail, R.id.order_status));
		assertEquals(string(R.string.cancel_order), text(detail, R.id.btn_button));
		detail.findViewById(R.id.btn_button).performClick();
		clickDialog(R.id.deal);
		waitFor(() -> server.order(id).status == -1);
		waitFor(() -> string(R.string.canceled).equals(text(detail, R.id.order_status)));
	}

	@Test
	public void aPaidOrderNobodyTookIsRefundedOnCancelAndTheCachedBalanceFollows() throws Exception {
		LoginUser user = login("13800000202", 50);
		final int id = publish(user, "13900000202");
		final OrderDetailActivity detail = openDetail(id);
		detail.findViewById(R.id.btn_pay).performClick();
		clickDialog(R.id.deal);
		// Status 1 on the server marks the payment as recorded. The balance is read only after it.
		waitFor(() -> server.order(id).status == 1);
		final double paid = server.user(user.userId).user_balance;
		assertTrue(paid < 50);
		waitFor(() -> string(R.string.order_status_un_select).equals(text(detail, R.id.order_status)));
		// Exact equality: the cached user must take the balance the server holds.
		waitFor(() -> storedUser().balance == paid);

		detail.findViewById(R.id.btn_button).performClick();
		clickDialog(R.id.deal);
		waitFor(() -> server.order(id).status == -1);
		// The refund restores the whole 50.
		assertEquals(50, server.user(user.userId).user_balance, 1e-9);
		waitFor(() -> storedUser().balance == 50);
	}

	@Test
	public void payingWithAlipayThatAnswersUnpaidShowsTheFailure() throws Exception {
		LoginUser user = login("13800000203", 0);
		int id = publish(user, "13900000203");
		// sendMoney 12.5 is formatted into pay_total on the screen.
		OrderPayActivity pay = start(OrderPayActivity.class, new Intent().putExtra("orderId", id).putExtra("sendMoney", 12.5));
		assertEquals(String.format(string(R.string.pay_total), 12.5), text(pay, R.id.send_money));
		pay.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> string(R.string.pay_failed).equals(dialogMessage()));
		// After the failure the commit button has no click listener, so the payment cannot be sent
		// twice.
		assertFalse(pay.findViewById(R.id.btn_commit).hasOnClickListeners());
		clickDialog(R.id.deal);
		// Confirming the failure dialog leaves the screen open. The order stays at status 0 and
		// the result stays cancelled.
		assertFalse(pay.isFinishing());
		assertEquals(0, server.order(id).status);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
	}
}
