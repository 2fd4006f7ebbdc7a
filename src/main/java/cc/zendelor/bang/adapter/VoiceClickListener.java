/*
 * Plays a chat's voice message through the player that the ChatAdapter shares across rows.
 */
package cc.zendelor.bang.adapter;

import android.view.View;

import cc.zendelor.bang.domain.Chat;

/**
 * 点语音消息：用适配器共用的播放器播放（先停下正在播放的）
 */
class VoiceClickListener implements View.OnClickListener {
	private final ChatAdapter adapter;
	private final ChatViewHolder holder;
	private final Chat chat;

	VoiceClickListener(ChatAdapter adapter, ChatViewHolder holder, Chat chat) {
		this.adapter = adapter;
		this.holder = holder;
		this.chat = chat;
	}

	@Override
	public void onClick(View v) {
		// The shared player is stopped first, then given this row's voice icon, so that it is tied
		// to the row being played.
		adapter.playMp3Util.stop();
		adapter.playMp3Util.setVoiceIcon(holder.voiceIcon);
		adapter.playMp3Util.play(chat.voice);
	}
}
