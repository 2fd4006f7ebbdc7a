/*
 * Schedules one issue detail reload on the main thread 10 seconds after each call to run.
 */
package cc.zendelor.bang.activity;

import android.os.Handler;
import android.os.Looper;

import cc.zendelor.bang.Base.UserManager;

/**
 * 等待抢单时定时刷新任务：每次运行在10秒后重新加载一次（任务仍在等待抢单、界面未关闭时）
 */
class PollTask implements Runnable {
	private static final long INTERVAL = 10000;

	private final IssueDetailActivity activity;
	private final Handler poller = new Handler(Looper.getMainLooper());
	private final Runnable reload = new Runnable() {
		@Override
		public void run() {
			// Checked when the delay ends, not when it is scheduled: a finishing screen, no loaded
			// issue, or any status other than 0 skips the reload.
			if (!activity.isFinishing() && activity.issue != null && activity.issue.issueStatus == 0) {
				activity.issueService.loadDetail(activity.issueId, UserManager.readLoginUser(activity).userId);
			}
		}
	};

	PollTask(IssueDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Removing first keeps at most one reload pending. For example, runs at 0 s and 4 s give a
		// single reload at 14 s.
		poller.removeCallbacks(reload);
		poller.postDelayed(reload, INTERVAL);
	}
}
