/*
 * Every method defaults to doing nothing, so a subclass that overrides one method of a pair still
 * has the other called without effect.
 */
package cc.zendelor.bang.widget.pullToRefresh;

import android.view.View;

/**
 * 刷新回调：下拉调用 onPullDownToRefresh 和 onRefresh，上拉调用 onPullUpToRefresh 和 onLoadMore，
 * 子类只实现需要的方法
 */
public abstract class RefreshListener<T extends View> {

	public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
	}

	public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
	}

	public void onRefresh(PullToRefreshBase<T> refreshView) {
	}

	public void onLoadMore(PullToRefreshBase<T> refreshView) {
	}
}
