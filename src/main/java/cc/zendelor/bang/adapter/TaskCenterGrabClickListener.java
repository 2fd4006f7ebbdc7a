/*
 * Sends a grab request for one task when its button is pressed and shows the outcome. The reply
 * comes back through a Handler on the main thread. On success it shows the message and notifies
 * the adapter's grabListener. On any other reply it shows the returned text.
 */
package cc.zendelor.bang.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cc.zendelor.bang.Base.UserManager;
import cc.zendelor.bang.domain.TaskCenter;
import cc.zendelor.bang.request.OrderRequest;
import cc.zendelor.bang.widget.BangToast;

/**
 * 点“抢单”：发送抢单请求，成功后提示并通知 grabListener（任务中心重新加载列表），失败时提示原因
 */
class TaskCenterGrabClickListener implements View.OnClickListener {
	private final TaskCenterAdapter adapter;
	private final TaskCenter task;

	TaskCenterGrabClickListener(TaskCenterAdapter adapter, int position, TaskCenter task) {
		this.adapter = adapter;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		// The button is disabled straight away, so further taps send no second request.
		v.setEnabled(false);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj must be an Object array whose first element is the text to show.
				String text = String.valueOf(((Object[]) msg.obj)[0]);
				// Success is what 1; for a text such as "ok-1024" only the part before the first
				// dash, "ok", is shown.
				if (1 == msg.what) {
					// 文本为 "msg-单号"
					BangToast.makeText(adapter.context, text.split("-")[0], Toast.LENGTH_SHORT).show();
					if (adapter.grabListener instanceof TaskCenterAdapter.GrabListener) {
						((TaskCenterAdapter.GrabListener) adapter.grabListener).onGrabSuccess();
					}
				} else {
					BangToast.makeText(adapter.context, text, Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The logged-in user's id and the task id identify the grab, and the handler above
		// receives the reply.
		new OrderRequest(handler, adapter.context).grab(UserManager.readLoginUser(adapter.context).userId, task.id);
	}
}
