/*
 * Covers entering recipient phones for an errand order and the list of a paid order's phones. The
 * input screen shows one EditText row per orderCount and checks the rows from top to bottom. It
 * publishes one order holding every phone and then goes on to MyOrderActivity. OrderPhoneActivity
 * receives the order bean and cancels it with a refund.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.zendelor.bang.activity.InputOrderPhoneActivity;
import cc.zendelor.bang.activity.MyOrderActivity;
import cc.zendelor.bang.activity.OrderPhoneActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.stub.server.BangState;
import cc.zendelor.bang.util.GsonUtil;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PresenterPhoneTest extends PresenterTestBase {

	private InputOrderPhoneActivity openInput(int orderCount) {
		Poi poi = new Poi("P002", "春熙路步行街", "春熙路", 30.654520, 104.080520);
		poi.remark = "3楼";
		return start(InputOrderPhoneActivity.class, new Intent().putExtra("orderCount", orderCount)
				.putExtra("sendMoney", 10.0).putExtra("distance", 2.5).putExtra("poIInfo", poi));
	}

	/**
	 * Each row is a child of phone_layout with its own phone field, and row is counted from 0.
	 */
	private static void typePhone(InputOrderPhoneActivity input, int row, String phone) {
		ViewGroup rows = (LinearLayout) input.findViewById(R.id.phone_layout);
		((EditText) rows.getChildAt(row).findViewById(R.id.phone)).setText(phone);
	}

	@Test
	public void oneOrderIsPublishedWithAPhonePerRow() throws Exception {
		LoginUser user = login("13800000301", 100);
		final InputOrderPhoneActivity input = openInput(2);
		assertEquals(2, ((LinearLayout) input.findViewById(R.id.phone_layout)).getChildCount());
		// The spaces typed in the first phone are gone in the published r_phone, which holds
		// digits only.
		typePhone(input, 0, "139 0000 0301");
		typePhone(input, 1, "13900000302");
		input.findViewById(R.id.btn_commit).performClick();
		clickDialog(R.id.deal);
		// Two phones give a single order with nums 2, not two orders.
		waitFor(() -> server.orders(user.userId).size() == 1);
		BangState.Order order = server.orders(user.userId).get(0);
		assertEquals(2, order.nums);
		assertEquals("13900000301", order.goods.get(0).r_phone);
		assertEquals("13900000302", order.goods.get(1).r_phone);
		assertEquals("春熙路步行街_3楼", order.address);
		waitFor(() -> string(R.string.publish_success).equals(lastToast()));
		assertEquals(MyOrderActivity.class.getName(), next(input));
	}

	@Test
	public void everyPhoneMustBeFilledWithElevenDigits() throws Exception {
		LoginUser user = login("13800000302", 100);
		InputOrderPhoneActivity input = openInput(2);
		// The checks stop at the first problem, and the messages carry a 1-based row number. An
		// empty row 1 gives no_input_phone 1, ten digits give phone_invalidate 1, and once row 1
		// is valid an empty row 2 gives no_input_phone 2.
		input.findViewById(R.id.btn_commit).performClick();
		assertEquals(String.format(string(R.string.no_input_phone), 1), lastToast());
		typePhone(input, 0, "1390000030");
		input.findViewById(R.id.btn_commit).performClick();
		assertEquals(String.format(string(R.string.phone_invalidate), 1), lastToast());
		typePhone(input, 0, "13900000303");
		input.findViewById(R.id.btn_commit).performClick();
		assertEquals(String.format(string(R.string.no_input_phone), 2), lastToast());
		settle();
		// settle first, so a request sent by mistake would already have reached the server.
		assertTrue(server.orders(user.userId).isEmpty());
	}

	@Test
	public void thePhonesOfAPaidOrderAreListedAndItIsCancelledWithARefund() throws Exception {
		LoginUser user = login("13800000303", 50);
		final int id = publish(user, "13900000304");
		payByBalance(id);
		// The server record is sent through JSON into the app's Order bean, the form the screen
		// receives in the "order" extra.
		Order order = GsonUtil.fromJson(new Gson().toJson(server.order(id)), Order.class);
		final OrderPhoneActivity phones = start(OrderPhoneActivity.class, new Intent().putExtra("order", order));
		LinearLayout rows = (LinearLayout) phones.findViewById(R.id.phone_layout);
		assertEquals(1, rows.getChildCount());
		assertEquals("13900000304", text(rows.getChildAt(0), R.id.user_phone));
		assertEquals(string(R.string.cancel_order), text(phones, R.id.header_right));
		phones.findViewById(R.id.header_right).performClick();
		clickDialog(R.id.deal);
		waitFor(() -> server.order(id).status == -1);
		// Cancelling finishes the screen and puts the full 50 back.
		waitFor(() -> phones.isFinishing());
		assertEquals(50, server.user(user.userId).user_balance, 1e-9);
	}
}
