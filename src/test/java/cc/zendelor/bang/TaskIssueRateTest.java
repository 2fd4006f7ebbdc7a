/*
 * Covers what follows a grab: the publisher rates the paid grabber or appeals an order, and the
 * grabber gives the order up before or after payment. order() publishes an issue, registers a
 * grabber, grabs on the server and sets the grab and issue statuses directly. It keeps the Issue,
 * Grab and grabber in fields for the assertions, and returns a Bundle with an IssueGrabOrder
 * copied from the grab. Each screen refuses an empty text with a toast.
 */
package cc.zendelor.bang;

import android.os.Bundle;

import cc.zendelor.bang.activity.AbandonOrderActivity;
import cc.zendelor.bang.activity.AppriseActivity;
import cc.zendelor.bang.activity.ComplainActivity;
import cc.zendelor.bang.activity.PayActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.domain.IssueBean;
import cc.zendelor.bang.domain.IssueGrabOrder;
import cc.zendelor.bang.stub.server.TaskIssueEndpoints.Grab;
import cc.zendelor.bang.stub.server.TaskIssueEndpoints.Issue;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rating the grabber, appealing, and the grabber giving the order up (remark required). */
public class TaskIssueRateTest extends TaskIssueTestBase {

	private LoginUser grabber;
	private Issue issue;
	private Grab grab;

	private Bundle order(int status) throws Exception {
		issue = publish("送文件", 8);
		grabber = registerGrabber();
		grab = issues().grab(server.state(), issue.id, grabber.userId);
		// Any status other than 4 leaves the grab at 1. For example, order(2) gives grab 1 and
		// issue 2, while order(4) gives grab 4 and issue 4.
		grab.status = status == 4 ? 4 : 1; // chosen; 4 once paid
		issue.status = status;
		IssueGrabOrder order = new IssueGrabOrder();
		order.id = grab.id;
		order.status = grab.status;
		Bundle extras = new Bundle();
		extras.putSerializable("order", order);
		return extras;
	}

	@Test
	public void ratesThePaidGrabber() throws Exception {
		AppriseActivity screen = open(AppriseActivity.class, order(4));
		assertEquals("非常满意", text(screen, R.id.tip_text));
		// An empty comment is refused right away, so the toast is read without waiting.
		click(screen, R.id.send_comment);
		assertEquals("请填写评价内容", lastToast());
		type(screen, R.id.comment_input, "很快送到");
		click(screen, R.id.send_comment);
		waitForToast("评价成功");
		// Rating moves the issue to 5 and the grab to 3.
		assertEquals(5, issue.status);
		assertEquals(3, grab.status);
	}

	@Test
	public void appealsAnOrder() throws Exception {
		Bundle extras = order(4);
		// ComplainActivity takes only the grab id, passed as orderId.
		ComplainActivity screen = open(ComplainActivity.class, extra("orderId", grab.id));
		click(screen, R.id.submit_complain);
		assertEquals("请填写申诉内容", lastToast());
		type(screen, R.id.content_input, "没有送到");
		click(screen, R.id.submit_complain);
		waitForToast("申诉已提交");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theGrabberGivesUpWithARemark() throws Exception {
		Bundle extras = order(2);
		// Giving up is the grabber's action, so the grabber is cached as the logged-in user before
		// the screen opens.
		storeUser(grabber);
		AbandonOrderActivity screen = open(AbandonOrderActivity.class, extras);
		assertEquals("临时有事，无法完成", text(screen, R.id.reason_text));
		click(screen, R.id.commit_button);
		assertEquals("请填写放弃原因", lastToast());
		type(screen, R.id.remark_text, "车坏了");
		click(screen, R.id.commit_button);
		waitForToast("已放弃订单");
		// An unpaid order given up marks the grab -1 and returns the issue to waiting (0).
		assertEquals(-1, grab.status);
		assertEquals(0, issue.status);
	}

	@Test
	public void theGrabberGivesUpAPaidOrderAndThePublisherIsRefunded() throws Exception {
		Bundle extras = order(2);
		// A balance of 8 equals the price, so paying leaves 0 and the refund after giving up
		// brings it back to 8.
		server.setBalance(user.userId, 8);
		IssueBean bean = new IssueBean();
		bean.id = issue.id;
		bean.issuePrice = 8;
		Bundle pay = new Bundle();
		pay.putSerializable("issue", bean);
		// Pays through PayActivity as the publisher, who is still the cached user at this point.
		click(open(PayActivity.class, pay), R.id.id_pay_ok);
		waitForToast("支付成功");
		((IssueGrabOrder) extras.getSerializable("order")).status = grab.status; // as the paid issue lists it
		storeUser(grabber);
		AbandonOrderActivity screen = open(AbandonOrderActivity.class, extras);
		type(screen, R.id.remark_text, "车坏了");
		click(screen, R.id.commit_button);
		waitForToast("已放弃订单");
		// A paid issue that is given up ends at -2 instead of returning to waiting.
		assertEquals(-2, issue.status);
		assertEquals(8, server.user(user.userId).user_balance, 0.001);
	}
}
