/*
 * Drives a carry order through Robolectric screens against the local BangServer. MainActivity
 * picks a destination and shows the freight, and its continue button starts OrderInfoActivity with
 * a JSON "param" extra. That screen's commit publishes the order, and the tests then check the
 * server's stored orders and its request log. Robolectric only records started activities, so each
 * next screen is built by hand from the captured intent or param. pickDestination must run first,
 * because it sets the screen and main fields that tapContinue reads.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.zendelor.bang.activity.ChargeActivity;
import cc.zendelor.bang.activity.LoginActivity;
import cc.zendelor.bang.activity.MainActivity;
import cc.zendelor.bang.activity.MyOrderActivity;
import cc.zendelor.bang.activity.OrderInfoActivity;
import cc.zendelor.bang.stub.server.BangState;

import com.amap.api.services.route.RouteSearch;
import com.igexin.sdk.PushManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.DecimalFormat;

import standin.Places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: a carry order from the main screen's carry tab through the address step. */
public class PublishCarryTest extends PublishTestBase {

	/** 春熙路步行街 in the stand-in places list. */
	private static final Places.Place DEST = Places.ALL.get(1);

	/**
	 * Controller from the latest pickDestination call; peakOnOffSetsPeakParameter uses it to pause
	 * and resume that same activity.
	 */
	private ActivityController<MainActivity> screen;
	/**
	 * Activity held by screen. It stays null until pickDestination runs, and tapContinue and the
	 * tests act on it.
	 */
	private MainActivity main;

	/** Main screen, peak area shown (with or without props), destination picked, freight shown; returns the freight. */
	private double pickDestination() throws Exception {
		// Builds a fresh main screen on every call, so a test that logs in again sees the new
		// account's settings, not the old screen's.
		main = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
		// Waits until the peak area is shown before touching the address row, with or without
		// props.
		waitFor(() -> main.findViewById(R.id.peak_layout).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.layout_address).performClick();
		pickPlace(main, "春熙路");
		assertEquals(DEST.name, text(main, R.id.address));
		// The freight arrives asynchronously, so the wait holds until the text is a plain number
		// with its unit; for example "12.5元" parses to 12.5 below.
		waitFor(() -> text(main, R.id.money).matches("[0-9.]+元"));
		return Double.parseDouble(text(main, R.id.money).replace("元", ""));
	}

	/**
	 * Taps continue and returns the param that was handed to the next screen.
	 * getNextStartedActivity removes the intent it returns, so repeated calls each read only their
	 * own intent.
	 */
	private JsonObject tapContinue() {
		main.findViewById(R.id.btn_commit).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
		// The param travels as a JSON string extra, so it is parsed back into an object for key
		// checks.
		return JsonParser.parseString(next.getStringExtra("param")).getAsJsonObject();
	}

	/**
	 * Starts the address step from a param like the one tapContinue returns, fills the detail
	 * address and contact phone, then taps btn_well and commits. The dialog that follows is left
	 * to the caller.
	 */
	private OrderInfoActivity fillAddressStep(JsonObject param) throws Exception {
		// Serialising the JsonObject back to a string gives the same kind of string extra the main
		// screen sent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("param", param.toString());
		OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
		// The place picked on the main screen must have carried over into the address step.
		assertEquals(DEST.name, text(info, R.id.poi_name));
		((TextView) info.findViewById(R.id.address)).setText("3楼");
		((TextView) info.findViewById(R.id.order_custom_phone)).setText("13912345678");
		info.findViewById(R.id.btn_well).performClick();
		info.findViewById(R.id.btn_commit).performClick();
		return info;
	}

