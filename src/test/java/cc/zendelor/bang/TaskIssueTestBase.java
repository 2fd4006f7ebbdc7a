/*
 * Adds issue helpers on top of TaskUserTestBase. issues() reaches the server's task state,
 * publish() puts a waiting issue of the logged-in user there at LAT/LNG, and registerGrabber()
 * registers a second phone for grabbing. extra() wraps one string in a Bundle for screen extras.
 */
package cc.zendelor.bang;

import android.os.Bundle;

import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.stub.server.TaskIssueEndpoints;
import cc.zendelor.bang.stub.server.TaskIssueEndpoints.Issue;

/**
 * Shared by the TaskIssue* tests: the logged-in publisher (TaskUserTestBase), a second registered
 * user who grabs, and the task state of the stand-in.
 */
public abstract class TaskIssueTestBase extends TaskUserTestBase {

	/**
	 * Published issues sit at these coordinates; tests place other issues and locations relative
	 * to them.
	 */
	protected static final double LAT = 30.2741;
	protected static final double LNG = 120.1551;

	protected TaskIssueEndpoints issues() {
		return TaskIssueEndpoints.of(server);
	}

	/**
	 * Returns the registered user without caching it; tests call storeUser when the grabber has to
	 * act.
	 */
	protected LoginUser registerGrabber() throws Exception {
		return register("13900003333", "secret2");
	}

	/** A waiting issue of the logged-in user, published the way IssueService.submit would. */
	protected Issue publish(String title, int fees) {
		// Writes straight into server state, so no screen or request is involved.
		return issues().addIssue(server.state(), user.userId, title, fees, LAT, LNG);
	}

	protected static Bundle extra(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}
}
