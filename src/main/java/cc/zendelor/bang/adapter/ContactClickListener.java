/*
 * Row click handler that hands its captured position and Contact to the adapter's adapterListener.
 * The instanceof test makes a null or non-event listener a silent no-op, and the values are the
 * ones bound when the row was drawn.
 */
package cc.zendelor.bang.adapter;

import android.view.View;

import cc.zendelor.bang.domain.Contact;
import cc.zendelor.bang.listener.AdapterEventListener;

/**
 * 点一个地址：交给适配器的 adapterListener
 */
class ContactClickListener implements View.OnClickListener {
	private final ContactAdapter adapter;
	private final int position;
	private final Contact item;

	ContactClickListener(ContactAdapter adapter, int position, Contact item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (adapter.adapterListener instanceof AdapterEventListener) {
			((AdapterEventListener<Contact>) adapter.adapterListener).onItemClick(position, item);
		}
	}
}
