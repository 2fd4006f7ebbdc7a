/*
 * Picks one of two dialogs by comparing the user's balance with the order's sendMoney. With enough
 * balance, confirming shows the loading dialog and asks the OrderModel to pay from balance;
 * otherwise either button opens the charge screen through IntentNavigator, with different
 * arguments.
 */
package cc.zendelor.bang.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;

import cc.zendelor.bang.R;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.view.LoadingDialog;

public class CastDialogHelper {

    public static void showCastDialog(final Activity activity,final OrderModel orderModel,final LoadingDialog loadingDialog,final Order order,LoginUser loginUser) {
        // A balance equal to sendMoney is enough: with balance 30 and sendMoney 30 the balance
        // confirmation shows, and with 29 the charge prompt shows.
        if(loginUser.balance>=order.sendMoney){
            DialogHelper.getInstance().showTwoButtonDialog(activity, activity.getString(R.string.cast_tip),
                    String.format(activity.getString(R.string.cast_message), order.price), Gravity.CENTER, activity.getString(R.string.ok),
                    activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The loading dialog is shown before payByBalance starts, and this code
                        // leaves it open after the confirmation is dismissed.
                        loadingDialog.setMessageRes(R.string.committing).show();
                        orderModel.payByBalance(order.orderId);
                    }
                    dialog.dismiss();
                }
            });
        }else{
            DialogHelper.getInstance().showTwoButtonDialogRes(activity, R.string.cast_tip,
                    R.string.change_message, Gravity.CENTER, R.string.change, R.string.continue_publish, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The change button opens charging with order 0 and amount 0.0, while
                        // continue_publish passes the order id and price plus fee, for example 20
                        // + 2 = 22.0.
                        IntentNavigator.toCharge(activity,0,0.0);
                    }else{
                        IntentNavigator.toCharge(activity, order.orderId, order.price + order.fee);
                    }
                    dialog.dismiss();
                }
            });
        }

    }
}
