/*
 * Click handler for one major-tag row. It keeps the row's position and UserTag from binding time.
 */
package cc.zendelor.bang.adapter;

import android.view.View;

import cc.zendelor.bang.domain.UserTag;
import cc.zendelor.bang.listener.AdapterEventListener;

/**
 * 点一个标签：交给适配器的 adapterListener
 */
class UserMajorTagClickListener implements View.OnClickListener {
	private final UserMajorTagAdapter adapter;
	private final int position;
	private final UserTag item;

	UserMajorTagClickListener(UserMajorTagAdapter adapter, int position, UserTag item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Two listener kinds are accepted and AdapterEventListener is checked first, so it gets
		// the position and tag; otherwise a cc.zendelor.bang.c.AdapterListener gets the position
		// and view, and anything else ignores the click.
		if (adapter.adapterListener instanceof AdapterEventListener) {
			((AdapterEventListener<UserTag>) adapter.adapterListener).onItemClick(position, item);
		} else if (adapter.adapterListener instanceof cc.zendelor.bang.c.AdapterListener) {
			((cc.zendelor.bang.c.AdapterListener<?>) adapter.adapterListener).onItemClicked(position, v);
		}
	}
}
