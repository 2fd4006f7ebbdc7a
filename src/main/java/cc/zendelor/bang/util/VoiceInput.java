/*
 * Records AMR audio to a file through a dialog with two states chosen in onClick: a null recorder
 * means idle, so the record button starts; a live recorder means recording, so it finishes. init
 * and setCallBack must be called before show, which first releases any earlier dialog or recorder.
 * Every way out of the dialog (cancel, start failure, stop failure or success) ends in release
 * followed by exactly one callback.
 */
package cc.zendelor.bang.util;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.callback.StoragePaths;

import java.io.File;

/**
 * 语音输入：弹出录音框，点一下开始录音，再点一下结束，录音保存在 audioDir 下；
 * 结束后以 (true, Record) 回调，取消或录音失败以 (false, null) 回调。
 * （讯飞语音服务不可用时只录音，不做识别。）
 */
public class VoiceInput implements View.OnClickListener {

	/** 一段录音：audioDir 下的文件名与秒数，toString 为文件名 */
	public static class Record {
		public final String name;
		public final long seconds;

		Record(String name, long seconds) {
			this.name = name;
			this.seconds = seconds;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public interface CallBack {
		void callBack(boolean isSuccess, Object data);
	}

	private Activity activity;
	private CallBack callBack;
	private Dialog dialog;
	private Button recordButton;
	private TextView tipText;
	private MediaRecorder recorder;
	/**
	 * Name of the current file inside audioDir, set by start and read by finish.
	 */
	private String fileName;
	/**
	 * elapsedRealtime at start, which keeps counting through changes to the wall clock.
	 */
	private long startTime;

	public VoiceInput init(Activity activity) {
		this.activity = activity;
		return this;
	}

	public VoiceInput setCallBack(CallBack callBack) {
		this.callBack = callBack;
		return this;
	}

	public void show() {
		// Clears any recorder or dialog left from an earlier show, so only one is live at a time.
		release();
		dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.dialog_voice_input);
		recordButton = (Button) dialog.findViewById(R.id.voice_record_button);
		tipText = (TextView) dialog.findViewById(R.id.voice_tip);
		recordButton.setOnClickListener(this);
		dialog.findViewById(R.id.voice_cancel_button).setOnClickListener(this);
		// Not cancelable, so the back key cannot close the dialog without a callback.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.voice_cancel_button) {
			release();
			callBack(false, null);
		} else if (recorder == null) {
			start();
		} else {
			finish();
		}
	}

	private void start() {
		// The output path is audioDir + fileName, so audioDir must end with a separator.
		new File(StoragePaths.audioDir).mkdirs();
		fileName = "voice_" + System.currentTimeMillis() + ".amr";
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(StoragePaths.audioDir + fileName);
			recorder.prepare();
			recorder.start();
			startTime = SystemClock.elapsedRealtime();
			recordButton.setText(R.string.voice_stop);
			tipText.setText(R.string.voice_recording);
		} catch (Exception e) {
			LogUtil.logError("VoiceInput", "无法录音: " + e);
			// On failure the half-configured recorder is released and the caller is told false.
			release();
			callBack(false, null);
		}
	}

	private void finish() {
		// Rounds to the nearest second with a minimum of 1: 2499 ms gives 2, 2500 ms gives 3 and
		// 200 ms gives 1.
		long seconds = Math.max(1, (SystemClock.elapsedRealtime() - startTime + 500) / 1000);
		String name = fileName;
		try {
			// MediaRecorder.stop throws RuntimeException when no valid audio was captured, for
			// example after a very short tap; the file is then not reported.
			recorder.stop();
		} catch (RuntimeException e) {
			LogUtil.logError("VoiceInput", "录音结束出错: " + e);
			name = null;
		}
		// release runs before the callback, so the dialog is already gone when the caller reacts.
		release();
		if (name != null) {
			callBack(true, new Record(name, seconds));
		} else {
			callBack(false, null);
		}
	}

	private void callBack(boolean success, Object data) {
		if (callBack != null) {
			callBack.callBack(success, data);
		}
	}

	/**
	 * 停止录音并关闭录音框
	 */
	public void release() {
		// Can be called repeatedly because both fields are nulled; it never invokes the callback,
		// so an outside call ends a recording without any notice.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
