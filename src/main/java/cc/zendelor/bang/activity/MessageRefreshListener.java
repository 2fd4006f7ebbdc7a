/*
 * Pull-to-refresh for MessageListActivity, sharing the activity's page counter. Pull-down reloads
 * from page 0.
 */
package cc.zendelor.bang.activity;

import android.widget.ListView;

import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.RefreshListener;

/**
 * 下拉从第一页重新加载, 上拉加载下一页 (没有更多页时不加载)
 */
class MessageRefreshListener extends RefreshListener<ListView> {
    private final MessageListActivity activity;

    MessageRefreshListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page = 0;
        activity.messagePresenter.loadMessages(activity.page, activity.pageSize);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pages count from 0. Page 0 with lastPage 1 stops, while page 0 with lastPage 2 loads
        // page 1.
        if (activity.page + 1 < activity.lastPage) {
            activity.page++;
            activity.messagePresenter.loadMessages(activity.page, activity.pageSize);
        } else {
            // Nothing was requested, so the pull-up is ended here.
            refreshView.onRefreshComplete();
        }
    }
}
