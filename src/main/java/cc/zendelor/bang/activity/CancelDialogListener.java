/*
 * Click handler for an issue's cancel confirmation. It asks the activity's issueService to cancel
 * issueId for the user read from storage at the moment of the click.
 */
package cc.zendelor.bang.activity;

import android.view.View;

import cc.zendelor.bang.Base.UserManager;

/**
 * 确认取消任务
 */
class CancelDialogListener implements View.OnClickListener {
	private final IssueDetailActivity activity;

	CancelDialogListener(IssueDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.issueService.cancel(activity.issueId, UserManager.readLoginUser(activity).userId);
	}
}
