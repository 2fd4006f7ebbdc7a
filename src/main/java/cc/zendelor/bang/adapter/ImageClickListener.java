/*
 * Shows the chat's image in an image dialog from DialogHelper's shared instance, using the
 * adapter's context; the Chat is captured when the row is bound.
 */
package cc.zendelor.bang.adapter;

import android.view.View;

import cc.zendelor.bang.domain.Chat;
import cc.zendelor.bang.util.DialogHelper;

/**
 * 点图片消息：查看大图
 */
class ImageClickListener implements View.OnClickListener {
	private final ChatAdapter adapter;
	private final Chat chat;

	ImageClickListener(ChatAdapter adapter, Chat chat) {
		this.adapter = adapter;
		this.chat = chat;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.getInstance().showImageDialog(adapter.context, chat.image, false);
	}
}
