/*
 * Drives IssueDetailActivity through its status-dependent buttons, using issues held in the
 * server's state. A waiting issue can be extended or cancelled. A grabbed one lists its grabbers
 * to accept and then leads to payment. An expired one can be republished under a new id, and a
 * paid one offers sharing. Tests change fields directly on the server's Issue objects before
 * opening or reloading the screen, and every check waits first because loading is asynchronous.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cc.zendelor.bang.activity.IssueDetailActivity;
import cc.zendelor.bang.activity.PayActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.stub.server.BangServer;
import cc.zendelor.bang.stub.server.TaskIssueEndpoints.Issue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The issue detail: status-dependent actions against the stand-in. */
public class TaskIssueDetailTest extends TaskIssueTestBase {

	/**
	 * Builds the screen from an explicit intent carrying the id extra and runs it up to resumed.
	 * The controller is returned so a test can pause and resume the screen.
	 */
	private ActivityController<IssueDetailActivity> detail(String id) {
		return Robolectric.buildActivity(IssueDetailActivity.class,
				new android.content.Intent(context(), IssueDetailActivity.class).putExtras(extra("id", id))).setup();
	}

	private void waitStatus(IssueDetailActivity screen, String status) throws Exception {
		// Depending on the state, the status shows in either of two views, so a match in either
		// one ends the wait.
		waitFor("status " + status, () -> status.equals(text(screen, R.id.status_text)) || status.equals(text(screen, R.id.status_hint)));
	}

	@Test
	public void delaysThenChoosesAGrabberThenGoesToPay() throws Exception {
		Issue issue = publish("帮我取快递", 10);
		LoginUser grabber = registerGrabber();
		ActivityController<IssueDetailActivity> controller = detail(issue.id);
		IssueDetailActivity screen = controller.get();
		waitFor("waiting issue", () -> "延长24小时".equals(text(screen, R.id.primary_button)));
		assertEquals("取消任务", text(screen, R.id.secondary_button));

		click(screen, R.id.primary_button);
		waitForToast("已延长24小时");
		// The assertion expects 1800 seconds of validity after publishing; one extension adds 24
		// hours, giving 1800 + 86400 = 88200.
		assertEquals(1800 + 24 * 3600, issue.valid_time);

		issues().grab(server.state(), issue.id, grabber.userId);
		// The grab happens on the server without the screen knowing. Pausing and resuming is what
		// makes the screen load again and show the grabber.
		controller.pause().resume();
		waitStatus(screen, "有帮手抢单，请选择");
		ListView grabs = (ListView) screen.findViewById(R.id.grab_list);
		assertEquals(View.VISIBLE, grabs.getVisibility());
		row(grabs, 0).findViewById(R.id.agree_button).performClick();
		waitFor("accepted", () -> "去支付".equals(text(screen, R.id.primary_button)));
		// Accepting moves the issue to status 2 and the chosen grab to status 1.
		assertEquals(2, issue.status);
		assertEquals(1, issue.orders.get(0).status);

		click(screen, R.id.primary_button);
		assertScreen(PayActivity.class, started(screen));
	}

	@Test
	public void cancelAndRepublishFollowTheStatus() throws Exception {
		Issue waiting = publish("代买咖啡", 5);
		IssueDetailActivity screen = detail(waiting.id).get();
		waitFor("waiting issue", () -> "取消任务".equals(text(screen, R.id.secondary_button)));
		click(screen, R.id.secondary_button);
		// the confirm button of the dialog is "取消任务"; "取消" only closes it
		assertEquals("确定要取消这个任务吗？", clickDialog(R.id.deal));
		waitForToast("任务已取消");
		// A cancelled issue is recorded as status -10.
		assertEquals(-10, waiting.status);

		Issue expired = publish("遛狗", 0);
		// With fees 0 the price shows the no-reward text. Moving created an hour back puts the
		// issue past its 1800 seconds, so the screen treats it as expired.
		expired.created -= 3600;
		IssueDetailActivity again = detail(expired.id).get();
		waitFor("expired issue", () -> "重新发布".equals(text(again, R.id.primary_button)));
		assertEquals(View.GONE, again.findViewById(R.id.secondary_button).getVisibility());
		assertEquals("无酬劳", text(again, R.id.price));
		click(again, R.id.primary_button);
		waitForToast("已重新发布");
		// Republishing creates a new issue. The screen switches to the new id, which the server
		// holds with status 0.
		assertNotEquals(expired.id, again.getCurrentId());
		waitFor("the new issue", () -> "延长24小时".equals(text(again, R.id.primary_button)));
		assertEquals(0, issues().issue((String) again.getCurrentId()).status);
	}

	@Test
	public void aPaidIssueIsSharedWhenTheShareTemplateFailedToLoad() throws Exception {
		// The share text endpoint answers with an error, so the shared text must fall back to the
		// issue title.
		server.route("/Home/Index/text", c -> BangServer.Reply.fail(10001, "参数错误 type"));
		Issue paid = publish("帮我取快递", 10);
		// Status 4 marks the issue as paid.
		paid.status = 4;
		IssueDetailActivity screen = detail(paid.id).get();
		waitFor("paid issue", () -> "分享任务".equals(text(screen, R.id.secondary_button)));
		click(screen, R.id.secondary_button);
		// started() yields the chooser; the actual share intent sits inside it under EXTRA_INTENT.
		Intent chooser = started(screen);
		assertEquals("帮我取快递", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
