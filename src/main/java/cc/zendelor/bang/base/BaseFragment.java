package cc.zendelor.bang.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.Checks;
import cc.zendelor.bang.util.LogUtil;
import cc.zendelor.bang.util.ViewInjector;
import cc.zendelor.bang.widget.BangToast;

import java.util.HashSet;
import java.util.Set;

/**
 * Fragment基类
 * 
 * 
 */
public abstract class BaseFragment extends Fragment implements Handler.Callback,
		View.OnClickListener {

	/**
	 * Set in onAttach, so it is null until the fragment is attached.
	 */
	protected Activity activity;// 父Activity，用于显示Toast
	protected int layoutId;// 布局文件id
	private View rootView;// 当前Fragment的根布局
	private SparseArray<View> viewCache;// View缓存
	protected Set<BaseModel> models;// M层对象集合
	protected Handler handler;// 与M层通信的Handler

	/**
	 * 初始化数据及变量
	 */
	protected abstract void initData();

	/**
	 * 初始化控件
	 */
	protected abstract void initView();

	/**
	 * 设置当前Fragment的布局id
	 * 
	 * @param layoutId
	 */
	protected void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * 显示Toast
	 * 
	 * @param msg
	 */
	public void showToast(CharSequence msg) {
		// The toast is shown only while this fragment's activity is the one on top of
		// ActivityStack, so background screens stay silent.
		if (getActivity().equals(
				ActivityStack.getInstance().currentActivity())) {
			BangToast.shortShow(activity, msg);
		}
	}

	public void showToastById(int resId) {
		showToast(getText(resId));
	}

	@Override
	public boolean handleMessage(Message msg) {

		// what 1 is a successful result and 0 a failure, as set by BaseModel.sendMessage. arg1
		// carries the request type, obj the Object[] of data. Other values are ignored.
		switch (msg.what) {
		case 1:// Model层返回结果
			onResultReceived(msg.arg1, (Object[]) msg.obj);
			break;
		case 0:// Model层返回失败
			onEventReceived(msg.arg1, (Object[]) msg.obj);
			break;
		}

		// Returning false lets Handler also call its own handleMessage, which does nothing by
		// default.
		return false;
	}

	/**
	 * Model层返回结果，由View层做界面处理，由Handler调用
	 * 
	 * @param type
	 *            由应用类定义，用于区分请求
	 * @param params
	 *            数据
	 */
	public abstract void onResultReceived(int type, Object... params);

	/**
	 * Model层返回失败，由Handler调用
	 * 
	 * @param messageId
	 *            请求类型
	 * @param params
	 *            事件数据
	 */
	public abstract void onEventReceived(int messageId, Object... params);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		// Views that are found are cached by id. Misses are not cached, so each call retries and
		// logs again. rootView must exist, so call this only after onCreateView.
		View view = viewCache.get(viewId);
		if (view == null) {
			view = rootView.findViewById(viewId);
			if (view != null)
				viewCache.put(viewId, view);
		}
		if (view == null) {
			LogUtil.logError(getClass().getSimpleName(), "没有找到id对应的控件");
		}
		return (T) view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler, models and cache are created before initData, so subclasses can build
		// models there; each model adds itself to models.
		handler = new Handler(this);
		models = new HashSet<BaseModel>();
		viewCache = new SparseArray<View>();

		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化布局
		rootView = inflater.inflate(layoutId, container, false);
		// A view created again (back from the back stack) drops the views cached from the old one.
		viewCache.clear();
		// layoutId must be set before this point, for example in initData, which runs earlier in
		// onCreate.
		Checks.checkNotNull(rootView);
		// Injection runs after rootView is assigned and before initView, so initView sees the
		// injected results.
		ViewInjector.inject(this);
		// 初始化控件
		initView();
		return rootView;
	}

	/**
	 * 销毁
	 */
	public void destroy() {
		// This calls onDestroy directly, so super.onDestroy runs too.
		onDestroy();
	}

	@Override
	public void onDestroy() {
		// Cancelling every model and dropping the handler stops results arriving after
		// destruction. BaseModel.sendMessage then only logs.
		for (BaseModel model : models)
			model.cancelAll();
		handler = null;
		super.onDestroy();
	}
}
