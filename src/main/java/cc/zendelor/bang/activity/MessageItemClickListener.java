/*
 * Opens MessageActivity for the tapped message, passing only its id under "messageId" rather than
 * the Message itself, so the detail screen works from that id.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.view.View;

import cc.zendelor.bang.bean.Message;
import cc.zendelor.bang.callback.ItemClickListener;

/**
 * 打开消息详情
 */
class MessageItemClickListener implements ItemClickListener<Message> {
    private final MessageListActivity activity;

    MessageItemClickListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, Message message, int index) {
        Intent intent = new Intent(activity, MessageActivity.class);
        intent.putExtra("messageId", message.id);
        activity.startActivity(intent);
    }
}
