/*
 * On pull-to-refresh, resets the paging of whichever list is showing, issued or received, then
 * reloads by calling the fragment's onResume.
 */
package cc.zendelor.bang.fragment;

import android.widget.ListView;

import cc.zendelor.bang.widget.pullToRefresh.PullListener;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;

/**
 * 下拉刷新：当前列表回到第一页重新加载
 */
class RefreshListener implements PullListener<ListView> {
	private final OrderCenterFragment fragment;

	RefreshListener(OrderCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// isIssuedMode decides which request is reset, and onResume then loads with that request.
		if (fragment.isIssuedMode) {
			fragment.issuedRequest.setPage(512, 0);
		} else {
			fragment.receivedRequest.setPage(768, 0);
		}
		fragment.onResume();
	}
}
