/*
 * Base for model-layer objects that send HTTP tasks and report results to a view through a
 * Handler. The constructor adds the model to the caller's set, so an owner such as BaseFragment
 * can call cancelAll on each model it holds when it is destroyed. Tasks are stored by built URL
 * and handed to RequestDispatcher, and results go back through sendMessage. cancelAll sets the
 * handler and request map to null, so addRequest must not be called after it.
 */
package cc.zendelor.bang.base;

import android.os.Handler;
import android.os.Message;

import cc.zendelor.bang.request.HttpTask;
import cc.zendelor.bang.request.RequestDispatcher;
import cc.zendelor.bang.request.RequestState;
import cc.zendelor.bang.request.ResponseListener;
import cc.zendelor.bang.util.LogUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseModel {
	private Handler handler;
	/**
	 * Keyed by task.buildUrl(), so two tasks with the same built URL share one entry and only the
	 * later one is kept for cancelAll.
	 */
	private Map<String, HttpTask> requests;

	public BaseModel(Handler handler, Set<BaseModel> models) {
		this.handler = handler;
		requests = new HashMap<String, HttpTask>();

		models.add(this);
	}

	/**
	 * 取消所有请求
	 */
	public void cancelAll() {
		if (!requests.isEmpty()) {
			Collection<HttpTask> tasks = requests.values();
			for (HttpTask task : tasks) {
				task.setState(RequestState.CANCEL);
			}
		}

		// With no handler, later sendMessage calls only log and post nothing to a view that is
		// gone.
		handler = null;
		requests = null;
	}

	/**
	 * msgType goes to what (1 success, 0 failure), what goes to arg1, and the varargs array goes
	 * to obj.
	 */
	protected void sendMessage(int msgType, int what, Object... obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = msgType;
			msg.arg1 = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		} else {
			LogUtil.logError("BaseModel", getClass().getSimpleName()
					+ " handler已经销毁,不再向前端发送数据");
		}
	}

	protected void addRequest(HttpTask task) {
		requests.put(task.buildUrl(), task);
		RequestDispatcher.getInstance().dispatch(task);
	}

	protected void requestWithMethod(String method, String url,
			Map<String, ?> params, ResponseListener listener) {
		addRequest(new HttpTask(url, params, method, listener));
	}

	protected void post(String url, Map<String, ?> params,
			ResponseListener listener) {
		addRequest(new HttpTask(url, params, "POST", listener));
	}

}
