/*
 * Confirm handler that publishes the orders. It collects one phone per order in index order, shows
 * the committing dialog, then passes the user, distance, place, phones and remark to
 * orderPresenter.
 */
package cc.zendelor.bang.activity;

import android.view.View;

import cc.zendelor.bang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认用余额发布: 按订单顺序发送输入的电话 → 513
 */
class PublishConfirmListener implements View.OnClickListener {
    private final InputOrderPhoneActivity activity;

    PublishConfirmListener(InputOrderPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<String> phones = new ArrayList<String>();
        for (int i = 0; i < activity.orderCount; i++) {
            // Spaces are stripped, so "138 0000 0000" becomes "13800000000". Every index from 0 to
            // orderCount - 1 needs an entry.
            phones.add(activity.phoneNumbers.get(i).replaceAll(" ", "").trim());
        }
        activity.progressDialog.setMessageRes(R.string.committing).show();
        activity.orderPresenter.publishOrder(activity.loginUser, activity.distance, activity.poiInfo, phones,
                activity.orderRemarkInput.getText().toString());
    }
}
