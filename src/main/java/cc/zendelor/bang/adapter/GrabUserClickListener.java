/*
 * Dials the grabbing user's phone. The adapter's context is cast to Activity, so the adapter must
 * be built with an Activity or the click throws ClassCastException.
 */
package cc.zendelor.bang.adapter;

import android.app.Activity;
import android.view.View;

import cc.zendelor.bang.domain.IssueGrabOrder;
import cc.zendelor.bang.util.IntentNavigator;

/**
 * 点抢单人头像：打电话给抢单人
 */
class GrabUserClickListener implements View.OnClickListener {
	private final GrabAdapter adapter;
	private final IssueGrabOrder order;

	GrabUserClickListener(GrabAdapter adapter, IssueGrabOrder order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		IntentNavigator.callPhone((Activity) adapter.context, order.grabUserPhone);
	}
}
