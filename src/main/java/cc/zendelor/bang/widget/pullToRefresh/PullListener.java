/*
 * Called once for each refresh that starts, in either direction, before the direction-specific
 * listeners.
 */
package cc.zendelor.bang.widget.pullToRefresh;

import android.view.View;

/**
 * 刷新回调：下拉与上拉都走 onRefresh，用 getCurrentMode() 区分
 */
public interface PullListener<T extends View> {

	void onRefresh(PullToRefreshBase<T> refreshView);
}
