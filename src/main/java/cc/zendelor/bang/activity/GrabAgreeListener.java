/*
 * Row callback that agrees to a grab. position indexes activity.issue.orders, so the list must
 * show those orders in that same order for the right id to be sent.
 */
package cc.zendelor.bang.activity;

import android.view.View;

import cc.zendelor.bang.adapter.AdapterListener;
import cc.zendelor.bang.domain.IssueGrabOrder;

/**
 * 同意某个抢单人
 */
class GrabAgreeListener implements AdapterListener<IssueGrabOrder> {
	private final IssueDetailActivity activity;

	GrabAgreeListener(IssueDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClicked(int position, View view) {
		activity.issueService.agree(activity.issueId, activity.issue.orders.get(position).id);
	}
}
