/*
 * List adapter that binds OrderBean rows for the order center: head image, description, status
 * text and creation time, plus a row click forwarded to the listener. The issued flag, set through
 * setIssueStatus, picks how the status number becomes text.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.OrderBean;
import cc.zendelor.bang.listener.AdapterListener;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.IssueStatusText;

import java.util.List;

/**
 * 订单中心的行：我发布的任务或我接的单（任务端的 OrderBean；adapter.OrderAdapter 是商家端的订单）
 */
public class IssueOrderAdapter extends SimpleBaseAdapter<OrderBean> {

	/**
	 * Declared as listener.AdapterListener but called only when it is also a
	 * cc.zendelor.bang.c.AdapterListener, as adapter.AdapterListener is; otherwise clicks do
	 * nothing.
	 */
	private AdapterListener<OrderBean> adapterListener;

	/** true：我发布的任务（状态为任务状态）；false：我接的单（状态为抢单状态） */
	private boolean issued = true;

	public IssueOrderAdapter(Context context, List<OrderBean> data) {
		super(context, data);
	}

	public void setAdapterListener(AdapterListener<OrderBean> adapterListener) {
		this.adapterListener = adapterListener;
	}

	public void setIssueStatus(boolean issued) {
		this.issued = issued;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		// A recycled row is reused as it is; every field and the click listener are set again
		// below, so nothing from the previous item remains.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_issue_order, container, false);
		}
		OrderBean order = data.get(position);
		// For grabs, the status below is shifted by 2 and clamped to 0..5 as an index into
		// grab_status. Status -2 gives 0, status 0 gives 2, status 3 and above give 5, and
		// anything below -2 gives 0.
		ImageLoaderHelper.getInstance().display((ImageView) view.findViewById(R.id.order_head), order.userHead);
		((TextView) view.findViewById(R.id.order_title)).setText(order.desc);
		((TextView) view.findViewById(R.id.order_status)).setText(issued
				? IssueStatusText.getText(context, order.status, true)
				: context.getResources().getStringArray(R.array.grab_status)[Math.max(0, Math.min(order.status + 2, 5))]);
		((TextView) view.findViewById(R.id.order_time)).setText(DateUtil.formatTimestamp(order.createDate, DateUtil.DatePattern.MONTH_DAY_HOUR_MINUTE));
		// A new listener on each bind captures this row's position, so a recycled view reports its
		// current item.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapterListener instanceof cc.zendelor.bang.c.AdapterListener) {
					((cc.zendelor.bang.c.AdapterListener<?>) adapterListener).onItemClicked(position, v);
				}
			}
		});
		return view;
	}
}
