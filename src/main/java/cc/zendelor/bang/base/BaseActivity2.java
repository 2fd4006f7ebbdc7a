/*
 * Base for data-binding screens that share a message handler, a set of models and one runtime
 * permission request. onCreate registers with ActivityStack, builds the handler and model set,
 * calls initView, and then asks for any missing permission from the static list.
 * setContentView(int) inflates through DataBindingUtil and keeps the result in binding, so
 * subclasses can cast it to their generated binding class. A denied permission brings up a dialog
 * that either asks again or closes every screen.
 */
package cc.zendelor.bang.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.Checks;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.R;
import cc.zendelor.bang.widget.BangToast;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseActivity2 extends FragmentActivity implements Handler.Callback {
    protected Handler handler;
    protected Set<BaseModel> modelSet;
    protected ViewDataBinding binding;
    /**
     * Set in onCreate before initView runs, so setContentView(int) can be called from initView.
     */
    protected LayoutInflater layoutInflater;

    /**
     * Asked for from onCreate when any entry is missing.
     */
    public static final String[] permissions = new String[]{
        Manifest.permission.CALL_PHONE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.GET_ACCOUNTS,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    protected abstract void initView();

    private void requestPermissionsIfNeeded(String[] permissions) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23, and for an empty array, permissions count as granted. Otherwise every
            // entry is checked, and all entries are requested if any is missing.
            for (String permission : permissions) {
                hasPermission &= PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, permission);
            }
        }

        if (!hasPermission) {
            // Reached only on API 23 or later, since hasPermission stays true below it. The code
            // 1024 * 4 (4096) is matched again in onRequestPermissionsResult.
            requestPermissions(permissions, 1024 * 4);
        }
    }

    /**
     * Returns true unless some entry is PERMISSION_DENIED. An empty results array counts as
     * granted, so no dialog follows it.
     */
    private boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (PackageManager.PERMISSION_DENIED == grantResult) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
        ActivityStack.getInstance().push(this);
        handler = new Handler(this);
        modelSet = new HashSet<>();
        initView();
        requestPermissionsIfNeeded(permissions);
    }

    @Override
    protected void onDestroy() {
        // Pending work in every model is cancelled before the fields are cleared. modelSet is
        // assumed non-null, which holds once onCreate has run.
        for (BaseModel model : modelSet) {
            model.cancelAll();
        }
        // Only a closing screen is finished: a recreated one shares its task entry with the new one.
        if (isFinishing()) {
            ActivityStack.getInstance().finishActivity(this);
        }
        modelSet = null;
        handler = null;
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // A null parent with attach false leaves the root unattached until setContentView(View)
        // installs it. binding keeps the generated object for later casts.
        binding = DataBindingUtil.inflate(layoutInflater, layoutResID, null, false);
        setContentView(binding.getRoot());
    }

    @Override
    public void setContentView(View view) {
        Checks.checkNotNull(view);
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        Checks.checkNotNull(view);
        Checks.checkNotNull(params);
        super.setContentView(view, params);
    }

    public void showMessage(CharSequence text) {
        if (this.equals(ActivityStack.getInstance().currentActivity())) {
            BangToast.shortShow(this, text);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1: 请求成功，0: 请求失败
        switch (msg.what) {
            case 1:
                // arg1 is the request code, and obj must be an Object[] or null. Returning false
                // lets the Handler's own handleMessage also run.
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
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Other request codes and fully granted results are ignored. For example, results
        // {GRANTED, DENIED} for code 4096 show the dialog.
        if (((1024 * 4) == requestCode) && !allGranted(grantResults)) {
            DialogHelper.getInstance().showTwoButtonDialog(this, getString(R.string.tip), "请赋予系统运行所需权限", Gravity.CENTER, getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On API 23 or later, the positive button asks again for the same permissions
                    // given to this callback. Any other button, or an older API, finishes every
                    // screen in ActivityStack and then this one.
                    if ((which == DialogInterface.BUTTON_POSITIVE) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                        requestPermissions(permissions, 1024 * 4);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        ActivityStack.getInstance().finishAll();
                        finish();
                    }
                }
            });
        }
    }
}
