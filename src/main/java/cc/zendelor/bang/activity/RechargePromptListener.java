/*
 * Click handler on the low-balance prompt that opens the recharge screen through IntentNavigator,
 * starting from the phone input activity.
 */
package cc.zendelor.bang.activity;

import android.view.View;

import cc.zendelor.bang.util.IntentNavigator;

/**
 * 余额不足: 去充值
 */
class RechargePromptListener implements View.OnClickListener {
    private final InputOrderPhoneActivity activity;

    RechargePromptListener(InputOrderPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IntentNavigator.toRecharge(activity);
    }
}
