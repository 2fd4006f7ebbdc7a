/*
 * Pull-to-refresh handling for MyBalanceActivity's record list, reading and writing the activity's
 * page counter directly. Pull-down restarts at page 0; pull-up advances one page only while page +
 * 1 is below lastPage.
 */
package cc.zendelor.bang.activity;

import android.widget.ListView;

import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.RefreshListener;

/**
 * 下拉从第一页重新加载, 上拉加载下一页 (没有更多页时不加载)
 */
class BalanceRefreshListener extends RefreshListener<ListView> {
    private final MyBalanceActivity activity;

    BalanceRefreshListener(MyBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before the call so the request asks for the first page.
        activity.page = 0;
        activity.balancePresenter.loadBalanceRecords(activity.loginUser.userId, activity.recordType, activity.page,
                activity.pageSize);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pages count from 0. With lastPage 3, page 1 moves on to load page 2, while page 2 stops
        // here because 3 < 3 is false.
        if (activity.page + 1 < activity.lastPage) {
            activity.page++;
            activity.balancePresenter.loadBalanceRecords(activity.loginUser.userId, activity.recordType, activity.page,
                    activity.pageSize);
        } else {
            // No request is sent, so the pull-up indicator is ended right away.
            refreshView.onRefreshComplete();
        }
    }
}
