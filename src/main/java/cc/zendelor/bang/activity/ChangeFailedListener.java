/*
 * Click handler that dials the service_phone number. It passes the string resource id, not its
 * text, to IntentNavigator.callPhone, with the activity as context.
 */
package cc.zendelor.bang.activity;

import android.view.View;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.IntentNavigator;

/**
 * 充值失败: 联系客服 (拨打客服电话)
 */
class ChangeFailedListener implements View.OnClickListener {
    private final ChangeActivity activity;

    ChangeFailedListener(ChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IntentNavigator.callPhone(activity, R.string.service_phone);
    }
}
