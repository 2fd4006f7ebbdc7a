/*
 * Covers the list screens a logged-in user reaches: invite records, feedback with replies, coupons
 * picked for a result, tags, a user's profile and a single message. Each test first seeds server
 * state, either through users() or through the program's own models. It then opens the screen with
 * open() and waits for the adapter count before reading rows, since rows are filled only after the
 * load returns. The list and rowText helpers unwrap the pull-to-refresh wrapper to its inner
 * ListView and read one TextView of a freshly drawn row.
 */
package cc.zendelor.bang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.activity.FeedBackListActivity;
import cc.zendelor.bang.activity.InviteActivity;
import cc.zendelor.bang.activity.InviteRecordActivity;
import cc.zendelor.bang.activity.IssueDetailActivity;
import cc.zendelor.bang.activity.MyCouponActivity;
import cc.zendelor.bang.activity.TagManageActivity;
import cc.zendelor.bang.activity.ViewMessageActivity;
import cc.zendelor.bang.activity.ViewUserInfoActivity;
import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.domain.Coupon;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.stub.server.MessageScreenEndpoints;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-10: invite and its records, feedback list, coupons, tags, a user's profile, a message. */
public class TaskUserListsTest extends TaskUserTestBase {

	/**
	 * Pull-to-refresh screens wrap the real ListView, and it is that inner list's adapter the
	 * assertions count.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	@Test
	public void inviteShowsTheCodeAndTheRecordsListTheFriends() throws Exception {
		Activity invite = open(InviteActivity.class, null);
		// The invite text must contain the user's own invite code, preceded by a space.
		waitFor("invite text", () -> text(invite, R.id.invite).contains("注册时填写邀请码 " + user.userInviteCode));
		click(invite, R.id.btn_right);
		assertScreen(InviteRecordActivity.class, started(invite));

		// Two friends accept the invite: the first gets a remark, and the second's id is kept to
		// check the detail link. Row 0 shows the second one accepted.
		users().acceptInvite(server.state(), user.userInviteCode, "13700004444").remark = "已邀请";
		String id = users().acceptInvite(server.state(), user.userInviteCode, "13700003333").id;
		Activity records = open(InviteRecordActivity.class, null);
		ListView list = list(records, R.id.invite_record_list);
		waitFor("records", () -> list.getAdapter().getCount() == 2);
		assertEquals("13700003333", rowText(list, 0, R.id.invite_account_text));
		// Kept so the adapter can later redraw another row into this same view.
		View recycled = row(list, 0);
		recycled.findViewById(R.id.action_button).performClick();
		Intent detail = started(records);
		assertScreen(IssueDetailActivity.class, detail);
		// The action button of an accepted invite opens that issue's detail, passing its id.
		assertEquals(id, detail.getStringExtra("id"));
		// the sent invite's row, drawn on that recycled view, opens nothing
		list.getAdapter().getView(1, recycled, list).findViewById(R.id.action_button).performClick();
		// Null means the click started no screen at all.
		assertNull(shadowOf(records).getNextStartedActivity());
	}

	@Test
	public void feedbackListShowsWhatTheUserSentAndTheReply() throws Exception {
		// Submitted through the program's own UserModel so the upload path is covered too; the
		// reply is then added on the server by the stored feedback's id.
		new UserModel(new Handler(Looper.getMainLooper()), new HashSet<BaseModel>()).submitAdvice(user.userId, "希望增加夜间配送");
		waitFor("advice stored", () -> !users().feedbacks(user.userId).isEmpty());
		users().replyFeedback(server.state(), users().feedbacks(user.userId).get(0).id, "已安排");

		Activity feedbacks = open(FeedBackListActivity.class, null);
		ListView list = list(feedbacks, R.id.feed_back_list);
		waitFor("feedbacks", () -> list.getAdapter().getCount() == 1);
		assertEquals("希望增加夜间配送", rowText(list, 0, R.id.comment_text));
		ListView replies = (ListView) row(list, 0).findViewById(R.id.reply_listview);
		// Replies render in a nested ListView whose rows are plain TextViews: a fixed label and a
		// full-width colon, then the reply text.
		assertEquals("客服：已安排", ((TextView) replies.getAdapter().getView(0, null, replies)).getText().toString());
	}

	@Test
	public void selectingACouponReturnsIt() throws Exception {
		// One coupon worth 5 that expires in 3 days; the status text shows that day count.
		users().giveCoupon(server.state(), user.userId, 5, 3);
		Bundle extras = new Bundle();
		// With selectCoupon set, a row click finishes the screen with RESULT_OK and puts the
		// Coupon in the coupon extra.
		extras.putBoolean("selectCoupon", true);
		Activity coupons = open(MyCouponActivity.class, extras);
		ListView list = list(coupons, R.id.listview);
		waitFor("coupons", () -> list.getAdapter().getCount() == 1);
		assertEquals("5", rowText(list, 0, R.id.price_text));
		assertEquals("还有3天过期", rowText(list, 0, R.id.coupon_status_text));
		row(list, 0).performClick();
		assertTrue(coupons.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
		assertEquals(5, ((Coupon) shadowOf(coupons).getResultIntent().getSerializableExtra("coupon")).price);
	}

	@Test
	public void tagsAreAddedSelectedAndRemoved() throws Exception {
		Activity tags = open(TagManageActivity.class, null);
		GridView suggested = (GridView) tags.findViewById(R.id.suggested_tags);
		GridView mine = (GridView) tags.findViewById(R.id.my_labels);
		GridView selected = (GridView) tags.findViewById(R.id.selected_labels);
		// Eight suggested tags must load from the server before any click.
		waitFor("suggestions", () -> suggested.getAdapter().getCount() == 8);

		// Clicking a suggestion saves it as the user's tag. Clicking it in the user's labels
		// selects it, and the server's map turns TRUE. Clicking it in the selected grid unselects
		// it, and the value goes back to FALSE.
		suggested.getAdapter().getView(0, null, suggested).performClick();
		waitFor("saved", () -> mine.getAdapter().getCount() == 1);
		mine.getAdapter().getView(0, null, mine).performClick();
		waitFor("selected", () -> selected.getAdapter().getCount() == 1);
		assertEquals(Boolean.TRUE, users().tagsOf(user.userId).values().iterator().next());
		selected.getAdapter().getView(0, null, selected).performClick();
		waitFor("removed", () -> selected.getAdapter().getCount() == 0);
		assertEquals(Boolean.FALSE, users().tagsOf(user.userId).values().iterator().next());
	}

	@Test
	public void aUsersProfileAndAMessageAreShown() throws Exception {
		Bundle extras = new Bundle();
		extras.putString("userId", String.valueOf(user.userId));
		Activity profile = open(ViewUserInfoActivity.class, extras);
		// The name field shows the phone number for this freshly registered user.
		waitFor("profile", () -> PHONE.equals(text(profile, R.id.nearName_text)));
		assertEquals("未认证", text(profile, R.id.user_status_text));
		// A new user has published nothing, so the count reads 0.
		assertEquals("发布 0", text(profile, R.id.issue_num_text));

		// The new message's id is not returned here, so reflection reads the server state's
		// private messages list and takes the public id field of its last entry.
		MessageScreenEndpoints.sendMessage(server, user.userId, 1, "充值成功", "<p>到账 50 元</p>", 0);
		Field field = server.state().getClass().getDeclaredField("messages");
		field.setAccessible(true);
		List<?> messages = (List<?>) field.get(server.state());
		Object last = messages.get(messages.size() - 1);
		Bundle id = new Bundle();
		id.putString("id", String.valueOf(last.getClass().getField("id").getInt(last)));
		Activity message = open(ViewMessageActivity.class, id);
		ShadowWebView web = shadowOf((android.webkit.WebView) message.findViewById(R.id.default_text));
		// The body reaches the WebView through loadDataWithBaseURL. The shadow records the last
		// such call, so a non-null record shows the load finished, and its data must be the HTML
		// unchanged.
		waitFor("message", () -> web.getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>到账 50 元</p>", web.getLastLoadDataWithBaseURL().data);
	}
}
