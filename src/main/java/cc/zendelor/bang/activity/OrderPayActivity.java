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

import cc.zendelor.bang.R;
import cc.zendelor.bang.annotation.ViewInject;
import cc.zendelor.bang.base.BaseActivity;
import cc.zendelor.bang.presenter.OrderPresenter;
import cc.zendelor.bang.util.PageTracker;
import cc.zendelor.bang.pay.alipay.AliPayHelper;
import cc.zendelor.bang.pay.wechat.WechatPayHelper;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.widget.BangToast;

/**
 * Pays one order through Alipay, or through WeChat for any other selection. The outcome arrives
 * through payHandler or as request 514.
 */
public class OrderPayActivity extends BaseActivity {
    @ViewInject(value = R.id.change_layout)
    private RelativeLayout changeLayout;
    @ViewInject(value = R.id.send_money_layout)
    private RelativeLayout sendMoneyLayout;
    @ViewInject(value = R.id.send_money)
    private TextView sendMoneyText;
    @ViewInject(value = R.id.btn_commit)
    Button commitButton;
    @ViewInject(value = R.id.payment_type)
    private RadioGroup paymentTypeGroup;

    int orderId;
    private double sendMoney;
    OrderPresenter orderRequest;

    boolean paySucceeded;

    @Override
    protected void initModels() {
        orderRequest = new OrderPresenter(context);
    }

    /**
     * Any message only triggers onResume. For WeChat, onResume asks for the payment result.
     */
    private Handler payHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onResume();
            return true;
        }
    });

    private void showPayTip(int messageId) {
        DialogHelper.getInstance().showTipDialog(this, R.string.pay_tip, messageId, Gravity.CENTER, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only after a success does confirming the tip return RESULT_OK and close the
                // screen. After a failure the screen stays open.
                if (paySucceeded) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onRequestSuccess(int requestId, Object... results) {
        switch (requestId) {
            case 514:
                paySucceeded = true;
                showPayTip(R.string.pay_success);
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestId, Object... results) {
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
                    AliPayHelper.getInstance().setHandler(payHandler).pay(this, "http://api.payservice.example/Home/Order/alipay_callback", String.valueOf(orderId),
                            String.format(getString(R.string.bang_pay_code), orderId), String.format(getString(R.string.bang_pay_order), orderId), sendMoney);
                } else {
                    // WeChat needs its app installed. If it is missing, this returns early and the
                    // button stays active. The amount is sent in fen with rounding: 12.5 becomes
                    // 1250, and 0.29 * 100 = 28.999999999999996 rounds to 29 where a plain cast
                    // would give 28.
                    if (!WechatPayHelper.getInstance().register(this).isInstalled()) {
                        BangToast.makeText(this, R.string.wechat_not_install, 0).show();
                        return;
                    }
                    // 金额单位：分
                    WechatPayHelper.getInstance().pay("http://api.payservice.example/Home/Order/weixin_callback", String.valueOf(orderId),
                            String.format(getString(R.string.bang_pay_code), orderId), (int) Math.round(sendMoney * 100));
                }
                // Once a payment is started the button is disabled and greyed so a second payment
                // cannot start. Nothing here re-enables it.
                commitButton.setOnClickListener(null);
                commitButton.setBackgroundResource(R.drawable.fillet_grey);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_change);

        titleView.setText(R.string.pay_title);
        PageTracker.getInstance().trackPage(R.string.pay_title);

        orderId = getIntent().getIntExtra("orderId", 0);
        // Both extras default to 0 when missing.
        sendMoney = getIntent().getDoubleExtra("sendMoney", 0);
        sendMoneyText.setText(String.format(getString(R.string.pay_total), sendMoney));
        changeLayout.setVisibility(View.GONE);
        sendMoneyLayout.setVisibility(View.VISIBLE);
        commitButton.setText(R.string.pay_commit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only WeChat results are polled on resume, and only with a non-zero orderId.
        if (paymentTypeGroup.getCheckedRadioButtonId() == R.id.wechat) {
            if (orderId != 0) {
                WechatPayHelper.getInstance().setHandler(payHandler).checkPayResult(orderId);
            }
        }
    }
}
