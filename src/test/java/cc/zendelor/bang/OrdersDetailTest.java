/*
 * Opens OrderActivity for a single order and checks that its status text and buttons follow the
 * server's order status. The tests move an order from unpaid, to paid, to taken by a courier, to
 * cancelled. They use helpers from OrdersTestBase, while the server records phone edits, status
 * changes and balance refunds. The last test calls OrderModel directly and reads the Message it
 * posts for an empty path.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zendelor.bang.activity.ComplaintActivity;
import cc.zendelor.bang.activity.MapActivity;
import cc.zendelor.bang.activity.OrderActivity;
import cc.zendelor.bang.activity.OrderInfoActivity;
import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.stub.server.BangServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: one order's detail and the actions its status allows. */
public class OrdersDetailTest extends OrdersTestBase {

	/**
	 * The order id is passed as an int extra. settle lets the detail request finish before the
	 * screen is read.
	 */
	private ActivityController<OrderActivity> open(int orderId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("orderId", orderId);
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, intent).setup();
		settle();
		return c;
	}

	/**
	 * Reads from this activity's own shadow and returns null when nothing was started.
	 */
	private static Intent next(OrderActivity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void unpaidOrderPhoneIsEditedThenOrderIsCancelled() throws Exception {
		LoginUser user = login("13800006101", 0);
		int id = publish(user, "13912341111");
		OrderActivity screen = open(id).get();
		assertEquals("待支付", text(screen, R.id.order_status));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_pay).getVisibility());
		View phoneRow = ((ViewGroup) screen.findViewById(R.id.customer_phone_layout)).getChildAt(0);
		assertEquals("13912341111", text(phoneRow, R.id.user_phone));

		phoneRow.findViewById(R.id.btn_edit).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("1391234");
		clickDialog(R.id.deal);
		assertEquals("请输入正确的手机号", lastToast());
		phoneRow.findViewById(R.id.btn_edit).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("13955556666");
		clickDialog(R.id.deal);
		// Waits until the server stores the number on the order's first goods entry. The row is
		// then fetched again from the layout rather than reusing phoneRow.
		waitFor(() -> "13955556666".equals(server.order(id).goods.get(0).r_phone));
		settle();
		assertEquals("13955556666", text(((ViewGroup) screen.findViewById(R.id.customer_phone_layout)).getChildAt(0), R.id.user_phone));

		screen.findViewById(R.id.btn_cancel).performClick();
		clickDialog(R.id.deal);
		// The server's status -1 shows as the cancelled text, and the republish button appears.
		waitFor(() -> server.order(id).status == -1);
		settle();
		assertEquals("已取消", text(screen, R.id.order_status));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_republish).getVisibility());
	}

	@Test
	public void orderInDeliveryOffersCallMapComplaintAndFollowUp() throws Exception {
		LoginUser user = login("13800006102", 50);
		int id = publish(user, "13912342222");
		ActivityController<OrderActivity> c = open(id);
		OrderActivity screen = c.get();
		screen.findViewById(R.id.btn_pay).performClick();
		// Confirms payment by balance. Status 1 on the server is then shown as the
		// waiting-for-courier text.
		clickDialog(R.id.deal);
		waitFor(() -> server.order(id).status == 1);
		settle();
		assertEquals("等待接单", text(screen, R.id.order_status));

		courierTakes(id, true);
		// The screen learns of the courier only by reloading, which pause and resume trigger.
		c.pause().resume();
		settle();
		assertEquals("配送中", text(screen, R.id.order_status));
		assertEquals("张师傅", text(screen, R.id.sender_name));
		assertEquals("投诉", text(screen, R.id.header_right));

		screen.findViewById(R.id.btn_call_sender).performClick();
		Intent dial = next(screen);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:13900000001"), dial.getData());

		screen.findViewById(R.id.view_location).performClick();
		Intent map = next(screen);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(String.valueOf(id), map.getStringExtra("orderId"));

		screen.findViewById(R.id.header_right).performClick();
		Intent complaint = next(screen);
		assertEquals(ComplaintActivity.class.getName(), complaint.getComponent().getClassName());
		assertEquals(0, complaint.getIntExtra("orderType", -1));

		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_add).getVisibility());
		screen.findViewById(R.id.btn_add).performClick();
		Intent add = next(screen);
		assertEquals(OrderInfoActivity.class.getName(), add.getComponent().getClassName());
		// The param JSON for a follow-up order carries parentId as this order's id in quoted
		// string form.
		assertTrue(add.getStringExtra("param"), add.getStringExtra("param").contains("\"parentId\":\"" + id + "\""));
	}

	@Test
	public void cancellingAnOrderACourierTookRefundsTheBalance() throws Exception {
		LoginUser user = login("13800006103", 50);
		int id = publish(user, "13912343333");
		// The order is paid and taken before the screen opens. That is why cancelling shows
		// cancel_order_tip_2 first and cancel_order_tip_3 afterwards.
		pay(id);
		courierTakes(id, false);
		OrderActivity screen = open(id).get();
		assertEquals("赶往商家", text(screen, R.id.order_status));
		screen.findViewById(R.id.btn_cancel).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cancel_order_tip_2),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		clickDialog(R.id.deal);
		waitFor(() -> server.order(id).status == -1);
		settle();
		// The refund brings the balance back to the 50 given at login.
		assertEquals(50, server.user(user.userId).user_balance, 0.001);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cancel_order_tip_3),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void anEmptyPathIsLoadedAsNoPoints() throws Exception {
		// The path endpoint returns an empty string as its data. The reply collected under 530
		// must still carry an empty collection at index 1.
		server.route("/Home/OrderExtend/order_path_view", c -> BangServer.Reply.ok(10000, "获取成功", ""));
		List<Message> replies = new ArrayList<>();
		new OrderModel(collector(replies), new HashSet<BaseModel>()).loadOrderPath("1");
		assertTrue(((Collection<?>) reply(replies, 530)[1]).isEmpty());
	}
}
