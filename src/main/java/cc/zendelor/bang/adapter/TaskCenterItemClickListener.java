/*
 * Forwards a tap on a task-center row to the adapter's adapterListener, passing the row position
 * and the tapped view.
 */
package cc.zendelor.bang.adapter;

import android.view.View;

import cc.zendelor.bang.domain.TaskCenter;

/**
 * 点任务行：交给适配器的 adapterListener
 */
class TaskCenterItemClickListener implements View.OnClickListener {
	private final TaskCenterAdapter adapter;
	private final int position;

	TaskCenterItemClickListener(TaskCenterAdapter adapter, int position, TaskCenter task) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The tap does nothing unless the listener is a cc.zendelor.bang.c.AdapterListener.
		if (adapter.adapterListener instanceof cc.zendelor.bang.c.AdapterListener) {
			((cc.zendelor.bang.c.AdapterListener<?>) adapter.adapterListener).onItemClicked(position, v);
		}
	}
}