	@Test
	public void publishesCarryOrderWithPeakAndTip() throws Exception {
		// Balance 100 and one peak prop, so the order publishes without recharge and the prop can
		// be used up.
		login("13800003001", 100, 1, 0);
		double freight = pickDestination();
		main.findViewById(R.id.money_detail).performClick();
		PopupWindow detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(detail.isShowing());
		ViewGroup rows = detail.getContentView().findViewById(R.id.price_layout);
		java.util.List<String> titles = new java.util.ArrayList<>();
		// Starts at child 1, skipping the first child of price_layout, and collects each remaining
		// row's title.
		for (int i = 1; i < rows.getChildCount(); i++) {
			titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		// The collected list is the failure message, so a missing row shows which titles were
		// present.
		assertTrue(titles.toString(), titles.contains("起步价"));
		detail.dismiss();

		// Peak must be on before continue; this is what puts peak_id "1" into the param and
		// consumes the prop.
		main.findViewById(R.id.peak_on).performClick();
		main.findViewById(R.id.layout_fee).performClick();
		PopupWindow fee = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// In the tip popup, btn_ten sets a tip of 10, which the fee row then shows.
		fee.getContentView().findViewById(R.id.btn_ten).performClick();
		fee.getContentView().findViewById(R.id.btn_commit).performClick();
		assertEquals("10元", text(main, R.id.fee));

		OrderInfoActivity info = fillAddressStep(tapContinue());
		assertEquals("易碎品", text(info, R.id.order_remark));
		// Answering the dialog with deal publishes the order, and MyOrderActivity then opens.
		clickDialog(R.id.deal); // 余额足够: 确定
		// Publishing is asynchronous. peek waits without taking the intent, and the next line
		// consumes it.
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		assertEquals(MyOrderActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		BangState.Order order = server.orders(account.user_id).get(0);
		// The stored price is freight plus tip; for example, a freight of 12.5 with a 10 tip gives
		// 22.5.
		assertEquals(freight + 10, order.price, 0.001);
		assertEquals(10, order.tip, 0.001);
		assertEquals("1", order.peak_id);
		// The single prop given at login is spent by this peak order.
		assertEquals(0, account.peak_nums);
		// The stored address is the place name and the typed detail joined by an underscore.
		assertEquals(DEST.name + "_3楼", order.address);
		assertEquals("易碎品", order.remarks);
		assertEquals("13912345678", order.phone);
		assertEquals(DEST.lat, order.address_lat, 1e-6);
	}

	/** calculate_freight gets one item, the shop's city and the straight-line km (navigation 0) or the route km. */
	@Test
	public void freightRequestCarriesStraightLineOrRouteDistance() throws Exception {
		// Distances are shown and sent with one decimal; for example, 4321 m divided by 1000
		// becomes "4.3".
		DecimalFormat km = new DecimalFormat("#0.0");
		// Straight-line metres from the shop's home point to the destination, used as the expected
		// value for both cases.
		double line = Places.distance(HOME_LAT, HOME_LNG, DEST.lat, DEST.lng);
		login("13800003002", 0, 0, 0);
		pickDestination();
		String straight = km.format(line / 1000);
		assertEquals(straight + "公里", text(main, R.id.distance));
		assertTrue(server.log().stream().anyMatch(l -> l.contains("calculate_freight")
				&& l.contains("nums=[1]") && l.contains("city=[成都]") && l.contains("distance=[" + straight + "]")));

		// A second login with the last argument set to 1 switches the freight request to route
		// distance.
		login("13800003003", 0, 0, 1);
		pickDestination();
		// Route km is the straight line scaled by RouteSearch.ROAD_FACTOR, so the two log matches
		// tell the two cases apart.
		String route = km.format(line * RouteSearch.ROAD_FACTOR / 1000);
		assertEquals(route + "公里", text(main, R.id.distance));
		assertTrue(server.log().stream().anyMatch(l -> l.contains("calculate_freight") && l.contains("distance=[" + route + "]")));
	}

	/** peak_id goes on only while "peak on" is selected, and off again with the selection on a resume. */
	@Test
	public void peakOnOffSetsPeakParameter() throws Exception {
		// Two props, so peak can be switched on.
		login("13800003004", 0, 2, 0);
		pickDestination();
		assertTrue(main.findViewById(R.id.peak_off).isSelected());
		main.findViewById(R.id.peak_on).performClick();
		// Each tapContinue consumes its own intent, so the three checks read three separate
		// params.
		assertEquals("1", tapContinue().get("peak_id").getAsString());
		main.findViewById(R.id.peak_off).performClick();
		// With peak off, peak_id is sent as an empty string, not left out; a missing key would
		// make get return null and the call would throw.
		assertEquals("", tapContinue().get("peak_id").getAsString());
		main.findViewById(R.id.peak_on).performClick();
		// Pausing and resuming the same activity resets the selection to off, so the param drops
		// peak_id again.
		screen.pause().resume();
		assertTrue(main.findViewById(R.id.peak_off).isSelected());
		assertEquals("", tapContinue().get("peak_id").getAsString());
	}

	/** A short balance publishes and opens recharge; "continue" hands the order and its price on. */
	@Test
	public void shortBalancePublishesThenCharges() throws Exception {
		// A balance of 1 is below the freight, so the dialog after commit takes the short-balance
		// path.
		login("13800003005", 1, 0, 0);
		double freight = pickDestination();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_buy).getVisibility()); // no props: buy
		OrderInfoActivity info = fillAddressStep(tapContinue());
		// Choosing cancel publishes anyway, then opens recharge instead of the order list.
		clickDialog(R.id.cancel); // 继续发布
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent charge = shadowOf(info).getNextStartedActivity();
		assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
		BangState.Order order = server.orders(account.user_id).get(0);
		// ChargeActivity receives the new order's id and the freight as the amount to pay, while
		// the order stays at status 0.
		assertEquals(order.order_id, charge.getIntExtra("orderId", 0));
		assertEquals(freight, charge.getDoubleExtra("money", 0), 0.001);
		assertEquals(0, order.status);
	}

	/** A session taken over elsewhere, seen on the address step: logged out, push stopped, as on the main screen. */
	@Test
	public void replacedSessionOnAddressStepLogsOutAndStopsPush() throws Exception {
		login("13800003007", 100, 0, 0);
		pickDestination();
		JsonObject param = tapContinue();
		// Push is switched on first, so the final assertion shows that the session check turned it
		// off.
		PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
		// Changing the sign held for the account on the server makes the app's stored session
		// stale.
		account.server_sign = "taken-over-elsewhere";
		// The address step is built after the sign changed, so its own session check is what sends
		// the user to LoginActivity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("param", param.toString());
		OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertNull(storedUser());
		assertFalse(PushManager.getInstance().isPushTurnedOn(RuntimeEnvironment.getApplication()));
	}

	/** A refused publish lands in the failure handler: its message is shown and nothing opens. */
	@Test
	public void refusedPublishShowsServerMessage() throws Exception {
		login("13800003006", 100, 1, 0);
		pickDestination();
		main.findViewById(R.id.peak_on).performClick();
		JsonObject param = tapContinue();
		// The param still carries peak_id "1", but the server's count is zeroed before commit, so
		// the server refuses the publish.
		account.peak_nums = 0; // used up meanwhile
		OrderInfoActivity info = fillAddressStep(param);
		clickDialog(R.id.deal);
		// Waits for the publish request to reach the log, then settle lets the failure handler run
		// before the toast is read.
		waitFor(() -> server.log().stream().anyMatch(l -> l.contains("Order/push")));
		settle();
		assertEquals("巅峰时刻道具不足", lastToast());
		// No screen is started on failure, and no order is stored.
		assertNull(shadowOf(info).peekNextStartedActivity());
		assertTrue(server.orders(account.user_id).isEmpty());
	}
}
