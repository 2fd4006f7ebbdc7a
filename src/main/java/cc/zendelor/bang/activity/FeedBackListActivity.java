/*
 * Shows the user's feedback entries in a pull-to-refresh list paged through presenter param 1280.
 * A pull from the start resets to page 0, a pull from the end advances one page, and onResume
 * reloads the current page. Results for request sign 10 replace the rows in place and keep the
 * scroll position. A failure shows the message and rolls the page back, never below 0, emptying
 * the list when page 0 fails.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.adapter.FeedBackAdapter;
import cc.zendelor.bang.domain.FeedBack;
import cc.zendelor.bang.request.UserInfoRequest;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.pullToRefresh.PullListener;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase.Mode;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FeedBackListActivity extends BaseActivity {

	UserInfoRequest presenter;
	private PullToRefreshListView listView;
	private FeedBackAdapter adapter;
	private List<FeedBack> feedBacks;

	@Override
	protected void initData() {
		presenter = new UserInfoRequest(handler, this);
		// page index of the feedback list
		presenter.setParam(1280, 0);
		tasks.add(presenter);
	}

	@Override
	protected void onRequestSuccess(int requestSign, String msg) {
		// Both callbacks close the dialog and end the refresh animation before the switch,
		// whatever the request sign.
		loadingDialog.dismiss();
		listView.onRefreshComplete();
		switch (requestSign) {
		case 10:
			List<FeedBack> list = (List<FeedBack>) presenter
					.getData(requestSign);
			int position = listView.getRefreshableView()
					.getFirstVisiblePosition();
			// A null result keeps the current rows, but the scroll position is still restored.
			if (list != null) {
				feedBacks.clear();
				feedBacks.addAll(list);
				adapter.notifyDataSetChanged();
			}
			listView.getRefreshableView().setSelection(position);
			break;
		}
	}

	@Override
	protected void onRequestFailed(int requestSign, String msg) {
		loadingDialog.dismiss();
		listView.onRefreshComplete();
		switch (requestSign) {
		case 10:
			BangToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			int pageIndex = (Integer) presenter
					.getParam(1280);
			// Rolls the page back with a floor of 0, e.g. a failure on page 2 leaves index 1,
			// while a failure on page 0 stays at 0 and also clears the list.
			presenter.setParam(1280,
					pageIndex - 1 < 0 ? 0 : pageIndex - 1);
			if (pageIndex == 0) {
				feedBacks.clear();
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.titleText.setText(R.string.feed_back_list);
		AnalyticsTracker.getInstance().trackScreenById(R.string.feed_back_list);
		addContentLayout(R.layout.activity_feed_back_list);
		listView = (PullToRefreshListView) findViewById(R.id.feed_back_list);
		feedBacks = new ArrayList<FeedBack>();
		adapter = new FeedBackAdapter(this, feedBacks);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		// The dialog is shown before the first load, which is started by onResume.
		loadingDialog.show();
	}

	/**
	 * A pull from the start reloads from page 0; any other pull asks for the next page, e.g. index
	 * 1 becomes 2.
	 */
	private PullListener<ListView> refreshListener = new PullListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
				loadingDialog.show();
				presenter.setParam(1280, 0);
				presenter.loadFeedBacks(loginUser.userId);
			} else {
				loadingDialog.show();
				presenter.setParam(1280, (Integer) presenter.getParam(1280) + 1);
				presenter.loadFeedBacks(loginUser.userId);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return with the current page index, not a reset one.
		presenter.loadFeedBacks(loginUser.userId);
	}
}
