/*
 * Refuse button handler that forwards the row position and the clicked button to
 * refuseAdapterListener when it is a cc.zendelor.bang.c.AdapterListener. The order argument is
 * accepted but never kept.
 */
package cc.zendelor.bang.adapter;

import android.view.View;

import cc.zendelor.bang.domain.IssueGrabOrder;

/**
 * 点“拒绝”：交给适配器的 refuseAdapterListener
 */
class GrabRefuseClickListener implements View.OnClickListener {
	private final GrabAdapter adapter;
	private final int position;

	GrabRefuseClickListener(GrabAdapter adapter, int position, IssueGrabOrder order) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.refuseAdapterListener instanceof cc.zendelor.bang.c.AdapterListener) {
			((cc.zendelor.bang.c.AdapterListener<?>) adapter.refuseAdapterListener).onItemClicked(position, v);
		}
	}
}
