/*
 * Opens the issue detail for the tapped order, using the order's issueId.
 */
package cc.zendelor.bang.fragment;

import android.view.View;
import android.widget.AdapterView;

import cc.zendelor.bang.adapter.AdapterListener;
import cc.zendelor.bang.domain.OrderBean;
import cc.zendelor.bang.util.IntentNavigator;

/**
 * 点订单：打开对应的任务
 */
class OrderAdapterListener implements AdapterListener<OrderBean> {
	private final OrderCenterFragment fragment;

	OrderAdapterListener(OrderCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClicked(int position, View view) {
		// The tapped view's parent must be the AdapterView of orders, since the order is read
		// through its getItemAtPosition.
		OrderBean order = (OrderBean) ((AdapterView<?>) view.getParent()).getItemAtPosition(position);
		IntentNavigator.openIssueDetail(fragment.getActivity(), order.issueId);
	}
}
