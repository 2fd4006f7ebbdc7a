/*
 * Click handler for a payment tip in ChangeActivity. It leaves the screen by back navigation only
 * when the tip shown was change_success; any other string id does nothing.
 */
package cc.zendelor.bang.activity;

import android.view.View;

import cc.zendelor.bang.R;

/**
 * 支付提示确定: 充值成功后离开充值界面
 */
class PayTipListener implements View.OnClickListener {
    private final ChangeActivity activity;
    private final int stringId;

    PayTipListener(ChangeActivity activity, int stringId) {
        this.activity = activity;
        this.stringId = stringId;
    }

    @Override
    public void onClick(View v) {
        if (stringId == R.string.change_success) {
            activity.onBackPressed();
        }
    }
}
