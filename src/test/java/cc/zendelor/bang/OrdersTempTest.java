/*
 * Drives the part-time order screens end to end. Orders are published and paid through the
 * OrdersTestBase helpers, and grabs are added on the server. MyTempOrderActivity,
 * TempOrderActivity and SelectGrabActivity are then built with Robolectric, and their views are
 * read and clicked. Each test logs in its own phone with its own balance. A click that sends a
 * request is followed by waitFor on server state, then settle, before the screen is read.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import cc.zendelor.bang.activity.MyTempOrderActivity;
import cc.zendelor.bang.activity.SelectGrabActivity;
import cc.zendelor.bang.activity.TempOrderActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 4: my temp orders, a temp order's detail, picking and contacting a grabber. */
public class OrdersTempTest extends OrdersTestBase {

	/**
	 * The order id goes in the "orderId" extra. settle runs before returning, so callers read the
	 * screen only after its load of that order has been handled.
	 */
	private TempOrderActivity detail(int id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TempOrderActivity.class).putExtra("orderId", id);
		TempOrderActivity screen = Robolectric.buildActivity(TempOrderActivity.class, intent).setup().get();
		settle();
		return screen;
	}

	@Test
	public void tempOrderIsListedAndPaidByBalance() throws Exception {
		LoginUser user = login("13800006201", 80);
		int id = publishTemp(user, "13912344444");
		MyTempOrderActivity screen = Robolectric.buildActivity(MyTempOrderActivity.class).setup().get();
		settle();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.order_list)).getRefreshableView();
		assertEquals(1, list.getCount());
		// getView with a null convertView builds a new row from the adapter's current data, so the
		// row reflects what the list holds now.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(String.valueOf(id), text(row, R.id.order_code));
		assertEquals("待支付", text(row, R.id.order_status));

		// Tapping the status of an unpaid row opens the pay dialog and deal confirms it. Status 1
		// on the server marks the payment as recorded.
		row.findViewById(R.id.order_status).performClick();
		clickDialog(R.id.deal);
		waitFor(() -> server.order(id).status == 1);
		settle();
		// Example: with a price of 20, the balance must read 60, within 0.001.
		assertEquals(80 - server.order(id).price, server.user(user.userId).user_balance, 0.001);
		assertEquals("支付成功", lastToast());
		// The row is rebuilt from the adapter so the check sees the data after payment, not the
		// view built before it.
		assertEquals("等待抢单", text(list.getAdapter().getView(0, null, list), R.id.order_status));
		row.performClick();
		assertEquals(TempOrderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void grabberIsChosenAndContacted() throws Exception {
		LoginUser user = login("13800006202", 80);
		int id = publishTemp(user, "13912345555");
		// Paying first puts the order at status 1, the state the list shows as waiting for grabs.
		// Only then do the two grabs below count.
		pay(id);
		server.grab(id, 90001);
		server.grab(id, 90002);
		TempOrderActivity screen = detail(id);
		// Two grabs, 90001 and then 90002, move the status on and show in the grab count.
		assertEquals("等待选人", text(screen, R.id.order_status));
		assertEquals("已有2人抢单", text(screen, R.id.grab_info));
		screen.findViewById(R.id.layout_grab).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectGrabActivity.class.getName(), pick.getComponent().getClassName());

		SelectGrabActivity grabbers = Robolectric.buildActivity(SelectGrabActivity.class, pick).setup().get();
		assertEquals("选择抢单人", text(grabbers, R.id.header_title));
		android.support.v4.view.ViewPager pager = grabbers.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Page 1 is the second grabber, 90002. The service_id wait confirms that commit chose this
		// page's grabber.
		pager.setCurrentItem(1);
		grabbers.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> server.order(id).service_id == 90002);
		settle();
		// After the choice the same screen shows only the chosen server: one page and a different
		// header.
		assertEquals("服务者信息", text(grabbers, R.id.header_title));
		assertEquals(1, pager.getAdapter().getCount());
		// The second commit no longer chooses. It starts an SMS intent to the chosen grabber's
		// phone.
		grabbers.findViewById(R.id.btn_commit).performClick();
		Intent chat = shadowOf(grabbers).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, chat.getAction());
		assertEquals(Uri.parse("smsto:13900000002"), chat.getData());

		// A fresh detail screen reloads the order, which is now in service with a complaint action
		// in the header.
		TempOrderActivity again = detail(id);
		assertEquals("服务中", text(again, R.id.order_status));
		assertEquals("投诉", text(again, R.id.header_right));
		again.findViewById(R.id.layout_grab).performClick(); // the chosen one, not the first grabber
		SelectGrabActivity chosen = Robolectric.buildActivity(SelectGrabActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		chosen.findViewById(R.id.btn_commit).performClick();
		// The same phone as before shows that the reopened picker shows 90002, even though 90001
		// grabbed first.
		assertEquals(Uri.parse("smsto:13900000002"), shadowOf(chosen).getNextStartedActivity().getData());
	}

	@Test
	public void cancellingAWaitingTempOrderRefundsIt() throws Exception {
		LoginUser user = login("13800006203", 80);
		int id = publishTemp(user, "13912346666");
		// Payment takes the price from the balance, so the cancel below must give it back.
		pay(id);
		TempOrderActivity screen = detail(id);
		assertEquals("等待抢单", text(screen, R.id.order_status));
		// Once the order is paid the pay button is not shown. The check accepts either GONE or
		// INVISIBLE.
		assertTrue(screen.findViewById(R.id.btn_pay).getVisibility() != View.VISIBLE);
		screen.findViewById(R.id.btn_cancel).performClick();
		clickDialog(R.id.deal);
		waitFor(() -> server.order(id).status == -1);
		settle();
		// The balance returns to the full 80: the refund covers the whole price.
		assertEquals(80, server.user(user.userId).user_balance, 0.001);
		assertEquals("已取消", text(screen, R.id.order_status));
	}

	@Test
	public void thePageLoadedLastIsLoadedAgainInItsPlace() throws Exception {
		LoginUser user = login("13800006204", 80);
		// Eleven orders. The phones end in 10 to 20, so each one differs.
		for (int i = 0; i < 11; i++) {
			publishTemp(user, "139123477" + (10 + i));
		}
		ActivityController<MyTempOrderActivity> c = Robolectric.buildActivity(MyTempOrderActivity.class).setup();
		settle();
		PullToRefreshListView refresh = c.get().findViewById(R.id.order_list);
		ListView list = refresh.getRefreshableView();
		// Selecting row 9 brings the end of the list into view, so the upward drag asks for the
		// next page.
		list.setSelection(9);
		idle();
		drag(refresh, -400);
		settle();
		// Eleven rows means every published order appears once, with no row repeated.
		assertEquals(11, list.getCount());
		// paying one (516), then coming back to the screen
		list.getAdapter().getView(10, null, list).findViewById(R.id.order_status).performClick();
		// After paying row 10 and after the pause and resume, the count must stay 11. The reload
		// of the last page must replace its rows, not append them again.
		clickDialog(R.id.deal);
		waitFor(() -> "支付成功".equals(lastToast()));
		settle();
		assertEquals(11, list.getCount());
		// pause then resume takes the screen through its resume path, which reloads the list.
		c.pause().resume();
		settle();
		assertEquals(11, list.getCount());
	}

	@Test
	public void theGrabAreaOfAnOrderThatFailedToLoadDoesNothing() throws Exception {
		login("13800006205", 0);
		// 424242 was never published here, so the detail load fails. Tapping the grab area must
		// then start no screen.
		TempOrderActivity screen = detail(424242);
		screen.findViewById(R.id.layout_grab).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
