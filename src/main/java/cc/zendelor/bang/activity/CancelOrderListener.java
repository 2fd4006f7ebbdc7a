/*
 * On confirm, shows the activity's progress dialog and then asks orderRequest to cancel the
 * current order by its orderId, so the dialog is up before the request starts.
 */
package cc.zendelor.bang.activity;

import android.view.View;

/**
 * 确认取消订单 → 521
 */
class CancelOrderListener implements View.OnClickListener {
    private final OrderPhoneActivity activity;

    CancelOrderListener(OrderPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog.show();
        activity.orderRequest.cancelOrder(activity.order.orderId);
    }
}
