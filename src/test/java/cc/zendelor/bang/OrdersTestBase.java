package cc.zendelor.bang;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.stub.server.BangServer;
import cc.zendelor.bang.stub.server.BangState;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.util.ServerConfig;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the order screen tests: the backend stand-in, a user registered and cached as
 * logged in through the app's own UserModel, orders published through the app's own OrderModel,
 * and helpers to wait, read the screen and answer dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OrdersTestBase {

	protected BangServer server;
	protected BangState.User account;
	private final List<Message> replies = new ArrayList<>();
	private final Handler collector = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add(Message.obtain(msg));
		}
	};

	@Before
	public void startServer() throws Exception {
		server = new BangServer().start(0);
		System.setProperty(ServerConfig.PROPERTY, server.url());
	}

	@After
	public void stopServer() {
		System.clearProperty(ServerConfig.PROPERTY);
		server.stop();
	}

	/** Registers the phone, gives it a balance and caches it as the logged-in user. */
	protected LoginUser login(String phone, double balance) throws Exception {
		UserModel model = new UserModel(collector, new HashSet<BaseModel>());
		model.sendSmsCode(phone, 1, 2);
		reply(256);
		model.register(phone, "secret1", server.lastSms(phone));
		account = server.user(((LoginUser) reply(259)[1]).userId);
		server.setBalance(account.user_id, balance);
		model.checkUser(account.user_id, account.server_sign);
		LoginUser user = (LoginUser) reply(262)[2];
		PrefsCache.getInstance().setContext(RuntimeEnvironment.getApplication());
		PrefsCache.getInstance().open("userCache").put("login_user", GsonUtil.toJson2(user));
		return user;
	}

	/** Publishes an unpaid errand order to phone through the app's OrderModel; returns its id. */
	protected int publish(LoginUser user, String phone) throws Exception {
		Poi poi = new Poi();
		poi.poiName = "春熙路";
		poi.latitude = 30.6536;
		poi.longitude = 104.0781;
		new OrderModel(collector, new HashSet<BaseModel>()).publishOrder(user, 0, 2.5, poi, "3楼", phone, "", "");
		reply(523);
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
		return (Integer) reply(524)[1];
	}

	/** Pays the order from the balance through the app's OrderModel. */
	protected void pay(int orderId) throws Exception {
		new OrderModel(collector, new HashSet<BaseModel>()).payByBalance(orderId);
		reply(516);
	}

	/** The first seed courier grabs the paid order and is chosen through the app's OrderModel. */
	protected void courierTakes(int orderId, boolean pickedUp) throws Exception {
		server.grab(orderId, 90001);
		new OrderModel(collector, new HashSet<BaseModel>()).chooseServer(orderId, 90001);
		reply(525);
		if (pickedUp) {
			server.order(orderId).store_time = System.currentTimeMillis() / 1000; // the courier's side
		}
	}

	/** Waits for the model reply of this type and checks it succeeded. */
	private Object[] reply(final int type) throws Exception {
		final Object[][] found = new Object[1][];
		waitFor(() -> {
			for (Message m : replies) {
				if (m.arg1 == type) {
					replies.remove(m);
					assertEquals("reply " + type + ": " + ((Object[]) m.obj)[0], 1, m.what);
					found[0] = (Object[]) m.obj;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Runs the main looper (short sleeps between rounds) until the condition holds; 10 s at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("condition not met in time");
	}

	/** Lets replies the server already gave reach the screen (about 0.3 s). */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 12; i++) {
			idle();
			Thread.sleep(25);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	/** Clicks a button (R.id.deal or R.id.cancel) of the dialog shown last. */
	protected static void clickDialog(int buttonId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(buttonId).performClick();
		idle();
	}

	/** The rows the list shows now. */
	protected static ListView rows(PullToRefreshListView list) {
		return list.getRefreshableView();
	}

	/** A finger drag on the list: dy > 0 pulls down (refresh), dy < 0 pulls up (next page). */
	protected static void drag(View list, float dy) {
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
