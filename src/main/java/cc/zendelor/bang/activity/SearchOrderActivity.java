/*
 * Searches the user's orders by keyword, with pull-to-refresh paging. Every onResume re-checks the
 * login and, once a keyword has been entered, loads page pageIndex with ten orders per page.
 * Refresh, load-more, a new search and a successful order action all reload by calling onResume
 * directly. Order-list results (515) replace the list on page 0 and are appended on later pages.
 * Login checks (262) go to LoginResultHandler, and order actions (516) show the server's message.
 * Tapping an order's status opens the cast dialog or the comment screen; tapping the order opens
 * its detail.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.OrderAdapter;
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
import cc.zendelor.bang.view.BangEditText;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 搜索订单
 *
 */
public class SearchOrderActivity extends BaseBangActivity {

	@InjectView(id = R.id.no_data_tip)
	private TextView noDataTip;
	@InjectView(id = R.id.order_list)
	private PullToRefreshListView orderListView;
	@InjectView(id = R.id.search)
	private BangEditText keywordEdit;

	private OrderModel orderModel;
	private UserModel accountModel;
	private List<Order> orders;
	private OrderAdapter orderAdapter;

	private String keyword;
	/**
	 * Zero-based page number, moved forward by load-more and back again when a load fails or runs
	 * past the end.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Set from result[2] of each order-list result and compared with pageIndex on load-more.
	 */
	private int totalPages = 0;
	
	// 下拉刷新和上拉加载
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageIndex = 0;
			// Calling onResume directly also re-runs super.onResume and the login check.
			onResume();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The index is increased first and then compared. With totalPages 3 and pageIndex 2,
			// it becomes 3 and matches, so it drops back to 2 and "no more" is shown.
			pageIndex++;
			if (totalPages == pageIndex) {
				pageIndex--;
				showMessage(R.string.no_more_order);
				// No request is sent in this case, so the refresh is completed here, after this
				// callback returns.
				handler.post(new Runnable() {

					@Override
					public void run() {
						orderListView.onRefreshComplete();
					}
				});
			} else {
				onResume();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		headerTitle.setText(R.string.search_order);

        AnalyticsTracker.getInstance().trackScreenById(R.string.search_order);
		setChildView(R.layout.act_search_order);
		
		orders = new ArrayList<Order>();
		orderAdapter = new OrderAdapter(this, orders, R.layout.item_order);
		orderListView.setAdapter(orderAdapter);
		orderListView.setOnRefreshListener(refreshListener);

		keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = v.getText().toString().trim();
					// Nothing happens unless keyword passes isNotEmpty. Returning false leaves the
					// keyboard's default handling in place.
					if (StringUtils.isNotEmpty(keyword)) {
						progressDialog.show();
						// A new search restarts at the first page and clears the visible list
						// before loading.
						pageIndex = 0; // 分页加载初始页码
						orders.clear();
						orderAdapter.notifyDataSetChanged();
						onResume();
					}
				}
				return false;
			}
		});

		// 订单状态的点击事件
		orderAdapter.setItemStatusListener(new ItemClickListener<Order>() {
			@Override
			public void onItemClick(View view, Order order, int position) {

				switch (order.status) {
				case 0:
					CastDialogHelper.showCastDialog(SearchOrderActivity.this, orderModel, progressDialog, order, loginUser);
					break;

				case 2:
					// 完成订单
					if (order.star == 0f) {
						IntentNavigator.toComment(SearchOrderActivity.this, order);
					}
					break;
				}
			}
		});
		// 订单点击事件
		orderAdapter.setItemClickListener(new ItemClickListener<Order>() {

			@Override
			public void onItemClick(View view, Order order, int position) {
				IntentNavigator.toOrder(SearchOrderActivity.this, order.orderId);
			}
		});

		// This dialog is dismissed by the login check's result even when no keyword has been
		// searched yet.
		progressDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 自动登录
		accountModel.checkUser(loginUser.userId, loginUser.serverSign);
		// No orders load until a keyword passing isNotEmpty has been searched.
		if (StringUtils.isNotEmpty(keyword)) {
			orderModel.loadUserOrders(loginUser.userId, 0, 0, keyword, pageIndex, pageSize);
		}
	}

	@Override
	protected void initModel() {
		orderModel = new OrderModel(handler, modelSet);
		accountModel = new UserModel(handler, modelSet);
	}

	@Override
	protected void requestSuccess(int what, Object... result) {
		progressDialog.dismiss();
		// Every result, whatever its id, dismisses the dialog and ends any refresh in progress.
		orderListView.onRefreshComplete();
		
		switch (what) {
		// 快速登录
		case 262:
			LoginResultHandler.handleLoginResult((Integer) result[1], (LoginUser) result[2], this);
			break;
		// 用户订单列表
		case 515:
			noDataTip.setVisibility(View.GONE);
			totalPages = (Integer) result[2];
			List<Order> orderList = (List<Order>) result[1];
			// The selected row is restored after the list changes, so appending a page keeps the
			// same row selected.
			int position = orderListView.getRefreshableView().getSelectedItemPosition();
			// 清空数据
			if (pageIndex == 0) {
				orders.clear();
			}
			// 加载数据
			orders.addAll(orderList);
			orderAdapter.notifyDataSetChanged();
			// 选中定位条目
			orderListView.getRefreshableView().setSelection(position);
			break;
		// 订单操作成功
		case 516:
			showMessage((String) result[0]);
			// Reloads the current page so the changed order shows its new state.
			onResume();
			break;
		}
	}
	
	@Override
	protected void requestFailure(int what, Object... error) {
		progressDialog.dismiss();
		orderListView.onRefreshComplete();
		
		switch (what) {
		// 快速登录
        case 262:
            LoginResultHandler.handleLoginResult((Integer) error[1], loginUser, SearchOrderActivity.this);
            break;
		// 用户订单列表
		case 515:
			// A failed first page shows the empty-state tip. A failed later page steps pageIndex
			// back, so the next pull asks for the same page again.
			if (pageIndex == 0) {
				orders.clear();
				orderAdapter.notifyDataSetChanged();
				noDataTip.setVisibility(View.VISIBLE);
			} else {
				pageIndex--;
			}
			break;
		// 订单操作失败
		case 516:
			showMessage((String) error[0]);
			break;
		}
	}
}
