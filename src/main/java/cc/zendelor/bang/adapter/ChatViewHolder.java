/*
 * Holds one chat row's views, filled and read by ChatAdapter; isSender records which side the row
 * was built for. The constructor ignores its adapter.
 */
package cc.zendelor.bang.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zendelor.bang.widget.CircleImageView;

/**
 * 聊天行的控件
 */
public class ChatViewHolder {
	boolean isSender;
	CircleImageView headImage;
	ImageView image;
	LinearLayout imageLayout;
	LinearLayout voiceLayout;
	ImageView voiceIcon;
	TextView voiceTimeText;
	TextView messageText;

	ChatViewHolder(ChatAdapter adapter) {
	}
}
