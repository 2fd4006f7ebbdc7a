/*
 * Drives a balance top-up screen: the user picks an amount in steps of 100, chooses Alipay or
 * WeChat in paymentType, and commits. Commit asks changeRequest for an order, and the 516 result
 * supplies the order id, which goes to the chosen pay manager with payHandler as the callback
 * target. Results from userRequest and changeRequest both come back through requestSuccess and
 * requestFailure, told apart only by the what code. changeOrderId links the stages: it is set on
 * 516 and read by the pay calls, the failure dialog and onResume.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.ChargeEvent;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.request.OrderRequest;
import cc.zendelor.bang.request.UserRequest;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.Checks;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.pay.alipay.AlipayPay;
import cc.zendelor.bang.pay.wechat.WxPayManager;
import cc.zendelor.bang.widget.BangToast;

import java.util.List;

/**
 * 充值界面Activity
 */
public class ChangeActivity extends BaseBangActivity {

    /**
     * Amount to top up. It starts at 100 and moves in steps of 100, and the reduce button never
     * takes it below 100, so it stays a positive multiple of 100.
     */
    private double changeAmount = 100;
    @InjectView(id = R.id.change_layout)
    private RelativeLayout changeLayout;
    @InjectView(id = R.id.send_money_layout)
    private RelativeLayout sendMoneyLayout;
    @InjectView(id = R.id.change_tip_layout)
    private LinearLayout changeTipLayout;
    @InjectView(id = R.id.btn_commit)
    Button commitButton;

    //充值界面
    @InjectView(id = R.id.change_money)
    private TextView changeMoney;
    @InjectView(id = R.id.balance_leave)
    private TextView balanceLeave;
    @InjectView(id = R.id.payment_type)
    private RadioGroup paymentType;

    private UserRequest userRequest;
    OrderRequest changeRequest;
    /**
     * Order id from the last 516 result. It stays 0 until then, and onResume treats 0 as meaning
     * there is no order to query.
     */
    int changeOrderId;

    ChangeHelper changeHelper;

    /**
     * 显示充值活动
     */
    private void showChangeEvents(List<ChargeEvent> changeEvents) {
        // A null or empty list leaves the tip layout hidden and untouched.
        if (changeEvents == null || changeEvents.isEmpty()) {
            return;
        }

        // Made visible once the list is non-empty, before the status filter below, so it shows
        // even if no event has status 1.
        changeTipLayout.setVisibility(View.VISIBLE);
        for (ChargeEvent changeEvent : changeEvents) {
            // Only events with status 1 get a badge.
            if (changeEvent.status != 1) {
                continue;
            }

            TextView changeEventText = new TextView(this);
            changeEventText.setTextColor(getResources().getColor(R.color.text_black));
            // This size is in raw pixels, as are the 150 by 150 badge and its margins below, so
            // none of them scale with screen density.
            changeEventText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
            changeEventText.setBackgroundResource(R.drawable.circle_grey);
            // Both prices are turned into strings, fill the change_event_info template, and the
            // result is rendered as HTML.
            changeEventText.setText(Html.fromHtml(String.format(getString(R.string.change_event_info), NumberUtil.trimTrailingZeros(changeEvent.changePrice + ""),
                    NumberUtil.trimTrailingZeros(changeEvent.giftPrice + ""))));
            changeEventText.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(150, 150);
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.topMargin = 20;
            layoutParams.bottomMargin = 20;
            changeTipLayout.addView(changeEventText, layoutParams);
        }
        Checks.arrangeChildren(changeTipLayout);
    }

    @Override
    protected void initModel() {
        // Both requests report through the same handler, so requestSuccess and requestFailure
        // separate their results by the what code alone.
        userRequest = new UserRequest(handler);
        changeRequest = new OrderRequest(handler);
        modelSet.add(userRequest);
        modelSet.add(changeRequest);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.increase:
                changeAmount += 100;
                changeMoney.setText(String.format(getString(R.string.money_chinese), NumberUtil.trimTrailingZeros(changeAmount + "")));
                break;
            case R.id.reduce:
                changeAmount -= 100;
                // Example: at 100, reduce first gives 0, and this line raises it back to 100.
                changeAmount = changeAmount < 100 ? 100 : changeAmount;
                changeMoney.setText(String.format(getString(R.string.money_chinese), NumberUtil.trimTrailingZeros(changeAmount + "")));
                break;
            case R.id.btn_commit: {
                // The installation check runs only when WeChat is selected; with Alipay selected
                // the request is sent directly.
                if (paymentType.getCheckedRadioButtonId() == R.id.wechat && !WxPayManager.getInstance().isInstalled(this)) {
                    BangToast.makeText(this, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
                    break;
                }

                // Payment does not start here; it starts only from the 516 result in
                // requestSuccess.
                changeRequest.requestChange(loginUser.userId, changeAmount);

                // 防止重复提交，5秒后恢复按钮
                commitButton.setOnClickListener(null);
                // The listener is removed before the delayed task is posted, so taps during the
                // next 5000 ms do nothing.
                commitButton.setBackgroundResource(R.drawable.fillet_grey);
                handler.postDelayed(new ChangeDelayTask(this), 5000);
                break;
            }
        }
    }

