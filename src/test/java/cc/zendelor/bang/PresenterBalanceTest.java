/*
 * Covers the balance screens: MyBalanceActivity shows the balance and its two record lists, and
 * ChangeActivity picks a recharge amount and pays it. PayTask.testResultStatus is a static hook
 * for the payment result. It is set only around the second attempt and reset in finally, so other
 * tests see null again.
 */
package cc.zendelor.bang;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.zendelor.bang.activity.ChangeActivity;
import cc.zendelor.bang.activity.MyBalanceActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.stub.server.BangServer;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PresenterBalanceTest extends PresenterTestBase {

	@Test
	public void theBalanceAndItsSpendingAndRechargeRecordsAreShown() throws Exception {
		LoginUser user = login("13800000601", 80);
		int id = publish(user, "13900000601");
		payByBalance(id);
		// The balance is read after payment. The screen must show it in String.valueOf's double
		// format.
		final double balance = server.user(user.userId).user_balance;
		final MyBalanceActivity screen = start(MyBalanceActivity.class);
		final ListView records = rows((PullToRefreshListView) screen.findViewById(R.id.record_list));
		waitFor(() -> String.valueOf(balance).equals(text(screen, R.id.current_balance)));
		waitFor(() -> records.getAdapter().getCount() == 1);
		// The other record tab lists no entries, because this user has only spent.
		screen.findViewById(R.id.change_record).performClick();
		settle();
		assertEquals(0, records.getAdapter().getCount());
	}

	@Test
	public void aRechargeAnsweredUnpaidFailsAndOncePaidTheNewBalanceIsShown() throws Exception {
		login("13800000602", 0);
		final ChangeActivity change = start(ChangeActivity.class);
		// Three children appear once the recharge tiers have loaded from the server.
		waitFor(() -> ((LinearLayout) change.findViewById(R.id.change_tip_layout)).getChildCount() == 3);
		assertEquals("100元", text(change, R.id.change_money));
		// Reduce at the lowest amount stays at 100, and increase steps to 200.
		change.findViewById(R.id.reduce).performClick();
		assertEquals("100元", text(change, R.id.change_money));
		change.findViewById(R.id.increase).performClick();
		assertEquals("200元", text(change, R.id.change_money));

		change.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("充值订单"));
		// The first run of digits in the dialog message is taken as the recharge order's id.
		Matcher m = Pattern.compile("(\\d+)").matcher(dialogMessage());
		assertTrue(m.find());
		clickDialog(R.id.cancel);
		// The recharge is paid on the server after the dialog is cancelled. From a 0 balance, 230
		// means the server credits 30 beyond the 200 chosen.
		server.payRecharge(Integer.parseInt(m.group(1)));
		assertEquals(230, server.user(account.user_id).user_balance, 1e-9);

		// Five seconds pass on the main looper, so any delayed work from the first attempt runs
		// before the second commit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The screen reports success under this status, as the waits below require.
		PayTask.testResultStatus = "9000";
		try {
			change.findViewById(R.id.btn_commit).performClick();
			waitFor(() -> string(R.string.change_success).equals(dialogMessage()));
			waitFor(() -> "230元".equals(text(change, R.id.balance_leave)));
			// The cached user's balance follows the new one, not only the screen text.
			assertEquals(230, storedUser().balance, 1e-9);
		} finally {
			PayTask.testResultStatus = null;
		}
	}

	@Test
	public void anInactiveEventDoesNotHideTheActiveOnesAfterIt() throws Exception {
		login("13800000603", 0);
		// The route is replaced so that a status 0 tier comes before a status 1 tier. One child
		// means the inactive tier is skipped without ending the loop over the rest.
		server.route("/Home/Order/recharge_list", c -> BangServer.Reply.ok(10000, "获取成功", Arrays.asList(
				Map.of("price", 100.0, "remarks", "", "give_price", 5.0, "status", 0),
				Map.of("price", 200.0, "remarks", "", "give_price", 30.0, "status", 1))));
		final ChangeActivity change = start(ChangeActivity.class);
		waitFor(() -> ((LinearLayout) change.findViewById(R.id.change_tip_layout)).getChildCount() == 1);
	}
}
