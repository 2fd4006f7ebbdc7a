/*
 * Covers what follows a delivered order: rating it through CommentActivity, filing a complaint
 * through ComplaintActivity, and drawing the courier's path in MapActivity. Each test builds a
 * paid order taken by a courier through the OrdersTestBase helpers. The tests then check what the
 * server stored or what the AMap map holds.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.activity.CommentActivity;
import cc.zendelor.bang.activity.ComplaintActivity;
import cc.zendelor.bang.activity.MapActivity;
import cc.zendelor.bang.activity.MyOrderActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.widget.BangRatingBar;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.PolylineOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6 and 7: rating the courier, a complaint, the courier's path on the map. */
public class OrdersRateTest extends OrdersTestBase {

	/** A paid order the first seed courier delivered. */
	private int deliveredOrder(LoginUser user) throws Exception {
		// Publish, pay and courierTakes must run in this order, because a courier takes only a
		// paid order.
		int id = publish(user, "13912347777");
		pay(id);
		courierTakes(id, true);
		return id;
	}

	@Test
	public void finishedOrderIsRatedFromMyOrders() throws Exception {
		LoginUser user = login("13800006301", 50);
		int id = deliveredOrder(user);
		server.finish(id);
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		settle();
		orders.findViewById(R.id.btn_finished).performClick();
		settle();
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.order_list)).getRefreshableView();
		list.getAdapter().getView(0, null, list).findViewById(R.id.order_status).performClick();
		Intent intent = shadowOf(orders).getNextStartedActivity();

		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		assertEquals("张师傅", text(screen, R.id.sender_name));
		((BangRatingBar) screen.findViewById(R.id.rating_receive)).setRating(4);
		((BangRatingBar) screen.findViewById(R.id.rating_send)).setRating(3);
		((TextView) screen.findViewById(R.id.comment)).setText("送得很快");
		screen.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> server.order(id).star > 0);
		settle();
		// The expected star value averages the two ratings set here with two values of 5: (4 + 3 +
		// 5 + 5) / 4 = 4.25.
		assertEquals((4 + 3 + 5 + 5) / 4f, server.order(id).star, 0.001);
		assertEquals("评价成功", lastToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void complaintNeedsAReasonOrTextAndIsSent() throws Exception {
		LoginUser user = login("13800006302", 50);
		int id = deliveredOrder(user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class)
				.putExtra("orderId", id).putExtra("orderType", 0);
		ComplaintActivity screen = Robolectric.buildActivity(ComplaintActivity.class, intent).setup().get();
		settle();
		ListView reasons = screen.findViewById(R.id.reason_list);
		// The reason list holds three entries, and entry 1 is the one selected below.
		assertEquals(3, reasons.getCount());
		assertEquals("服务态度差", reasons.getAdapter().getItem(1));

		screen.findViewById(R.id.btn_commit).performClick();
		// With neither a reason nor text, commit only shows this toast. The wait on the next
		// commit relies on that toast starting with 请.
		assertEquals("请选择投诉原因或填写投诉内容", lastToast());
		reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.btn_select).performClick();
		((TextView) screen.findViewById(R.id.complaint_txt)).setText("态度不好");
		screen.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> !lastToast().startsWith("请"));
		assertEquals("投诉已提交", lastToast());
		// After a successful submission the complaint text is cleared.
		assertEquals("", text(screen, R.id.complaint_txt));

		screen.findViewById(R.id.header_right).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		// The header button dials the service_phone string resource.
		assertEquals(Uri.parse("tel:" + screen.getString(R.string.service_phone)), dial.getData());
	}

	@Test
	public void courierPathIsDrawnOnTheMap() throws Exception {
		LoginUser user = login("13800006303", 50);
		int id = deliveredOrder(user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("orderId", String.valueOf(id));
		Robolectric.buildActivity(MapActivity.class, intent).setup();
		// The delivered order has no path points yet, so the map screen only shows the empty-track
		// toast.
		waitFor(() -> "暂无配送轨迹".equals(lastToast()));

		server.addPathPoint(id, 30.6574, 104.0657);
		server.addPathPoint(id, 30.6560, 104.0700);
		server.addPathPoint(id, 30.6536, 104.0781);
		// A new MapActivity is built after adding three points, so it loads them at startup.
		MapActivity screen = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
		// The polyline is added only after the path request returns, hence the wait.
		waitFor(() -> map.getPolylines().size() == 1);
		PolylineOptions line = map.getPolylines().get(0);
		assertEquals(3, line.getPoints().size());
		// drawn in the order the courier went, ending (camera and marker) at the last point
		assertEquals(30.6574, line.getPoints().get(0).latitude, 1e-6);
		assertEquals(30.6536, line.getPoints().get(2).latitude, 1e-6);
		assertEquals(1, map.getMarkers().size());
		// Passing an empty list to onTraceProcessing leaves the single polyline as it was.
		screen.onTraceProcessing(0, 0, new ArrayList<>()); // an empty batch from the trace service draws nothing
		assertEquals(1, map.getPolylines().size());
	}
}
