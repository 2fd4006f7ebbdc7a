/*
 * Shows a short toast with order.distance formatted into the label_distance_dm string, which is
 * read from the adapter's context at click time.
 */
package cc.zendelor.bang.adapter;

import android.view.View;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.IssueGrabOrder;
import cc.zendelor.bang.widget.BangToast;

/**
 * 点地图图标：服务器只给出抢单人的距离（juli），没有坐标，这里提示距离
 */
class GrabMapClickListener implements View.OnClickListener {
	private final GrabAdapter adapter;
	private final IssueGrabOrder order;

	GrabMapClickListener(GrabAdapter adapter, IssueGrabOrder order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		BangToast.makeText(adapter.context, String.format(adapter.context.getString(R.string.label_distance_dm), order.distance), Toast.LENGTH_SHORT).show();
	}
}
