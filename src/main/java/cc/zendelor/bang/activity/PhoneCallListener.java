/*
 * Dials whatever text the given TextView holds at the moment of the click, not at construction, so
 * later changes to that text decide the number called.
 */
package cc.zendelor.bang.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.util.IntentNavigator;

/**
 * 拨打该行显示的电话
 */
class PhoneCallListener implements View.OnClickListener {
    private final Activity activity;
    private final TextView phoneText;

    PhoneCallListener(Activity activity, TextView phoneText) {
        this.activity = activity;
        this.phoneText = phoneText;
    }

    @Override
    public void onClick(View v) {
        IntentNavigator.callPhone(activity, phoneText.getText().toString());
    }
}
