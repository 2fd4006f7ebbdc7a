/*
 * Opens ChatActivity from the adapter's context for this grab order. It passes the order id, the
 * grabbing user's id and that user's name as the extras "id", "toUserId" and "toUserName".
 */
package cc.zendelor.bang.adapter;

import android.content.Intent;
import android.view.View;

import cc.zendelor.bang.activity.ChatActivity;
import cc.zendelor.bang.domain.IssueGrabOrder;

/**
 * 点聊天图标：和抢单人聊这一单
 */
class GrabChatClickListener implements View.OnClickListener {
	private final GrabAdapter adapter;
	private final IssueGrabOrder order;

	GrabChatClickListener(GrabAdapter adapter, IssueGrabOrder order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ChatActivity.class);
		intent.putExtra("id", order.id);
		intent.putExtra("toUserId", order.grabUserId);
		intent.putExtra("toUserName", order.grabUserName);
		adapter.context.startActivity(intent);
	}
}
