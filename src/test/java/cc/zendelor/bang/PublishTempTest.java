/*
 * Covers temp orders, from the temp tab through OrderInfoActivity's duration and date popups to
 * TempConfigActivity. There a tip is added and the order is published to the local server. popup()
 * returns the application's latest popup, so each call must come after the click that opens the
 * popup it means. tempInfo() builds a temp order's param, so the last two tests start the info
 * screen directly. One of them shifts the default time zone so that local time is 23:30.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.zendelor.bang.activity.MainActivity;
import cc.zendelor.bang.activity.OrderInfoActivity;
import cc.zendelor.bang.activity.TempConfigActivity;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.stub.server.BangState;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: a temp (part-time) order: temp tab, address step, confirm screen. */
public class PublishTempTest extends PublishTestBase {

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void publishesTempOrderWithTip() throws Exception {
		login("13800004001", 100, 0, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_temp).performClick();
		idle();
		main.findViewById(R.id.layout_address).performClick();
		pickPlace(main, "宽窄巷子");
		assertEquals("宽窄巷子", text(main, R.id.address));
		((TextView) main.findViewById(R.id.temp_content)).setText("搬家帮忙");
		main.findViewById(R.id.btn_temp_commit).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());

		OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, next).setup().get();
		assertEquals("宽窄巷子", text(info, R.id.poi_name));
		((TextView) info.findViewById(R.id.address)).setText("2号院");
		info.findViewById(R.id.layout_duration).performClick();
		// In the duration popup, btn_ten gives 2 hours, as the text and order.time show; btn_five
		// gives 1 in the last test.
		popup().getContentView().findViewById(R.id.btn_ten).performClick();
		popup().getContentView().findViewById(R.id.btn_commit).performClick();
		assertEquals("2小时", text(info, R.id.duration));
		info.findViewById(R.id.layout_date).performClick();
		((WheelView) popup().getContentView().findViewById(R.id.day)).setCurrentItem(0); // 明天
		popup().getContentView().findViewById(R.id.btn_commit).performClick();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// The date text is year/month/day with no zero padding. Calendar months start at 0, hence
		// the +1, and the hour stays at 00:00.
		String day = tomorrow.get(Calendar.YEAR) + "/" + (tomorrow.get(Calendar.MONTH) + 1) + "/" + tomorrow.get(Calendar.DAY_OF_MONTH);
		assertEquals(day + " 00:00", text(info, R.id.date));
		((TextView) info.findViewById(R.id.order_your_phone)).setText("13712345678");
		info.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(info).getNextStartedActivity();
		assertEquals(TempConfigActivity.class.getName(), confirm.getComponent().getClassName());

		TempConfigActivity config = Robolectric.buildActivity(TempConfigActivity.class, confirm).setup().get();
		// The confirm screen joins the place, the detail address and the phone.
		assertEquals("宽窄巷子2号院,13712345678", text(config, R.id.address));
		// For 2 hours the base price is 50; the tip of 5 makes 55, which is also the stored price.
		assertEquals("50元", text(config, R.id.money));
		config.findViewById(R.id.layout_fee).performClick();
		popup().getContentView().findViewById(R.id.btn_five).performClick();
		popup().getContentView().findViewById(R.id.btn_commit).performClick();
		assertEquals("55元", text(config, R.id.money));
		config.findViewById(R.id.btn_commit).performClick();
		clickDialog(R.id.deal);
		waitFor(() -> shadowOf(config).peekNextStartedActivity() != null);
		// After publishing, the confirm screen returns to MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());

		BangState.Order order = server.orders(account.user_id).get(0);
		assertEquals(2, order.order_type);
		assertEquals(55, order.price, 0.001);
		assertEquals(5, order.tip, 0.001);
		assertEquals(2, order.time);
		assertEquals("13712345678", order.phone);
		assertEquals("宽窄巷子_2号院", order.address);
		assertEquals("搬家帮忙", order.remarks);
	}

	private static Intent tempInfo() {
		// The two keys the info screen reads: type, and a Poi as JSON at the home point, so no
		// search is needed.
		Map<String, String> param = new HashMap<>();
		param.put("type", "1");
		param.put("poi", GsonUtil.toJson(new Poi("p1", "宽窄巷子", "", HOME_LAT, HOME_LNG)));
		return new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("param", GsonUtil.toJson(param));
	}

	@Test
	public void afterHalfPastElevenTodayOffersNoHourAndCommitTakesNoDate() throws Exception {
		login("13800004002", 100, 0, 0);
		TimeZone zone = TimeZone.getDefault();
		// offset is the shift that makes local time-of-day 23:30 now, and floorMod keeps it within
		// 0 to one day. For example, at 10:00 UTC the offset is 13.5 h.
		long day = 86_400_000L, offset = Math.floorMod((23 * 60 + 30) * 60_000L - System.currentTimeMillis(), day);
		// Offsets of half a day or more become negative, e.g. 13.5 h becomes -10.5 h, which still
		// yields 23:30 local time.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset < day / 2 ? offset : offset - day), "23:30"));
		try {
			OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, tempInfo()).setup().get();
			String unset = text(info, R.id.date);
			info.findViewById(R.id.layout_date).performClick();
			// At 23:30 no hour is left to offer today, so the hour wheel is empty.
			assertEquals(0, ((WheelView) popup().getContentView().findViewById(R.id.hour)).getAdapter().getItemsCount());
			popup().getContentView().findViewById(R.id.btn_commit).performClick();
			// Committing with no hour leaves the date text unset.
			assertEquals(unset, text(info, R.id.date));
		} finally {
			// Restores the zone in finally so later tests keep the real default.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aRecreatedOrderInfoScreenShowsOneWorkingForm() throws Exception {
		login("13800004003", 100, 0, 0);
		ActivityController<OrderInfoActivity> c = Robolectric.buildActivity(OrderInfoActivity.class, tempInfo()).setup();
		// recreate destroys and rebuilds the activity. The content container must then hold a
		// single form, and that form must still respond.
		c.recreate();
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.content)).getChildCount());
		c.get().findViewById(R.id.layout_duration).performClick();
		popup().getContentView().findViewById(R.id.btn_five).performClick();
		popup().getContentView().findViewById(R.id.btn_commit).performClick();
		// btn_five gives a duration of 1 hour.
		assertEquals("1小时", text(c.get(), R.id.duration));
	}
}
