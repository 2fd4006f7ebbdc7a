/*
 * Reason list callback that copies the tapped row's text into reasonText, so the row view must be
 * a TextView, then closes the popup through back navigation.
 */
package cc.zendelor.bang.activity;

import android.view.View;
import android.widget.TextView;

/**
 * 放弃订单：选中的原因显示在 reasonText 中并关闭弹窗
 */
class ReasonAdapterListener implements cc.zendelor.bang.c.AdapterListener<String> {
	private final AbandonOrderActivity activity;

	ReasonAdapterListener(AbandonOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClicked(int position, View view) {
		activity.reasonText.setText(((TextView) view).getText());
		activity.onBackPressed();
	}
}
