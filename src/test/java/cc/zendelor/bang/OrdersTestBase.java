/*
 * Gives the order tests a logged-in user, and orders created through the app's own OrderModel
 * rather than written into the server directly. Each helper builds a new OrderModel bound to the
 * shared collector handler and makes one call. It then passes reply the message code that call
 * answers with: 523 publish, 524 part-time publish, 516 balance pay, 525 choose server. Results
 * are checked by reading the server's records through server.
 */
package cc.zendelor.bang;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.stub.server.BangState;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Shared set-up of the order screen tests: the backend stand-in, a user registered and cached as
 * logged in through the app's own UserModel, orders published through the app's own OrderModel,
 * and helpers to read lists (waiting, screens and dialogs in BangTestBase).
 */
public abstract class OrdersTestBase extends BangTestBase {

	/**
	 * Collects the messages every OrderModel built here sends to collector. It is shared by all
	 * helpers of one test instance and read through reply by message code.
	 */
	private final List<Message> replies = new ArrayList<>();
	private final Handler collector = collector(replies);

	/** Registers the phone, gives it a balance and caches it as the logged-in user. */
	protected LoginUser login(String phone, double balance) throws Exception {
		// The balance is set on the server record inside the callback that receives the newly
		// registered server user.
		return registerCheckAndStoreUser(phone, serverUser -> server.setBalance(serverUser.user_id, balance));
	}

	/** Publishes an unpaid errand order to phone through the app's OrderModel; returns its id. */
	protected int publish(LoginUser user, String phone) throws Exception {
		Poi poi = new Poi();
		poi.poiName = "春熙路";
		poi.latitude = 30.6536;
		poi.longitude = 104.0781;
		new OrderModel(collector, new HashSet<BaseModel>()).publishOrder(user, 0, 2.5, poi, "3楼", phone, "", "");
		reply(replies, 523);
		// The publish reply is not used for the id. The newest order is taken as the user's
		// highest order_id: with orders 3 and 7 it returns 7. If the user has no orders, the
		// result is 0.
		List<BangState.Order> orders = server.orders(user.userId);
		int id = 0;
		for (BangState.Order o : orders) {
			id = Math.max(id, o.order_id);
		}
		return id;
	}

	/** Publishes an unpaid two-hour part-time order through the app's OrderModel; returns its id. */
	protected int publishTemp(LoginUser user, String phone) throws Exception {
		Poi poi = new Poi();
		poi.poiName = "天府广场";
		poi.latitude = 30.657452;
		poi.longitude = 104.065708;
		new OrderModel(collector, new HashSet<BaseModel>()).publishParttimeOrder(user, poi, "2号门", "0", "2030/5/6 15:30", "2", phone, "搬家");
		// Element 1 of the 524 reply holds the new order's id, so no server scan is needed here.
		return (Integer) reply(replies, 524)[1];
	}

	/** Pays the order from the balance through the app's OrderModel. */
	protected void pay(int orderId) throws Exception {
		new OrderModel(collector, new HashSet<BaseModel>()).payByBalance(orderId);
		reply(replies, 516);
	}

	/** The first seed courier grabs the paid order and is chosen through the app's OrderModel. */
	protected void courierTakes(int orderId, boolean pickedUp) throws Exception {
		// 90001 grabs on the server first, so chooseServer picks among the users who grabbed.
		server.grab(orderId, 90001);
		new OrderModel(collector, new HashSet<BaseModel>()).chooseServer(orderId, 90001);
		reply(replies, 525);
		if (pickedUp) {
			// The time in seconds since the epoch is written straight onto the server record to
			// mark the goods as picked up.
			server.order(orderId).store_time = System.currentTimeMillis() / 1000; // the courier's side
		}
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The rows the list shows now. */
	protected static ListView rows(PullToRefreshListView list) {
		return list.getRefreshableView();
	}

	/** A finger drag on the list: dy > 0 pulls down (refresh), dy < 0 pulls up (next page). */
	protected static void drag(View list, float dy) {
		// All events share downTime t, and the gesture spans 60 ms. DOWN is at the centre, then
		// five MOVEs each go a fifth of dy further (dy -400 gives -80, -160 up to -400), then UP
		// lands at the full offset. The view must already be laid out, or x and y are 0.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle();
	}
}
