/*
 * Sends plain text to the app the user picks from the system chooser, titled with
 * R.string.share_to; the eager singleton holds no state.
 */
package cc.zendelor.bang.util;

import android.app.Activity;
import android.content.Intent;

import cc.zendelor.bang.R;

/**
 * 分享文字：交给系统的分享选择
 */
public class ShareHelper {

	private static final ShareHelper INSTANCE = new ShareHelper();

	public static ShareHelper getInstance() {
		return INSTANCE;
	}

	private ShareHelper() {
	}

	public void share(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_to)));
	}
}
