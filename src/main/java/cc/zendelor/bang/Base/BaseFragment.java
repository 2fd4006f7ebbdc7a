/*
 * Fragment counterpart of the base activity: it keeps the hosting activity from onAttach and uses
 * it as the context for the preferences cache, loading dialog, login user and UserManager, and
 * turns Messages posted to handler into onRequestSuccess or onRequestFailed on the main thread. It
 * builds no views itself.
 */
package cc.zendelor.bang.Base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.domain.LoginUser;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.view.LoadingDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * 任务端页面的 Fragment 基类（与 Base.BaseActivity 同一套用法）
 *
 * onCreate 中依次准备 handler、tasks、loadingDialog、preferences、loginUser、userManager，最后调用 initData；
 * 请求结果经 handler 回到 onRequestSuccess / onRequestFailed（what 1 成功，0 失败，arg1 请求码，obj[0] 文本）；
 * onDestroy 时取消 tasks 中所有请求。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
		UserManager.LocationOwner {

	/**
	 * Set in onAttach, which runs before onCreate, so onCreate can use it; the host context must
	 * be an Activity or the cast throws.
	 */
	protected Activity attachedActivity;
	protected Handler handler;
	protected Set<BaseModel> tasks;
	protected LoadingDialog loadingDialog;
	protected LoginUser loginUser;
	protected PrefsCache preferences;
	protected Location location;
	protected UserManager userManager;

	/**
	 * 创建请求对象，在 onCreate 中调用
	 */
	protected abstract void initData();

	protected abstract void onRequestSuccess(int code, String message);

	protected abstract void onRequestFailed(int code, String message);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		attachedActivity = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Same contract as the activity: obj is an Object[] or null, a missing first
				// element yields an empty string, and any what other than 1 counts as failure.
				Object[] obj = (Object[]) msg.obj;
				String text = obj != null && obj.length > 0 && obj[0] != null ? obj[0].toString() : "";
				if (1 == msg.what) {
					onRequestSuccess(msg.arg1, text);
				} else {
					onRequestFailed(msg.arg1, text);
				}
			}
		};
		tasks = new HashSet<BaseModel>();
		preferences = PrefsCache.getInstance().setContext(attachedActivity.getApplicationContext()).open("userCache");
		loadingDialog = new LoadingDialog(attachedActivity, R.style.dialog);
		loginUser = UserManager.readLoginUser(attachedActivity);
		// The fragment, not the activity, is the LocationOwner, so location results land in this
		// fragment's setLocation.
		userManager = new UserManager(attachedActivity, this);
		// Runs after every field is set but before any view exists.
		initData();
	}

	/**
	 * 定位结果（userManager.load 之后）
	 */
	@Override
	public void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public void onDestroy() {
		for (BaseModel task : tasks) {
			task.cancelAll();
		}
		tasks.clear();
		// Removes queued results so no callback fires after destroy.
		handler.removeCallbacksAndMessages(null);
		loadingDialog.dismiss();
		super.onDestroy();
	}
}
