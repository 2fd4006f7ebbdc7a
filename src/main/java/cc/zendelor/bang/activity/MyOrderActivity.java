/*
 * Lists the user's orders in three status tabs, with paging and per-row actions. Each load goes
 * through onResume, which rechecks the user through UserModel and asks OrderModel for page `page`
 * of the orders with status `status`. Answers arrive as request types 515, 516 and 262 and are
 * told apart in requestSuccess and requestFailure. Pull-down restarts at page 0, and pull-up moves
 * on one page until page reaches totalPages. A tab switch clears the list and restarts at page 0.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.OrderAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.callback.ItemClickListener;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.CastDialogHelper;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.LoginResultHandler;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseBangActivity {
	@InjectView(id = R.id.order_list)
	private PullToRefreshListView orderList;
	@InjectView(id=R.id.btn_dealing, clickable=true)
	private Button dealingButton;
	@InjectView(id=R.id.btn_finished, clickable=true)
	private Button finishedButton;
	@InjectView(id=R.id.btn_canceled, clickable=true)
	private Button canceledButton;
	@InjectView(id=R.id.no_data_tip)
	private TextView emptyTip;	
	
	private List<Order> orders;
	private OrderAdapter adapter;
	private OrderModel orderModel;
	private UserModel userModel;
	
	private int page = 0;
	private int pageSize = 10;
	private int totalPages = 0;
	/**
	 * Status value sent with the order query, set in onClick: 1 for btn_dealing, 2 for
	 * btn_finished and -1 for btn_canceled.
	 */
	private int status = 1;

	private PullToRefreshBase.OnRefreshListener2 refreshListener= new PullToRefreshBase.OnRefreshListener2()
	{
		public void onPullDownToRefresh(PullToRefreshBase refreshView)
		{
			page = 0;
			onResume();
		}

		public void onPullUpToRefresh(PullToRefreshBase refreshView)
		{
			page++;
			
			// Example: with totalPages 3 and page 2 before the pull, page becomes 3 and equals
			// totalPages. It is then put back to 2, and a no-more toast is shown instead of a
			// request.
			if(totalPages!=page){
				onResume();
			}
			else{
				page--;
				showMessage(R.string.no_more_order);
				// No request is made here, so the refresh indicator must be closed. Posting it
				// runs the close after this callback returns.
				handler.post(new Runnable() {
			          public void run()
			          {
			            orderList.onRefreshComplete();
			          }
				});
			}
		}
	};
	
	/**
	 * Only the button whose id matches is turned blue, and all the others are set to black.
	 * Callers set status first, so the reload in onResume uses the new tab.
	 */
	private void switchTab(int id) {
		Button[] btns = {dealingButton, finishedButton, canceledButton};
		for(Button btn: btns){
			btn.setTextColor(getResources().getColor(R.color.text_black));
			if(id==btn.getId()) {
				btn.setTextColor(getResources().getColor(R.color.blue));
			}
		}
		
		page = 0;
		orders.clear();
		adapter.notifyDataSetChanged();
		
		onResume();
	}

	@Override
	protected void initModel() {
		orderModel = new OrderModel(handler, modelSet);
		userModel = new UserModel(handler, modelSet);
	}

	// 返回时关闭所有页面并回到主页
    @Override
    public void onBackPressed() {
    	ActivityStack.getInstance().finishAll();
    	IntentNavigator.toMain(this, false);
    }
    
    @Override
    public void onClick(View v) {
    	// The base class handles the click first. Ids not listed here fall to default and do
    	// nothing more.
    	super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.search:
			IntentNavigator.toSearchOrder(this);
			break;
		case R.id.btn_dealing:
			status = 1;
			switchTab(v.getId());
			break;
		case R.id.btn_finished:
			status = 2;
			switchTab(v.getId());
			break;
		case R.id.btn_canceled:
			status = -1;
			switchTab(v.getId());
			break;
		default:
			break;
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerTitle.setText(R.string.my_order);
		AnalyticsTracker.getInstance().trackScreenById(R.string.my_order);
		
		setChildView(R.layout.act_my_order);
		
		orders = new ArrayList<Order>();
		adapter = new OrderAdapter(this, orders, R.layout.item_order);
		orderList.setAdapter(adapter);
		orderList.setOnRefreshListener(refreshListener);
		adapter.setItemStatusListener(new ItemClickListener<Order>(){
			@Override
			public void onItemClick(View v, Order content, int index) {
				// The status button acts only for status 0, which opens the cast dialog, and for
				// status 2 with star 0, which opens the comment screen. Any other case does
				// nothing.
				switch(content.status) {
				case 0:
					CastDialogHelper.showCastDialog(MyOrderActivity.this, orderModel, progressDialog, content, loginUser);
					break;
				case 2:
					if(content.star == 0) {
						IntentNavigator.toComment(MyOrderActivity.this, content);
					}
					break;
				}					
			}
		});
		
		adapter.setItemClickListener(new ItemClickListener<Order>(){
			@Override
			public void onItemClick(View v, Order content, int index) {
				IntentNavigator.toOrder(MyOrderActivity.this, content.orderId);
			}
		});
		
		progressDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each reload sends both requests, and their answers are separated by type in
		// requestSuccess and requestFailure.
		userModel.checkUser(loginUser.userId, loginUser.serverSign);
		orderModel.loadUserOrders(loginUser.userId, status, 0, null, page, pageSize);
	}

	@Override
	protected void requestFailure(int type, Object... object) {
		progressDialog.dismiss();
		orderList.onRefreshComplete();
		switch(type){
		case 516:
			showMessage((String) object[0]);
			break;
		case 515:
			// A failed first page empties the list and shows the tip. A failed later page rolls
			// page back, so the shown rows stay and the next pull-up asks for that page again.
			if(page==0) {
				orders.clear();
				adapter.notifyDataSetChanged();
				emptyTip.setVisibility(View.VISIBLE);
			} else {
				page--;
			}
			break;
		case 262:
			// On failure, the current loginUser is passed along with the result code taken from
			// object[1].
			LoginResultHandler.handleLoginResult((Integer)object[1], loginUser, MyOrderActivity.this);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void requestSuccess(int type, Object... object) {
		progressDialog.dismiss();
		orderList.onRefreshComplete();
		switch(type){
		case 516:
			showMessage((String) object[0]);
			// After the server message is shown, the current page is reloaded, and this sends the
			// user check again too.
			onResume();
			break;
		case 515:
			emptyTip.setVisibility(View.GONE);
			
			totalPages = (Integer) object[2];
			List<Order> orderss = (List<Order>) object[1];
			int index = orderList.getRefreshableView().getSelectedItemPosition();
			// A page loaded again (on return to the screen, after 516) replaces its rows, not adds them twice.
			orders.subList(Math.min(page * pageSize, orders.size()), orders.size()).clear();
			orders.addAll(orderss);
			adapter.notifyDataSetChanged();
			orderList.getRefreshableView().setSelection(index);
			break;
		case 262:
			LoginResultHandler.handleLoginResult((Integer)object[1], (LoginUser)object[2], MyOrderActivity.this);
			break;
		}
	}
}
