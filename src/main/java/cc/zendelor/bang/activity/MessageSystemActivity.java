/*
 * Shows a paged list of system notices in a pull-to-refresh list. Every load goes through
 * onResume, which asks MessageModel for page `page` of the user's city, and the answer comes back
 * to requestSuccess or requestFailure as request type 768. Pull-down restarts at page 0, and
 * pull-up moves one page on while it stays below totalPages. Page 0 results replace the list and
 * later pages are appended to it. Tapping a row opens that notice by its id and title.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.MsgSystemAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Message;
import cc.zendelor.bang.callback.ItemClickListener;
import cc.zendelor.bang.order.MessageModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MessageSystemActivity extends BaseBangActivity{
	private MsgSystemAdapter adapter;
	private List<Message> messages; 
	private MessageModel messageModel;
	/**
	 * Zero-based index of the page last requested. A failed request for a later page steps it back
	 * by one.
	 */
	private int page;
	private int pageSize = 10;
	private int totalPages;
	
	@InjectView(id=R.id.message_list)
	private PullToRefreshListView messageList;
	@InjectView(id=R.id.no_data_tip)
	private TextView emptyTip;
	
	private PullToRefreshBase.OnRefreshListener2 refreshListener= new PullToRefreshBase.OnRefreshListener2()
	{
		public void onPullDownToRefresh(PullToRefreshBase refreshView)
		{
			page = 0;
			// onResume is the load path here, so this reloads page 0, and requestSuccess then
			// clears the old rows.
			onResume();
		}

		public void onPullUpToRefresh(PullToRefreshBase refreshView)
		{
			page++;
			
			// Example: with totalPages 3 and page 2 before the pull, page becomes 3 and fails this
			// test. It is then put back to 2 and a no-more toast is shown.
			if(page<totalPages){
				onResume();
			}
			else{
				page--;
				showMessage(R.string.no_more_sys_msg);
				// No request is sent on this path, so the refresh indicator has to be closed here.
				// Posting it makes it run after this callback returns.
				handler.post(new Runnable() {
			          public void run()
			          {
			            messageList.onRefreshComplete();
			          }
				});
			}
		}
	};
	
	@Override
	protected void initModel() {
		messageModel = new MessageModel(handler, modelSet);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerTitle.setText(R.string.msg_system);
		AnalyticsTracker.getInstance().trackScreenById(R.string.msg_system);
		setChildView(R.layout.act_msg_personal);
		
		messages = new ArrayList<Message>();
		adapter = new MsgSystemAdapter(this, messages, R.layout.item_msg_sys);
		messageList.setAdapter(adapter);
		messageList.setOnRefreshListener(refreshListener);
		emptyTip.setText(R.string.no_sys_msg);
		
		adapter.setItemClickListener(new ItemClickListener<Message>(){
			@Override
			public void onItemClick(View v, Message content, int index) {
				IntentNavigator.toSystemMsg(MessageSystemActivity.this, content.id, content.title);
			}
		});
		
		// The dialog stays up until the first load from onResume reaches requestSuccess or
		// requestFailure, and both of them dismiss it.
		progressDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		messageModel.loadNoticeList(page, pageSize, loginUser.city);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Coming back reloads from the first page instead of appending the current one again.
		page = 0;
	}

	@Override
	protected void requestFailure(int type, Object... object) {
		progressDialog.dismiss();
		messageList.onRefreshComplete();
		switch(type) {
		case 768:
			// When the first page fails there is nothing to show, so the list is emptied and the
			// tip is shown. When a later page fails, the rows already shown are kept and page is
			// rolled back.
			if(page==0) {
				messages.clear();
				emptyTip.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				page--;
			}
			break;
		}
	}

	@Override
	protected void requestSuccess(int type, Object... object) {
		progressDialog.dismiss();
		messageList.onRefreshComplete();
		switch(type) {
		case 768:
			emptyTip.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			List<Message> systemMsgs = (List<Message>) object[1];
			// object[1] holds this page's rows and object[2] the total page count, which the
			// pull-up test compares against.
			totalPages = (Integer) object[2];
			if(page==0) {
				messages.clear();
			}
			messages.addAll(systemMsgs);
			
			// The selected position is read before the adapter refresh and restored after it, so
			// appending a page does not move the list.
			int index = messageList.getRefreshableView().getSelectedItemPosition();
			adapter.notifyDataSetChanged();
			messageList.getRefreshableView().setSelection(index);
			
			// 记录最新的系统消息 id
			if (!messages.isEmpty()) {
				PrefsCache.getInstance().open("userCache").put("msg_sys_max", messages.get(0).id);
			}
			break;
		}
	}

}