    @Override
    protected void requestSuccess(int what, Object... obj) {
        switch (what) {
            //个人信息
            case 260: {
                // The refreshed user is written back as JSON under login_user in the userCache
                // store before the balance label changes.
                loginUser = (LoginUser) userRequest.getResult(what);
                PrefsCache.getInstance().open("userCache").put("login_user", GsonUtil.toJson(loginUser));
                balanceLeave.setText(String.format(getString(R.string.money_chinese), NumberUtil.trimTrailingZeros(loginUser.balance + "")));
                break;
            }

            //充值成功
            case 514: {
                showPayTip(R.string.change_success);
                // The user info is fetched again so the balance can be refreshed from the server.
                userRequest.requestUserInfo(loginUser.userId, loginUser.serverSign);
                break;
            }

            //支付宝、微信
            case 516: {
                // obj[2] must hold an Integer order id. The cast unboxes it and throws if it is
                // null or of another type.
                changeOrderId = (int) obj[2];

                // Any selection other than ali_pay, including no selection, takes the WeChat
                // branch.
                if (paymentType.getCheckedRadioButtonId() == R.id.ali_pay) {
                    AlipayPay.getInstance().pay(this, payHandler, "http://api.service.example/Home/Order/alipay_callback", String.valueOf(changeOrderId),
                            String.format(getString(R.string.bang_change_code), changeOrderId),
                            String.format(getString(R.string.bang_change_order), changeOrderId), String.valueOf(changeAmount));
                } else {
                    // WeChat receives the amount in hundredths as an int, so 300 becomes 30000.
                    // Alipay receives the string form of the double, such as 300.0.
                    WxPayManager.getInstance().pay(this, payHandler, "http://api.service.example/Home/Order/weixin_callback", String.valueOf(changeOrderId),
                            String.format(getString(R.string.bang_change_code), changeOrderId),
                            String.format(getString(R.string.bang_change_order), changeOrderId),
                            Double.valueOf(changeAmount * 100).intValue());
                }
                break;
            }

            case 520: {
                // obj[2] carries the ChargeEvent list. The cast is unchecked, so a wrong element
                // type fails only when an event is read.
                List<ChargeEvent> changeEvents = (List<ChargeEvent>) obj[2];
                showChangeEvents(changeEvents);
                break;
            }
        }
    }

    @Override
    protected void requestFailure(int what, Object... obj) {
        switch (what) {
            case 514:
                DialogHelper.getInstance().showConfirmDialog(this, getString(R.string.change_failed),
                        String.format(getString(R.string.change_failed_order), changeOrderId).toString(), Gravity.CENTER,
                        getString(R.string.connect_server), getString(R.string.cancel), new ChangeFailedListener(this));
                break;
            case 516:
                // obj[0] is expected to hold the error message as a String.
                BangToast.makeText(this, (String) obj[0], Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With "jumpMyOrder" set, back opens the order list and finishes the activities ActivityStack
        // holds, instead of just closing this screen.
        Intent intent = getIntent();
        boolean jumpMyOrder = intent.getBooleanExtra("jumpMyOrder", false);
        if (jumpMyOrder) {
            IntentNavigator.toMyOrder(this);
            ActivityStack.getInstance().finishAll();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示支付提示
     */
    private void showPayTip(int stringId) {
        DialogHelper.getInstance().showTipDialog(this, R.string.pay_tip, stringId, Gravity.CENTER, R.string.ok, new PayTipListener(this, stringId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setChildView(R.layout.activity_change);
        headerTitle.setText(R.string.change_title);
        AnalyticsTracker.getInstance().trackScreenById(R.string.change_title);

        changeLayout.setVisibility(View.VISIBLE);
        sendMoneyLayout.setVisibility(View.GONE);
        commitButton.setText(R.string.change_commit);
        changeMoney.setText(String.format(getString(R.string.money_chinese), NumberUtil.trimTrailingZeros(changeAmount + "")));
        // loginUser is read here without a null check, so it must already be set when this runs.
        balanceLeave.setText(String.format(getString(R.string.money_chinese), NumberUtil.trimTrailingZeros(loginUser.balance + "")));

        // The requested events are shown by showChangeEvents when a 520 result comes back.
        changeRequest.requestChangeEvents();
    }

    /**
     * 如果是微信支付，收到微信消息后可能需要回调接口确认是否支付成功
     */
    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, including the first, but queries only once a WeChat order id
        // exists.
        if (paymentType.getCheckedRadioButtonId() == R.id.wechat && changeOrderId != 0) {
            WxPayManager.getInstance().queryOrder(payHandler, String.valueOf(changeOrderId));
        }
    }

    /**
     * 支付的句柄
     */
    private Handler payHandler = new Handler(new ChangeHandlerCallback(this));
}
