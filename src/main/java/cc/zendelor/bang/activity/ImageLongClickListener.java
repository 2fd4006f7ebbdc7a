/*
 * A long press clears the view's tag and then runs the activity's ordinary click handling on it.
 * Returning true keeps a normal click from also firing.
 */
package cc.zendelor.bang.activity;

import android.view.View;

/**
 * 长按任务图片位：换一张图片（打开选图）
 */
class ImageLongClickListener implements View.OnLongClickListener {
	private final IssueDetailActivity activity;

	ImageLongClickListener(IssueDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		v.setTag(null);
		activity.onClick(v);
		return true;
	}
}
