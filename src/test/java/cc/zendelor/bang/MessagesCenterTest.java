/*
 * Tests the message center and its lists against messages seeded on the server. The center shows
 * unread badges; tapping a section opens a paged list; tapping a row opens the notice, the wallet
 * record or the order screen. Pausing and resuming the center refreshes the badges after reading.
 * The lists also load a second page without repeating rows when the user comes back, and say so
 * when pulling up finds no more.
 */
package cc.zendelor.bang;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.activity.MessageCenterActivity;
import cc.zendelor.bang.activity.MessagePersonalActivity;
import cc.zendelor.bang.activity.MessageSystemActivity;
import cc.zendelor.bang.activity.MoneyRecordActivity;
import cc.zendelor.bang.activity.SystemMsgActivity;
import cc.zendelor.bang.activity.TempOrderActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Message;
import cc.zendelor.bang.stub.server.MessageScreenEndpoints;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the message center, system notices and personal (wallet / order) messages. */
public class MessagesCenterTest extends MessagesTestBase {

	@Test
	public void publishedNoticeShowsInListAndOpens() throws Exception {
		login("13800002001");
		String text = "<p style=\"color:#c00\">端午期间正常配送，满100元减10%。</p>";
		// The notice text holds '#' and '%' on purpose, so it only shows intact when loaded as
		// HTML data.
		int id = MessageScreenEndpoints.publishNotice(server, "端午配送安排", text, "");

		ActivityController<MessageCenterActivity> center = launch(MessageCenterActivity.class, null);
		TextView sysUnread = center.get().findViewById(R.id.sys_unread);
		// The badge appears only after the center has fetched the unread state from the server.
		waitFor("unread notices", () -> sysUnread.getVisibility() == View.VISIBLE);

		center.get().findViewById(R.id.layout_system).performClick();
		MessageSystemActivity system = follow(MessageSystemActivity.class);
		PullToRefreshListView list = system.findViewById(R.id.message_list);
		ListView rows = list.getRefreshableView();
		// Four rows are the three notices the server already holds plus the one just published,
		// which comes first.
		waitFor("notices", () -> rows.getAdapter().getCount() == 4);
		assertEquals("端午配送安排", ((Message) rows.getAdapter().getItem(0)).title);
		// The list records the highest notice id it has shown, so the center can then treat every
		// notice as seen.
		assertEquals(id, (int) PrefsCache.getInstance().open("userCache").get("msg_sys_max", 0));

		tapRow(list, 0);
		SystemMsgActivity notice = follow(SystemMsgActivity.class);
		assertEquals("端午配送安排", ((TextView) notice.findViewById(R.id.header_title)).getText().toString());
		WebView web = notice.findViewById(R.id.web_view);
		waitFor("notice text", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// endsWith allows for a wrapper the screen may put before the notice's HTML.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith(text)); // as HTML, not as a URL

		// back in the center, every notice has been seen
		center.pause().resume();
		waitFor("badge cleared", () -> sysUnread.getVisibility() == View.GONE);
	}

	@Test
	public void personalMessagesAreMarkedReadAndOpenWhatTheyName() throws Exception {
		LoginUser user = login("13800002002");
		MessageScreenEndpoints.sendMessage(server, user.userId, 1, "充值成功", "充值 100 元已到账", 0);
		// Publishes a part-time order for this user, which is what creates the order message.
		post("/Home/Order/parttime_push", "user_id=" + user.userId + "&address=A&time=2&start_time=1700000000&phone=13900000009");

		ActivityController<MessageCenterActivity> center = launch(MessageCenterActivity.class, null);
		TextView moneyUnread = center.get().findViewById(R.id.money_unread);
		TextView orderUnread = center.get().findViewById(R.id.account_unread);
		waitFor("badges", () -> moneyUnread.getVisibility() == View.VISIBLE && orderUnread.getVisibility() == View.VISIBLE);

		center.get().findViewById(R.id.layout_money).performClick();
		MessagePersonalActivity wallet = follow(MessagePersonalActivity.class);
		assertEquals("钱包消息", ((TextView) wallet.findViewById(R.id.header_title)).getText().toString());
		PullToRefreshListView list = wallet.findViewById(R.id.message_list);
		waitFor("wallet messages", () -> list.getRefreshableView().getAdapter().getCount() == 1);
		// Opening the wallet list has to mark its messages read on the server, not just on screen.
		waitFor("marked read", () -> MessageScreenEndpoints.unread(server, user.userId, 1) == 0);
		tapRow(list, 0);
		assertEquals(MoneyRecordActivity.class.getName(), nextStarted().getComponent().getClassName());

		center.get().findViewById(R.id.layout_order).performClick();
		MessagePersonalActivity orders = follow(MessagePersonalActivity.class);
		PullToRefreshListView orderList = orders.findViewById(R.id.message_list);
		waitFor("order messages", () -> orderList.getRefreshableView().getAdapter().getCount() == 1);
		Message published = (Message) orderList.getRefreshableView().getAdapter().getItem(0);
		tapRow(orderList, 0);
		// a part-time order (order_type 2) opens the temp order screen
		android.content.Intent open = nextStarted();
		assertEquals(TempOrderActivity.class.getName(), open.getComponent().getClassName());
		// The order screen gets the message's orderId, and the next line ties that id to the order
		// the server created.
		assertEquals(published.orderId, open.getIntExtra("orderId", 0));
		assertEquals(server.orders(user.userId).get(0).order_id, published.orderId);

		center.pause().resume();
		waitFor("badges cleared", () -> moneyUnread.getVisibility() == View.GONE && orderUnread.getVisibility() == View.GONE);
	}

	@Test
	public void laterPagesAreNotRepeatedOnReturn() throws Exception {
		LoginUser user = login("13800002004");
		// 11 of each, which is more than one page, so the lists need a second page.
		for (int i = 0; i < 11; i++) {
			MessageScreenEndpoints.publishNotice(server, "通知" + i, "<p>x</p>", "");
			MessageScreenEndpoints.sendMessage(server, user.userId, 1, "到账" + i, "充值已到账", 0);
		}
		ActivityController<MessageSystemActivity> system = launch(MessageSystemActivity.class, null);
		// 14 system notices are the 3 held by the server plus the 11 added; the wallet list has
		// only the 11.
		secondPageThenBack(system, system.get().findViewById(R.id.message_list), 14);
		ActivityController<MessagePersonalActivity> wallet = launch(MessagePersonalActivity.class, null);
		secondPageThenBack(wallet, wallet.get().findViewById(R.id.message_list), 11);
	}

	@Test
	public void pullingPastTheLastPageKeepsTheListAndSaysSo() throws Exception {
		login("13800002003");
		MessageSystemActivity system = launch(MessageSystemActivity.class, null).get();
		PullToRefreshListView list = system.findViewById(R.id.message_list);
		waitFor("notices", () -> list.getRefreshableView().getAdapter().getCount() == 3);

		// A negative drag pulls up to load the next page; a positive one pulls down to reload.
		drag(list, -300);
		waitFor("no more tip", () -> "没有更多系统消息了".equals(lastToast()));
		// The empty last page must leave the rows already shown in place.
		assertEquals(3, list.getRefreshableView().getAdapter().getCount());

		// pulling down reloads page 0 in place
		MessageScreenEndpoints.publishNotice(server, "新通知", "<p>x</p>", "");
		drag(list, 300);
		waitFor("reloaded", () -> list.getRefreshableView().getAdapter().getCount() == 4);
	}
}
