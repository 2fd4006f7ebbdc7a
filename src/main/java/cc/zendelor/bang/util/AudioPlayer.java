/*
 * Plays one voice clip at a time with MediaPlayer and marks the current icon as selected while it
 * plays. play always stops the previous clip first. Every ending, whether completion, failure or a
 * direct stop, goes through stop, which releases the player and clears the icon.
 */
package cc.zendelor.bang.util;

import android.media.MediaPlayer;
import android.widget.ImageView;

/**
 * 语音播放：同一时间只播放一段，播放时语音图标处于选中状态
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {

	private MediaPlayer player;
	private ImageView voiceIcon;

	public void setVoiceIcon(ImageView voiceIcon) {
		this.voiceIcon = voiceIcon;
	}

	/**
	 * 播放本地文件或网络地址
	 */
	public void play(String url) {
		// Because this stops first, a null url simply ends playback.
		stop();
		if (url == null) {
			return;
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(url);
			// prepare is synchronous, so this call blocks until the source is ready.
			player.prepare();
			player.start();
			if (voiceIcon != null) {
				// The icon is selected only after start succeeds.
				voiceIcon.setSelected(true);
			}
		} catch (Exception e) {
			LogUtil.logError("AudioPlayer", "无法播放 " + url + ": " + e);
			// Releases the half-built player and clears the icon after a failure.
			stop();
		}
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (voiceIcon != null) {
			voiceIcon.setSelected(false);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
	}
}
