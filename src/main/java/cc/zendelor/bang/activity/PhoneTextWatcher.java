/*
 * Stores the current text of the phone box for order index into the activity's phoneNumbers after
 * every edit.
 */
package cc.zendelor.bang.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 记下第 index 个订单输入的电话
 */
class PhoneTextWatcher implements TextWatcher {
    private final InputOrderPhoneActivity activity;
    private final int index;

    PhoneTextWatcher(InputOrderPhoneActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Overwrites the previous entry for this index with the raw text, spaces included;
        // PublishConfirmListener strips the spaces when sending.
        activity.phoneNumbers.put(index, s.toString());
    }
}
