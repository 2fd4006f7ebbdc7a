/*
 * Shows a paged, pull-to-refresh list of help entries for the user's city and opens an entry's
 * detail on tap. pageIndex is the page that onResume requests: pulling down sets it to 0, pulling
 * up advances it, and onPause resets it. As a result, each load either replaces the list (page 0)
 * or appends the next page. Request 1024 returns the entries and the page count, and a failed
 * later page rolls the index back.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.HelpAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.callback.ItemClickListener;
import cc.zendelor.bang.order.HelpModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterActivity extends BaseBangActivity {

	@InjectView(id = R.id.message_list)
	private PullToRefreshListView listView;
	@InjectView(id = R.id.no_data_tip)
	private TextView noDataTip;

	private List<String> helps;
	private HelpAdapter adapter;

	private HelpModel helpModel;

	private int pageSize = 10;
	/**
	 * Zero-based index of the page last requested.
	 */
	private int pageIndex;
	/**
	 * Set from index 2 of each 1024 reply and used only to stop paging at the end.
	 */
	private int totalPages;
	
	private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			pageIndex = 0;
			onResume();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// For example, with totalPages 3 and pageIndex 2, the pull makes it 3, which equals
			// totalPages, so it goes back to 2 and no request is sent.
			pageIndex++;
			if (totalPages == pageIndex) {
				pageIndex--;
				showMessage(R.string.no_more_help);
				// Posted to the handler so it runs after this refresh callback has returned.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				});
			} else {
				onResume();
			}
		}
	};

	@Override
	protected void initModel() {
		helpModel = new HelpModel(handler, modelSet);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerTitle.setText(R.string.help_center);
		AnalyticsTracker.getInstance().trackScreenById(R.string.help_center);
		setChildView(R.layout.act_msg_personal);

		helps = new ArrayList<String>();
		adapter = new HelpAdapter(this, helps, R.layout.item_help);
		adapter.setItemClickListener(new ItemClickListener<String>() {
			@Override
			public void onItemClick(View view, String help, int position) {
				// Each entry starts with its id, followed by a comma
				String helpId = help.substring(0, help.indexOf(","));
				IntentNavigator.toHelpInfo(HelpCenterActivity.this, helpId);
			}
		});
		noDataTip.setText(R.string.no_help_info);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);

		// Dismissed by the response to the load that onResume starts.
		progressDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		helpModel.loadHelpCategories(pageIndex, pageSize, loginUser.city);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Coming back reloads from the first page instead of appending the current one again
		pageIndex = 0;
	}

	@Override
	protected void requestFailure(int requestCode, Object... resultObjs) {
		progressDialog.dismiss();
		listView.onRefreshComplete();
		switch (requestCode) {
		case 1024:
			// A failed first page empties the list and shows the no-data tip; a failed later page
			// only undoes the index step, so the same pull can be retried.
			if (pageIndex == 0) {
				helps.clear();
				noDataTip.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				pageIndex--;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestSuccess(int requestCode, Object... resultObjs) {
		progressDialog.dismiss();
		listView.onRefreshComplete();
		switch (requestCode) {
		case 1024:
			noDataTip.setVisibility(View.GONE);
			totalPages = (Integer) resultObjs[2];
			// The selected position is saved before the refresh and restored after it, so
			// appending a page keeps the list where it was.
			int selectItem = listView.getRefreshableView().getSelectedItemPosition();
			if (pageIndex == 0) {
				helps.clear();
			}
			helps.addAll((List<String>) resultObjs[1]);
			adapter.notifyDataSetChanged();
			listView.getRefreshableView().setSelection(selectItem);
			break;
		default:
			break;
		}
	}

}
