/*
 * Base for screens that share a message handler, a set of models and the last known location.
 * onCreate registers the screen with ActivityStack and LocationProvider, creates the Handler and
 * the model set, then calls initModel. onDestroy cancels every model, unregisters, and clears both
 * fields. Setting the content view also runs ViewInjector on this screen, and handleMessage turns
 * handler messages into requestSuccess or requestFailure calls.
 */
package cc.zendelor.bang.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zendelor.bang.bean.Location;
import cc.zendelor.bang.location.LocationListener;
import cc.zendelor.bang.location.LocationProvider;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.Checks;
import cc.zendelor.bang.util.ViewInjector;
import cc.zendelor.bang.widget.BangToast;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseActivity extends FragmentActivity implements Handler.Callback, LocationListener {
    protected Handler handler;
    protected Set<BaseModel> modelSet;
    protected Location location;

    protected abstract void initModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        LocationProvider.getInstance().addListener(this);
        // The handler and model set are built before initModel runs, so a subclass may use both
        // inside initModel.
        handler = new Handler(this);
        modelSet = new HashSet<>();
        initModel();
    }

    @Override
    protected void onDestroy() {
        for (BaseModel model : modelSet) {
            model.cancelAll();
        }
        LocationProvider.getInstance().removeListener(this);
        // A closed screen leaves ActivityStack, so the one below is current again. A screen only
        // recreated (not finishing) is left alone: finishing it would close its new instance.
        if (isFinishing()) {
            ActivityStack.getInstance().finishActivity(this);
        }
        modelSet = null;
        handler = null;
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with no parent means the layout's root gets no layout params from its XML.
        // Routing through setContentView(View) makes injection run once, after the view is
        // attached.
        View view = LayoutInflater.from(this).inflate(layoutResID, null, false);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        Checks.checkNotNull(view);
        super.setContentView(view);
        ViewInjector.inject(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        Checks.checkNotNull(view);
        Checks.checkNotNull(params);
        super.setContentView(view, params);
        ViewInjector.inject(this);
    }

    public void showMessage(int messageResId) {
        showMessage(getText(messageResId));
    }

    public void showMessage(CharSequence text) {
        // Toasts only from the screen that ActivityStack reports as current, so a screen in the
        // background shows nothing.
        if (this.equals(ActivityStack.getInstance().currentActivity())) {
            BangToast.shortShow(this, text);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1: 请求成功，0: 请求失败
        switch (msg.what) {
            case 1:
                // arg1 carries the request code, and obj must be an Object[] or null; any other
                // obj type throws ClassCastException here. Returning false lets the Handler's own
                // handleMessage run afterwards.
                requestSuccess(msg.arg1, (Object[]) msg.obj);
                break;
            case 0:
                requestFailure(msg.arg1, (Object[]) msg.obj);
                break;
        }
        return false;
    }

    protected abstract void requestSuccess(int requestCode, Object... objects);

    protected abstract void requestFailure(int requestCode, Object... objects);

    @Override
    public void onLocationFailed(int code, String msg) {
        Log.e("", "定位失败: 错误码：" + code + " 错误信息：" + msg);
    }

    @Override
    public void onLocationSuccess(Location location) {
        this.location = location;
    }
}
