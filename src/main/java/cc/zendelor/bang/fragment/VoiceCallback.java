/*
 * Takes a finished recording and stores its file name and seconds on the publish fragment. A set
 * pendingPath also stops ContentWatcher from hiding the send button when the text is empty. A
 * failed recording changes nothing.
 */
package cc.zendelor.bang.fragment;

import android.view.View;

import cc.zendelor.bang.util.VoiceInput;

/**
 * 录音完成：记下语音文件和秒数，可以发送
 */
class VoiceCallback implements VoiceInput.CallBack {
	private final PublishFragment fragment;

	VoiceCallback(PublishFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void callBack(boolean isSuccess, Object data) {
		if (isSuccess) {
			VoiceInput.Record record = (VoiceInput.Record) data;
			fragment.pendingPath = record.name;
			fragment.pendingDuration = record.seconds;
			fragment.sendButton.setVisibility(View.VISIBLE);
		}
	}
}
