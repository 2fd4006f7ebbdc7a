/*
 * Long press handler that reports position and Contact to the adapter's adapterLongClickListener.
 * With no listener it returns false, so the long press is not consumed; otherwise the listener's
 * answer decides.
 */
package cc.zendelor.bang.adapter;

import android.view.View;

import cc.zendelor.bang.domain.Contact;

/**
 * 长按一个地址：交给适配器的 adapterLongClickListener
 */
class ContactLongClickListener implements View.OnLongClickListener {
	private final ContactAdapter adapter;
	private final int position;
	private final Contact contact;

	ContactLongClickListener(ContactAdapter adapter, int position, Contact contact) {
		this.adapter = adapter;
		this.position = position;
		this.contact = contact;
	}

	@Override
	public boolean onLongClick(View v) {
		return adapter.adapterLongClickListener != null
				&& adapter.adapterLongClickListener.onItemLongClick(position, contact);
	}
}
