/*
 * Each show call builds the guide dialog from R.layout.dialog_guide and dismisses it when the
 * guide_ok view is clicked. The eager singleton holds no state, and nothing here records whether
 * the guide was already shown.
 */
package cc.zendelor.bang.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cc.zendelor.bang.R;

/**
 * 首次进入时的操作引导，点“知道了”关闭
 */
public class GuideHelper {

	private static final GuideHelper INSTANCE = new GuideHelper();

	public static GuideHelper getInstance() {
		return INSTANCE;
	}

	private GuideHelper() {
	}

	public void show(Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.dialog_guide);
		dialog.findViewById(R.id.guide_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
