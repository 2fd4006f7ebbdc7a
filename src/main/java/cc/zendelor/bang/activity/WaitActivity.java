/*
 * Shows whether the user's shop application failed or is still pending, based on
 * loginUser.shopStatus. No presenter is created, so initModel and both request callbacks are
 * empty. The header's right button is relabelled for re-login, and connect_server opens a contact
 * dialog.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.AnalyticsTracker;

/**
 * This screen is shown after a shop application. Back asks before exiting (appExit), and re-login
 * is the way out.
 */
public class WaitActivity extends BaseBangActivity {
    @InjectView(id = R.id.status)
    private TextView statusText;

    @Override
    protected void initModel() {

    }

    @Override
    protected void requestSuccess(int requestId, Object... results) {

    }

    @Override
    protected void requestFailure(int requestId, Object... results) {

    }

    @Override
    public void onBackPressed() {
        appExit();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Login is started first, then every activity tracked by ActivityStack is finished.
            case R.id.header_right:
                IntentNavigator.toLogin(this);
                ActivityStack.getInstance().finishAll();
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
        headerTitle.setText(R.string.wait_apply);
        AnalyticsTracker.getInstance().trackScreenById(R.string.wait_apply);
        setChildView(R.layout.activity_wait);
        // 右上角即重新登录
        headerRight.setText(R.string.re_login);

        // Only shopStatus -1 shows the failed text, and every other value shows applying. The
        // status is read only in onCreate, so a change appears only when the screen is created
        // again.
        if (-1 == loginUser.shopStatus) {
            statusText.setText(R.string.apply_failed);
        } else {
            statusText.setText(R.string.applying);
        }
    }
}
