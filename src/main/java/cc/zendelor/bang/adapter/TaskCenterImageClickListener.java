/*
 * Opens an image dialog for a tapped task picture; the view's tag must hold the image address as a
 * String, or the cast fails.
 */
package cc.zendelor.bang.adapter;

import android.view.View;

import cc.zendelor.bang.util.DialogHelper;

/**
 * 点任务图片：查看大图（地址在图片的 tag 中）
 */
class TaskCenterImageClickListener implements View.OnClickListener {
	private final TaskCenterAdapter adapter;

	TaskCenterImageClickListener(TaskCenterAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.getInstance().showImageDialog(adapter.context, (String) v.getTag(), false);
	}
}
