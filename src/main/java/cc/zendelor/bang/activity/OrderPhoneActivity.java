package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseActivity;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.request.OrderRequest;
import cc.zendelor.bang.util.DialogManager;
import cc.zendelor.bang.util.JsonUtils;
import cc.zendelor.bang.util.LayoutUtils;
import cc.zendelor.bang.util.PrefsManager;
import cc.zendelor.bang.util.TitleManager;
import cc.zendelor.bang.util.ViewInject;
import cc.zendelor.bang.widget.BangToast;

import java.util.Arrays;
import java.util.List;

/**
 * 客户电话Activity
 */
public class OrderPhoneActivity extends BaseActivity {

    @ViewInject(R.id.phone_layout)
    private LinearLayout phoneLayout;

    Order order;
    OrderRequest orderRequest;

    @Override
    protected void initPresenters() {
        orderRequest = new OrderRequest(handler);
        presenters.add(orderRequest);
    }

    /**
     * 显示电话列表
     */
    private void showPhones(List<String> phones) {
        // Clears old rows so a repeated call does not stack duplicates.
        phoneLayout.removeAllViews();

        int size = phones.size();
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams soldLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
            View phoneView = LayoutInflater.from(this).inflate(R.layout.item_order_phone_call, null, false);
            ((TextView) phoneView.findViewById(R.id.order)).setText(String.valueOf(i + 1));
            TextView userPhoneTextView = (TextView) phoneView.findViewById(R.id.user_phone);
            userPhoneTextView.setText(phones.get(i));

            // The first row has no top margin. Later rows get a 1px gap.
            if (i != 0) {
                soldLayoutParams.topMargin = 1;
            }
            phoneLayout.addView(phoneView, soldLayoutParams);
            // The listener gets the row's TextView and reads the number from it when clicked.
            phoneView.findViewById(R.id.deal).setOnClickListener(new PhoneCallListener(this, userPhoneTextView));
        }

        LayoutUtils.adjust(phoneLayout);
    }

    /**
     * 处理UI消息
     */
    @Override
    protected void onMessage(int what, Object... obj) {
        // The progress dialog is dismissed for every message, whatever its code.
        progressDialog.dismiss();
        switch (what) {
            case 521:
                BangToast.makeText(this, (String) obj[0], Toast.LENGTH_SHORT).show();
                // On 521 the order's sendMoney is added to the cached balance and saved locally.
                // No user info is requested from the server here.
                loginUser.balance += order.sendMoney;
                PrefsManager.getInstance().putString("loginUser", JsonUtils.toJson(loginUser));
                onBackPressed();
                break;
        }
    }

    /**
     * 处理UI消息错误
     */
    @Override
    protected void onMessageError(int what, Object... obj) {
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
                DialogManager.getInstance().showConfirmDialog(this, R.string.tip, R.string.cancel_order_tip, Gravity.CENTER,
                        R.string.ok, R.string.cancel, new CancelOrderListener(this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.customer_phone);
        TitleManager.getInstance().setTitle(R.string.customer_phone);

        setContentLayout(R.layout.activity_order_phone);
        // The "order" extra must be present. onCreate reads its fields at once.
        order = (Order) getIntent().getSerializableExtra("order");

        // The cancel action is offered only when status is 1 and grabStatus is 0.
        if (order.status == 1 && order.grabStatus == 0) {
            headerRight.setText(R.string.cancel_order);
        }

        // goods holds the phone numbers separated by commas, e.g. "a,b" gives two numbered rows.
        showPhones(Arrays.asList(order.goods.split(",")));
    }
}
