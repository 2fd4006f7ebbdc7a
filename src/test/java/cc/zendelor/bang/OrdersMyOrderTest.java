/*
 * Covers MyOrderActivity's status tabs, rows, paging and balance payment, plus
 * SearchOrderActivity. Each test publishes orders on the server and opens the screen. It then
 * reads rows by inflating them through the list's adapter, or clicks within them, and checks the
 * server state and the Intents that get started. Paging is driven by selecting the last row and
 * dragging the PullToRefreshListView.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.activity.CommentActivity;
import cc.zendelor.bang.activity.MyOrderActivity;
import cc.zendelor.bang.activity.OrderActivity;
import cc.zendelor.bang.activity.SearchOrderActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: my orders by status, paging, opening, paying by balance, commenting; search by phone. */
public class OrdersMyOrderTest extends OrdersTestBase {

	/**
	 * settle lets the first page load before the list is counted.
	 */
	private MyOrderActivity open() throws Exception {
		MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		settle();
		return screen;
	}

	private static ListView list(android.app.Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.order_list)).getRefreshableView();
	}

	@Test
	public void publishedOrderShowsAndIsPaidByBalance() throws Exception {
		LoginUser user = login("13800006001", 50);
		int id = publish(user, "13912340001");
		// The price is read before paying, so the expected balance afterwards is 50 - price.
		double price = server.order(id).price;
		MyOrderActivity screen = open();
		ListView list = list(screen);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(String.valueOf(id), text(row, R.id.order_code));
		assertEquals("待支付", text(row, R.id.order_status));

		// On an unpaid row, tapping the status opens the pay-by-balance dialog, which clickDialog
		// confirms.
		row.findViewById(R.id.order_status).performClick();
		clickDialog(R.id.deal);
		waitFor(() -> server.order(id).status == 1);
		settle();
		assertEquals(50 - price, server.user(user.userId).user_balance, 0.001);
		// 516: the screen shows the server's message and reloads the tab
		assertEquals("支付成功", lastToast());
		// The row is inflated again because the tab reloaded, and the old row view still shows the
		// earlier status.
		assertEquals("等待接单", text(list.getAdapter().getView(0, null, list), R.id.order_status));

		// The earlier row keeps its click listener and opens OrderActivity with the order id as an
		// int extra.
		row.performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getIntExtra("orderId", 0));
	}

	@Test
	public void tabsFilterByStatusAndFinishedOrderGoesToComment() throws Exception {
		LoginUser user = login("13800006002", 0);
		int unpaid = publish(user, "13912340002");
		int done = publish(user, "13912340003");
		// Only the finished order leaves the unpaid tab. The default tab shows just the other one.
		server.finish(done);
		MyOrderActivity screen = open();
		assertEquals(1, list(screen).getCount());
		assertEquals(unpaid, ((Order) list(screen).getAdapter().getItem(0)).orderId);

		screen.findViewById(R.id.btn_finished).performClick();
		settle();
		assertEquals(1, list(screen).getCount());
		View row = list(screen).getAdapter().getView(0, null, list(screen));
		assertEquals(String.valueOf(done), text(row, R.id.order_code));
		row.findViewById(R.id.order_status).performClick();
		Intent comment = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());

		screen.findViewById(R.id.btn_canceled).performClick();
		settle();
		assertEquals(0, list(screen).getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_tip).getVisibility());
	}

	@Test
	public void pullingUpLoadsNextPageUntilTheLast() throws Exception {
		LoginUser user = login("13800006003", 50);
		// Twelve orders with receiver phones 13912340010 to 13912340021, which is one full page of
		// 10 plus 2.
		for (int i = 0; i < 12; i++) {
			publish(user, "139123400" + (10 + i));
		}
		ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
		settle();
		MyOrderActivity screen = c.get();
		PullToRefreshListView refresh = screen.findViewById(R.id.order_list);
		assertEquals(10, refresh.getRefreshableView().getCount());
		// The last row is selected and laid out by idle before the drag, so the list is at its
		// bottom and a pull up loads more.
		refresh.getRefreshableView().setSelection(9);
		idle();
		drag(refresh, -400);
		settle();
		assertEquals(12, refresh.getRefreshableView().getCount());
		refresh.getRefreshableView().setSelection(11);
		idle();
		drag(refresh, -400);
		settle();
		// A third pull up finds nothing more: it shows the toast and keeps the 12 rows.
		assertEquals("没有更多订单了", lastToast());
		assertEquals(12, refresh.getRefreshableView().getCount());
		// paying one (516) and coming back to the screen load the last page again in its place
		ListView list = refresh.getRefreshableView();
		list.getAdapter().getView(11, null, list).findViewById(R.id.order_status).performClick();
		clickDialog(R.id.deal);
		waitFor(() -> "支付成功".equals(lastToast()));
		settle();
		// Paying a row on the last page reloads that page in place, so the count stays 12 and does
		// not grow to 14.
		assertEquals(12, list.getCount());
		c.pause().resume();
		settle();
		assertEquals(12, list.getCount());
		// pulling down starts again from the first page
		refresh.getRefreshableView().setSelection(0);
		idle();
		drag(refresh, 400);
		settle();
		// Pulling down reloads from the first page, so the count drops back to 10.
		assertEquals(10, refresh.getRefreshableView().getCount());
	}

	@Test
	public void searchFindsOrderByReceiverPhone() throws Exception {
		LoginUser user = login("13800006004", 0);
		publish(user, "13912340101");
		int wanted = publish(user, "13912340202");
		MyOrderActivity orders = open();
		orders.findViewById(R.id.search).performClick();
		assertEquals(SearchOrderActivity.class.getName(),
				shadowOf(orders).getNextStartedActivity().getComponent().getClassName());

		// The Intent from the orders screen was only checked, and the search screen is built fresh
		// here.
		SearchOrderActivity screen = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
		settle();
		assertEquals(0, list(screen).getCount());
		TextView keyword = screen.findViewById(R.id.search);
		// "40202" is contained in 13912340202 but not in 13912340101, so exactly one order
		// matches.
		keyword.setText("40202");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(1, list(screen).getCount());
		assertEquals(wanted, ((Order) list(screen).getAdapter().getItem(0)).orderId);
		assertTrue(screen.findViewById(R.id.no_data_tip).getVisibility() != View.VISIBLE);
	}
}
