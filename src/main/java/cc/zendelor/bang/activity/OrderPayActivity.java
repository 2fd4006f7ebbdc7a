/*
 * Takes an order id and an amount from the launching intent and shows the amount. On submit it
 * hands the payment to Alipay or WeChat, with payHandler as the result target. A 514 success sets
 * paySucceeded and shows a tip dialog; confirming that dialog then returns RESULT_OK and finishes.
 * Submit works once per screen, because after the payment is handed over its listener is removed
 * and it turns grey.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.presenter.OrderPresenter;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.pay.alipay.AlipayPay;
import cc.zendelor.bang.pay.wechat.WxPayManager;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.widget.BangToast;

/**
 * Pays one order through Alipay, or through WeChat for any other selection. The outcome arrives
 * through payHandler as request 514.
 */
public class OrderPayActivity extends BaseBangActivity {
    @InjectView(id = R.id.change_layout)
    private RelativeLayout changeLayout;
    @InjectView(id = R.id.send_money_layout)
    private RelativeLayout sendMoneyLayout;
    @InjectView(id = R.id.send_money)
    private TextView sendMoneyText;
    @InjectView(id = R.id.btn_commit)
    Button commitButton;
    @InjectView(id = R.id.payment_type)
    private RadioGroup paymentTypeGroup;

    /**
     * orderId falls back to 0 when the extra is missing, and so does sendMoney. sendMoney is both
     * the amount shown and the amount charged.
     */
    int orderId;
    private double sendMoney;
    OrderPresenter orderRequest;

    /**
     * Set only by a 514 success. It decides whether confirming the tip dialog closes the screen.
     */
    boolean paySucceeded;

    @Override
    protected void initModel() {
        orderRequest = new OrderPresenter(handler, modelSet);
    }

    /**
     * The payment result (Alipay what 0, WeChat what 1) is handled as request 514: paid is a
     * success, anything else a failure. For WeChat, onResume asks for the payment result.
     */
    private Handler payHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (ChangeHandlerCallback.isPaid(msg)) {
                requestSuccess(514);
            } else {
                requestFailure(514);
            }
            return true;
        }
    });

    private void showPayTip(int messageId) {
        DialogHelper.getInstance().showTipDialog(this, R.string.pay_tip, messageId, Gravity.CENTER, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failure, OK leaves the activity open, but submit stays without a
                // listener.
                if (paySucceeded) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void requestSuccess(int requestId, Object... results) {
        switch (requestId) {
            case 514:
                paySucceeded = true;
                showPayTip(R.string.pay_success);
                break;
        }
    }

    @Override
    protected void requestFailure(int requestId, Object... results) {
        switch (requestId) {
            case 514:
                showPayTip(R.string.pay_failed);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_commit:
                if (paymentTypeGroup.getCheckedRadioButtonId() == R.id.ali_pay) {
                    // Alipay gets the amount as the decimal string of sendMoney, while WeChat
                    // below gets a whole number.
                    AlipayPay.getInstance().pay(this, payHandler, "http://api.payservice.example/Home/Order/alipay_callback", String.valueOf(orderId),
                            String.format(getString(R.string.bang_pay_code), orderId), String.format(getString(R.string.bang_pay_order), orderId), String.valueOf(sendMoney));
                } else {
                    // If WeChat is not installed, a toast is shown and the method returns before
                    // the button is disabled. Below, the amount is rounded: 0.29 * 100 is
                    // 28.999999999999996 as a double, so a bare cast would give 28, while
                    // Math.round gives 29.
                    if (!WxPayManager.getInstance().isInstalled(this)) {
                        BangToast.makeText(this, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 金额单位：分
                    WxPayManager.getInstance().pay(this, payHandler, "http://api.payservice.example/Home/Order/weixin_callback", String.valueOf(orderId),
                            String.format(getString(R.string.bang_pay_code), orderId), String.format(getString(R.string.bang_pay_order), orderId),
                            (int) Math.round(sendMoney * 100));
                }
                // Reached only after a payment call. Removing the listener stops a second payment
                // for the same order from this screen.
                commitButton.setOnClickListener(null);
                commitButton.setBackgroundResource(R.drawable.fillet_grey);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildView(R.layout.activity_change);

        headerTitle.setText(R.string.pay_title);
        AnalyticsTracker.getInstance().trackScreenById(R.string.pay_title);

        // A missing extra leaves orderId at 0, which also stops the WeChat query in onResume.
        orderId = getIntent().getIntExtra("orderId", 0);
        sendMoney = getIntent().getDoubleExtra("sendMoney", 0);
        // The total is formatted from the double amount into the pay_total string.
        sendMoneyText.setText(String.format(getString(R.string.pay_total), sendMoney));
        changeLayout.setVisibility(View.GONE);
        sendMoneyLayout.setVisibility(View.VISIBLE);
        commitButton.setText(R.string.pay_commit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on each resume, including the return from WeChat, as long as the WeChat option
        // is checked and an order id is present.
        if (paymentTypeGroup.getCheckedRadioButtonId() == R.id.wechat) {
            if (orderId != 0) {
                WxPayManager.getInstance().queryOrder(payHandler, String.valueOf(orderId));
            }
        }
    }
}
