/*
 * Row callback that refuses a grab. position indexes activity.issue.orders, so the rows must
 * follow that list's order for the right id to be sent.
 */
package cc.zendelor.bang.activity;

import android.view.View;

import cc.zendelor.bang.adapter.AdapterListener;
import cc.zendelor.bang.domain.IssueGrabOrder;

/**
 * 拒绝某个抢单人
 */
class GrabRefuseListener implements AdapterListener<IssueGrabOrder> {
	private final IssueDetailActivity activity;

	GrabRefuseListener(IssueDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClicked(int position, View view) {
		activity.issueService.refuse(activity.issueId, activity.issue.orders.get(position).id);
	}
}
