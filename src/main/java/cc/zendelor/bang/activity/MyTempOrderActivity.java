/*
 * The same paged, tabbed order list, here for temp orders. onResume rechecks the user and loads
 * page `page` of the orders with status `status`, passing 2 where the regular order screen passes
 * 0 as the third argument. Answers of type 515 fill the list, 516 shows a message and reloads, and
 * 262 goes to LoginResultHandler. Rows open the temp-order detail, and the status button reacts
 * only to status 0 by opening the cast dialog. There is no onBackPressed override and no search
 * handling here.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.TempOrderAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.callback.ItemClickListener;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.CastDialogHelper;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.LoginResultHandler;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyTempOrderActivity extends BaseBangActivity{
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
	private TempOrderAdapter adapter;
	private OrderModel orderModel;
	private UserModel userModel;
	
	private int page = 0;
	private int pageSize = 10;
	private int totalPages = 0;
	/**
	 * Set in onClick before switchTab reloads: 1, 2 or -1 for the dealing, finished and canceled
	 * tabs.
	 */
	private int status = 1;

	private PullToRefreshBase.OnRefreshListener2 refreshListener= new PullToRefreshBase.OnRefreshListener2()
	{
		public void onPullDownToRefresh(PullToRefreshBase refreshView)
		{
			page = 0;
			// onResume is the single load path, so this reloads page 0, and requestSuccess then
			// replaces all rows.
			onResume();
		}

		public void onPullUpToRefresh(PullToRefreshBase refreshView)
		{
			page++;
			
			// Example: with totalPages 2 and page 1 before the pull, page becomes 2 and equals
			// totalPages. It is then put back to 1, and a toast takes the place of the request.
			if(totalPages!=page){
				onResume();
			}
			else{
				page--;
				showMessage(R.string.no_more_order);
				// No request goes out here, so the indicator is closed by a posted task that runs
				// after this callback returns.
				handler.post(new Runnable() {
			          public void run()
			          {
			            orderList.onRefreshComplete();
			          }
				});
			}
		}
	};
	
	private void switchTab(int id) {
		Button[] btns = {dealingButton, finishedButton, canceledButton};
		for(Button btn: btns){
			btn.setTextColor(getResources().getColor(R.color.text_black));
			if(id==btn.getId()) {
				btn.setTextColor(getResources().getColor(R.color.blue));
			}
		}
		
		// Resetting page to 0 and emptying the list means the coming reply fills the list fresh
		// under the new status.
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

    
    @Override
    public void onClick(View v) {
    	super.onClick(v);
		int id = v.getId();
		switch (id) {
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
		headerTitle.setText(R.string.my_temp_order);
		AnalyticsTracker.getInstance().trackScreenById(R.string.my_temp_order);
		
		setChildView(R.layout.act_temp_order_mine);
		
		orders = new ArrayList<Order>();
		adapter = new TempOrderAdapter(this, orders, R.layout.item_order);
		orderList.setAdapter(adapter);
		orderList.setOnRefreshListener(refreshListener);
		adapter.setItemStatusListener(new ItemClickListener<Order>(){
			@Override
			public void onItemClick(View v, Order content, int index) {
				// Only status 0 has an action here, and a tap on any other status has no effect.
				switch(content.status) {
				case 0:
					CastDialogHelper.showCastDialog(MyTempOrderActivity.this, orderModel, progressDialog, content, loginUser);
					break;
				}					
			}
		});
		
		adapter.setItemClickListener(new ItemClickListener<Order>(){
			@Override
			public void onItemClick(View v, Order content, int index) {
				IntentNavigator.toTempOrder(MyTempOrderActivity.this, content.orderId);
			}
		});
		
		progressDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		userModel.checkUser(loginUser.userId, loginUser.serverSign);
		// Fetches the orders with the tab's status. The fixed 2 and null stay the same for every
		// page.
		orderModel.loadUserOrders(loginUser.userId, status, 2, null, page, pageSize);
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
			// A failed first page empties the list and shows the tip. A failed later page steps
			// page back and keeps the rows that are shown.
			if(page==0) {
				orders.clear();
				adapter.notifyDataSetChanged();
				emptyTip.setVisibility(View.VISIBLE);
			} else {
				page--;
			}
			break;
		case 262:
			LoginResultHandler.handleLoginResult((Integer)object[1], loginUser, MyTempOrderActivity.this);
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
			// Reloads the current page after the message, which also sends the user check again.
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
			// On success, object[2] supplies the user passed with the result code. On failure, the
			// current loginUser is passed instead.
			LoginResultHandler.handleLoginResult((Integer)object[1], (LoginUser)object[2], MyTempOrderActivity.this);
			break;
		}
	}
}
