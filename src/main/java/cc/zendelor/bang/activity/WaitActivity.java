package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.annotation.ViewInject;
import cc.zendelor.bang.base.BaseActivity;
import cc.zendelor.bang.util.ActivityManager;
import cc.zendelor.bang.util.Navigator;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.PageTracker;

/**
 * This screen is shown after a shop application. Back exits through ActivityManager, and re-login
 * is the way out.
 */
public class WaitActivity extends BaseActivity {
    @ViewInject(value = R.id.status)
    private TextView statusText;

    @Override
    protected void initModels() {

    }

    @Override
    protected void onRequestSuccess(int requestId, Object... results) {

    }

    @Override
    protected void onRequestFailed(int requestId, Object... results) {

    }

    @Override
    public void onBackPressed() {
        ActivityManager.getInstance().exit(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Login is started first, then every activity tracked by ActivityManager is finished.
            case R.id.header_right:
                Navigator.toLogin(this);
                ActivityManager.getInstance().finishAll();
                break;
            case R.id.connect_server:
                DialogHelper.getInstance().showConfirmDialog(this, R.string.connect_server, R.string.connect_us_info, Gravity.CENTER,
                        R.string.deal, R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.wait_apply);
        PageTracker.getInstance().trackPage(R.string.wait_apply);
        setContentLayout(R.layout.activity_wait);
        headerRight.setVisibility(View.GONE);
        reLoginView.setText(R.string.re_login);

        // Only shopStatus -1 shows the failure text. Every other value shows the pending text.
        if (-1 == loginUser.shopStatus) {
            statusText.setText(R.string.apply_failed);
        } else {
            statusText.setText(R.string.applying);
        }
    }
}
