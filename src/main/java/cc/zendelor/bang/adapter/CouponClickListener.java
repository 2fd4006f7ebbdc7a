/*
 * Row click handler that passes the captured position and Coupon to the adapter's
 * adapterEventListener. Nothing happens when that field is null or not an AdapterEventListener,
 * and the values are fixed when the row is bound.
 */
package cc.zendelor.bang.adapter;

import android.view.View;

import cc.zendelor.bang.domain.Coupon;
import cc.zendelor.bang.listener.AdapterEventListener;

/**
 * 点一张优惠券：交给适配器的 adapterEventListener
 */
class CouponClickListener implements View.OnClickListener {
	private final CouponAdapter adapter;
	private final int position;
	private final Coupon item;

	CouponClickListener(CouponAdapter adapter, int position, Coupon item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (adapter.adapterEventListener instanceof AdapterEventListener) {
			((AdapterEventListener<Coupon>) adapter.adapterEventListener).onItemClick(position, item);
		}
	}
}
