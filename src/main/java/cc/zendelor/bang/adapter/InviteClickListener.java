/*
 * Button handler for an invite row. It reports the captured position and record to
 * adapterEventListener as a child click with R.id.main, whichever view was actually clicked, and
 * does nothing when the listener is null or not an event listener.
 */
package cc.zendelor.bang.adapter;

import android.view.View;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.InviteRecord;
import cc.zendelor.bang.listener.AdapterEventListener;

/**
 * 点记录里的按钮：交给适配器的 adapterEventListener (id 为 R.id.main, 界面按它打开记录)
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
			((AdapterEventListener<InviteRecord>) adapter.adapterEventListener).onItemChildClick(position, R.id.main, item);
		}
	}
}
