/*
 * Renders a chat thread, putting messages sent by the current user in the right-hand layout and
 * all others in the left-hand one. Each row shows either text, an image or a voice clip, checked
 * in that order of priority. Every row gets click listeners for its voice area and its image,
 * built from this adapter and the message. One AudioPlayer serves the whole list, and stop() halts
 * it.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.Chat;
import cc.zendelor.bang.util.AudioPlayer;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.widget.CircleImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 聊天消息适配器
 */
public class ChatAdapter extends SimpleBaseAdapter<Chat> {

    /**
     * Compared with each message's sayUserId to choose the side; it is set in the constructor and
     * never changed.
     */
    private String currentUserId;

    /**
     * One player for the whole list; stop() delegates to it.
     */
    AudioPlayer playMp3Util;

    public ChatAdapter(Context context, List<Chat> data, String currentUserId) {
        super(context, data);
        this.currentUserId = currentUserId;
        this.playMp3Util = new AudioPlayer();
    }

    /**
     * Inflates a fresh row for the requested side, scales it to the screen size and fills the
     * holder's view references; nothing is stored in the view's tag.
     */
    private View getView(Context context, boolean isSayMe, ChatViewHolder holder) {
        View view;
        if (isSayMe) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_chat_item_right, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.listview_chat_item_left, null);
        }
        ScreenAdapter.scale(view, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
        holder.isSender = isSayMe;
        holder.headImage = (CircleImageView) view.findViewById(R.id.head_image);
        holder.image = (ImageView) view.findViewById(R.id.image_view);
        holder.imageLayout = (LinearLayout) view.findViewById(R.id.image_layout);
        holder.voiceLayout = (LinearLayout) view.findViewById(R.id.voice_layout);
        holder.voiceIcon = (ImageView) view.findViewById(R.id.voice_icon);
        holder.voiceTimeText = (TextView) view.findViewById(R.id.voice_time_text);
        holder.messageText = (TextView) view.findViewById(R.id.message_text);

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused. A new holder and a new inflated row are made on every call,
        // since a recycled row could hold the other side's layout and this path does not check for
        // that.
        ChatViewHolder holder = new ChatViewHolder(this);
        final Chat chat = data.get(position);
        if (chat.sayUserId.equals(currentUserId)) {
            convertView = getView(context, true, holder);
        } else {
            convertView = getView(context, false, holder);
        }
        ImageLoaderHelper.getInstance().display(holder.headImage, chat.sayUserHead);
        // Text wins over image, and image over voice: a message with both word and image shows
        // only the word. If none of the three has text, the row keeps the visibility its layout
        // declares.
        if (StringUtils.hasText(chat.word)) {
            holder.voiceLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.GONE);
            holder.voiceTimeText.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.VISIBLE);
            holder.messageText.setText(chat.word);
        } else if (StringUtils.hasText(chat.image)) {
            holder.messageText.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.GONE);
            holder.voiceTimeText.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(holder.image, chat.image, ImageScaleType.EXACTLY, true);
        } else if (StringUtils.hasText(chat.voice)) {
            holder.imageLayout.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.voiceTimeText.setVisibility(View.VISIBLE);
            holder.voiceIcon.setImageResource(R.drawable.main_btn_add_press);
            // The duration is followed by a double-quote mark, so a voiceTime of 12 reads 12".
            holder.voiceTimeText.setText(chat.voiceTime + "\"");
        }

        // Both listeners are attached on every row, whatever its content, even when that part of
        // the row is hidden.
        holder.voiceLayout.setOnClickListener(new VoiceClickListener(this, holder, chat));

        holder.image.setOnClickListener(new ImageClickListener(this, chat));

        return convertView;
    }

    /**
     * 停止语音播放
     */
    public void stop() {
        playMp3Util.stop();
    }
}
