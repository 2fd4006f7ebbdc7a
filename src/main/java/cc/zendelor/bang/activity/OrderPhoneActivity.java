/*
 * Lists the customer phone numbers of an Order passed in the intent under "order", with one
 * numbered row per number and a call button that PhoneCallListener handles. When the order has
 * status 1 and grabStatus 0, the header's right button offers cancelling, which goes through a
 * confirm dialog to CancelOrderListener. A 521 result from orderRequest closes the progress dialog
 * and shows its message. On success, the order's sendMoney is added to the user's balance, the
 * user is saved, and the screen goes back.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.bean.OrderCustomPhone;
import cc.zendelor.bang.request.OrderRequest;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.Checks;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.widget.BangToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户电话Activity
 */
public class OrderPhoneActivity extends BaseBangActivity {

    @InjectView(id = R.id.phone_layout)
    private LinearLayout phoneLayout;

    Order order;
    OrderRequest orderRequest;

    @Override
    protected void initModel() {
        orderRequest = new OrderRequest(handler);
        modelSet.add(orderRequest);
    }

    /**
     * 显示电话列表
     */
    private void showPhones(List<String> phones) {
        // The layout is cleared first, so a repeat call replaces the rows instead of appending to
        // them.
        phoneLayout.removeAllViews();

        int size = phones.size();
        for (int i = 0; i < size; i++) {
            // Each row is 80 raw pixels high and fills the width.
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
            View phoneView = LayoutInflater.from(this).inflate(R.layout.item_order_phone_call, null, false);
            ((TextView) phoneView.findViewById(R.id.order)).setText(String.valueOf(i + 1));
            TextView userPhoneTextView = (TextView) phoneView.findViewById(R.id.user_phone);
            userPhoneTextView.setText(phones.get(i));

            // The first row gets no top margin, so the 1-pixel gaps fall only between rows.
            if (i != 0) {
                rowParams.topMargin = 1;
            }
            phoneLayout.addView(phoneView, rowParams);
            // The listener receives the row's phone TextView rather than the number string.
            phoneView.findViewById(R.id.deal).setOnClickListener(new PhoneCallListener(this, userPhoneTextView));
        }

        Checks.arrangeChildren(phoneLayout);
    }

    /**
     * 处理UI消息
     */
    @Override
    protected void requestSuccess(int what, Object... obj) {
        // The dialog is dismissed before the switch, so it closes for any what code, not only 521.
        progressDialog.dismiss();
        switch (what) {
            case 521:
                BangToast.makeText(this, (String) obj[0], Toast.LENGTH_SHORT).show();
                // The balance is updated locally rather than fetched again: a balance of 50 with
                // sendMoney 20 becomes 70, which is then saved under login_user in userCache.
                loginUser.balance += order.sendMoney;
                PrefsCache.getInstance().open("userCache").put("login_user", GsonUtil.toJson(loginUser));
                onBackPressed();
                break;
        }
    }

    /**
     * 处理UI消息错误
     */
    @Override
    protected void requestFailure(int what, Object... obj) {
        progressDialog.dismiss();
        switch (what) {
            case 521:
                BangToast.makeText(this, (String) obj[0], Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.header_right:
                DialogHelper.getInstance().showConfirmDialog(this, R.string.tip, R.string.cancel_order_tip, Gravity.CENTER,
                        R.string.ok, R.string.cancel, new CancelOrderListener(this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerTitle.setText(R.string.customer_phone);
        AnalyticsTracker.getInstance().trackScreenById(R.string.customer_phone);

        setChildView(R.layout.activity_order_phone);
        // Precondition: the intent must carry a serializable Order. A missing extra gives null,
        // and reading the status below then throws.
        order = (Order) getIntent().getSerializableExtra("order");

        // For any other combination, headerRight's text is left as it was.
        if (order.status == 1 && order.grabStatus == 0) {
            headerRight.setText(R.string.cancel_order);
        }

        // One numbered row per customer phone.
        List<String> phones = new ArrayList<String>();
        // orderCustomPhoneList must not be null. An empty list leaves the phone layout empty.
        for (OrderCustomPhone customPhone : order.orderCustomPhoneList) {
            phones.add(customPhone.rPhone);
        }
        showPhones(phones);
    }
}
