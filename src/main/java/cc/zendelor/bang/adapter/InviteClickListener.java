package cc.zendelor.bang.adapter;

import android.view.View;

import cc.zendelor.bang.domain.InviteRecord;
import cc.zendelor.bang.listener.AdapterEventListener;

/**
 * 点记录里的按钮：交给适配器的 adapterEventListener (带被点控件的 id)
 */
class InviteClickListener implements View.OnClickListener {
	private final InviteRecordAdapter adapter;
	private final int position;
	private final InviteRecord item;

	InviteClickListener(InviteRecordAdapter adapter, int position, InviteRecord item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (adapter.adapterEventListener instanceof AdapterEventListener) {
			((AdapterEventListener<InviteRecord>) adapter.adapterEventListener).onItemChildClick(position, v.getId(), item);
		}
	}
}
