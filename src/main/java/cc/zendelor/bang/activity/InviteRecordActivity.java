/*
 * Lists the user's invite records in a pull-to-refresh list paged through presenter param 1281. A
 * pull down resets to page 0, a pull up asks for the next page, and onResume reloads the current
 * page. Success for request sign 12 replaces the records in place and keeps the scroll position;
 * success for sign 13 opens the login screen. A failure shows its message, then rolls a later page
 * back or empties the list when page 0 fails.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.adapter.InviteRecordAdapter;
import cc.zendelor.bang.domain.InviteRecord;
import cc.zendelor.bang.listener.AdapterEventListener;
import cc.zendelor.bang.request.UserInfoRequest;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;
import cc.zendelor.bang.widget.pullToRefresh.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public class InviteRecordActivity extends BaseActivity {

	UserInfoRequest presenter;
	private PullToRefreshListView listView;
	private List<InviteRecord> records;
	private InviteRecordAdapter adapter;

	@Override
	protected void initData() {
		presenter = new UserInfoRequest(handler, this);
		// page index of the invite record list
		presenter.setParam(1281, 0);
		tasks.add(presenter);
	}

	@Override
	protected void onRequestSuccess(int requestSign, String msg) {
		loadingDialog.dismiss();
		listView.onRefreshComplete();
		switch (requestSign) {
		case 12:
			List<InviteRecord> list = (List<InviteRecord>) presenter
					.getData(requestSign);
			int position = listView.getRefreshableView()
					.getFirstVisiblePosition();
			// The list is cleared and refilled in place because the adapter holds this same list
			// object.
			records.clear();
			records.addAll(list);
			adapter.notifyDataSetChanged();
			listView.getRefreshableView().setSelection(position);
			break;
		case 13:
			IntentNavigator.toLogin(this);
			break;
		}
	}

	@Override
	protected void onRequestFailed(int requestSign, String msg) {
		loadingDialog.dismiss();
		listView.onRefreshComplete();
		// The message is shown for every failing request sign, before the switch.
		BangToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		switch (requestSign) {
		case 12:
			int pageIndex = (Integer) presenter
					.getParam(1281);
			// A later page is rolled back so the next pull-up retries it, e.g. page 4 fails and
			// the index becomes 3. A failure at page 0 empties the list instead.
			if (pageIndex > 0)
				presenter.setParam(1281,
						pageIndex - 1);
			else {
				records.clear();
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.titleText.setText(R.string.invite_record);
		AnalyticsTracker.getInstance().trackScreenById(R.string.invite_record);
		addContentLayout(R.layout.activity_invite_record);
		records = new ArrayList<InviteRecord>();
		adapter = new InviteRecordAdapter(this, records);
		adapter.setAdapterEventListener(new AdapterEventListener() {

			@Override
			public void onItemChildClick(int index, int id, Object obj) {
				// Only a click on the main view of an InviteRecord row reacts. Records whose type
				// is 3 open nothing; others open their publish detail by id.
				if (id == R.id.main && obj instanceof InviteRecord) {
					InviteRecord record = (InviteRecord) obj;
					if (record.type != 3) {
						IntentNavigator.openPublishDetail(InviteRecordActivity.this,
								record.id);
					}
				}
			}

			@Override
			public void onItemClick(int index, Object obj) {
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.invite_record_list);
		listView.setOnRefreshListener(refreshListener);
		listView.setAdapter(adapter);
		loadingDialog.show();
	}

	/**
	 * Pull down reloads from page 0 and pull up asks for one page more, e.g. index 0 becomes 1.
	 * Each pull shows the dialog, which either callback closes.
	 */
	private RefreshListener refreshListener = new RefreshListener() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadingDialog.show();
			presenter.setParam(1281, 0);
			presenter.loadInviteRecords(loginUser.userId);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			loadingDialog.show();
			presenter.setParam(1281, (Integer) presenter.getParam(1281) + 1);
			presenter.loadInviteRecords(loginUser.userId);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return as well as after creation, reloading with the current page index.
		presenter.loadInviteRecords(loginUser.userId);
	}
}
