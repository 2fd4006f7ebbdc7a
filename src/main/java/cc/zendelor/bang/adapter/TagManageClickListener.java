/*
 * Click handler for one tag-management row. It keeps the row's position and UserTag from binding
 * time.
 */
package cc.zendelor.bang.adapter;

import android.view.View;

import cc.zendelor.bang.domain.UserTag;
import cc.zendelor.bang.listener.AdapterEventListener;

/**
 * 点一个标签：交给适配器的 adapterListener
 */
class TagManageClickListener implements View.OnClickListener {
	private final TagManageAdapter adapter;
	private final int position;
	private final UserTag item;

	TagManageClickListener(TagManageAdapter adapter, int position, UserTag item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Only a TagManageAdapter.AdapterListener is called, with the clicked view, null, the tag
		// and the position; any other listener, or null, ignores the click.
		if (adapter.adapterListener instanceof TagManageAdapter.AdapterListener) {
			((TagManageAdapter.AdapterListener) adapter.adapterListener).onItemClickListener(v, null, item, position);
		}
	}
}
