/*
 * Collects one contact phone per order and then asks the user to confirm the charge before an
 * order is published. onCreate reads the order count and fee from the intent, builds one numbered
 * input row per order and requests fresh user info. The commit button runs validatePhones and then
 * confirmPublish, which picks a confirm or a recharge dialog from the balance it has at that
 * moment. Results for both presenters come back through requestSuccess and requestFailure, and
 * both always dismiss the progress dialog first.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.presenter.OrderPresenter;
import cc.zendelor.bang.presenter.UserPresenter;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.Checks;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.widget.BangToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class InputOrderPhoneActivity extends BaseBangActivity {

    @InjectView(id = R.id.phone_layout)
    private LinearLayout phoneLayout;

    @InjectView(id = R.id.order_remark)
    EditText orderRemarkInput;

    int orderCount;
    private double sendMoney;
    Poi poiInfo;
    double distance;
    /**
     * validatePhones reads this map with keys 0 to orderCount - 1, the same indexes handed to each
     * row's PhoneTextWatcher.
     */
    Map<Integer, String> phoneNumbers;

    OrderPresenter orderPresenter;
    private UserPresenter userPresenter;

    int orderType = 0;

    /**
     * Clears the container first so a rebuild never leaves duplicate rows, then inflates
     * orderCount rows of fixed 80 px height, labelled from 1. Every row after the first gets a 1
     * px top margin, so three orders give rows 1, 2 and 3 with two 1 px gaps.
     */
    private void buildPhoneInputs() {
        phoneLayout.removeAllViews();
        for (int i = 0; i < orderCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_order_phone, null, false);
            ((TextView) itemView.findViewById(R.id.order)).setText(String.valueOf(i + 1));
            final EditText phoneInput = (EditText) itemView.findViewById(R.id.phone);
            // The watcher gets the row index i so this row's input can be told apart from the
            // other rows.
            phoneInput.addTextChangedListener(new PhoneTextWatcher(this, i));
            if (i != 0) {
                params.topMargin = 1;
            }
            phoneLayout.addView(itemView, params);
        }
        Checks.arrangeChildren(phoneLayout);
    }

    private void confirmPublish() {
        // The check uses whatever loginUser holds now, and the type 260 result replaces it once
        // the user-info request from onCreate returns. An equal balance, for example 5.0 against a
        // fee of 5.0, still takes the confirm path.
        if (loginUser.balance >= sendMoney) {
            DialogHelper.getInstance().showConfirmDialog(this, getString(R.string.cast_tip),
                    String.format(getString(R.string.cast_message), NumberUtil.trimTrailingZeros(sendMoney + "")),
                    Gravity.CENTER,
                    getString(R.string.ok), getString(R.string.cancel), new PublishConfirmListener(this));
        } else {
            // When the balance is short, a different dialog is shown instead, with change and
            // ignore buttons handled by RechargePromptListener.
            DialogHelper.getInstance().showConfirmDialog(this, R.string.cast_tip,
                    R.string.change_message, Gravity.CENTER, R.string.change, R.string.ignore,
                    new RechargePromptListener(this));
        }
    }

    @Override
    protected void initModel() {
        // Both presenters are built on the same handler and modelSet, and onCreate needs
        // userPresenter to exist already when it calls loadUserInfo.
        orderPresenter = new OrderPresenter(handler, modelSet);
        userPresenter = new UserPresenter(handler, modelSet);
    }

    @Override
    protected void requestSuccess(int type, Object... data) {
        progressDialog.dismiss();
        switch (type) {
            case 513:
                // For type 513 the next screen depends on orderType: 0 shows a toast and opens the
                // my-order screen, 1 opens the order with the Integer id in data[2], and any other
                // value opens the charge screen with that id and sendMoney.
                if (orderType == 0) {
                    BangToast.makeText(this, R.string.publish_success, Toast.LENGTH_SHORT).show();
                    IntentNavigator.toMyOrder(this);
                } else if (orderType == 1) {
                    IntentNavigator.toOrder(this, (Integer) data[2]);
                } else {
                    IntentNavigator.toCharge(this, (Integer) data[2], sendMoney);
                }
                // All activities tracked by ActivityStack are finished once navigation has been
                // started.
                ActivityStack.getInstance().finishAll();
                break;
            case 260:
                // Replaces the cached user so a later confirmPublish compares against the fresh
                // balance.
                loginUser = (LoginUser) data[2];
                break;
        }
    }

    @Override
    protected void requestFailure(int type, Object... data) {
        progressDialog.dismiss();
        switch (type) {
            case 513:
                BangToast.makeText(this, (String) data[0], Toast.LENGTH_SHORT).show();
                break;
            case 260:
                // Only error code 20013 in data[1] is acted on, by showing the message, opening
                // login and finishing all tracked activities. Any other failure code for this
                // request is dropped without a message.
                if (20013 == ((Integer) data[1])) {
                    BangToast.makeText(this, (String) data[0], Toast.LENGTH_SHORT).show();
                    IntentNavigator.toLogin(this);
                    ActivityStack.getInstance().finishAll();
                }
                break;
        }
    }

    // Returns "ok" when every phone is filled in with 11 digits, otherwise the error message
    public String validatePhones() {
        for (int i = 0; i < orderCount; i++) {
            String phone = phoneNumbers.get(i);
            // Spaces are stripped before trimming, so a row holding only spaces counts as missing,
            // and null covers a row that never got a value. The first bad row wins and is reported
            // by its 1-based number.
            if (phone == null || StringUtils.isEmpty(phone.replaceAll(" ", "").trim())) {
                return String.format(getString(R.string.no_input_phone), i + 1);
            } else {
                // Only the character count after stripping is tested, so "123 4567 8901" becomes
                // "12345678901" and passes.
                if (phone.replaceAll(" ", "").trim().length() != 11) {
                    return String.format(getString(R.string.phone_invalidate), i + 1);
                }
            }
        }
        return "ok";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                String result = validatePhones();
                // "ok" is the success sentinel; any other string is the message to show.
                if (!"ok".equals(result)) {
                    BangToast.makeText(this, result, Toast.LENGTH_SHORT).show();
                } else {
                    confirmPublish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildView(R.layout.activity_input_order_phone);
        headerTitle.setText(R.string.order_phone_title);
        AnalyticsTracker.getInstance().trackScreenById(R.string.order_phone_title);

        userPresenter.loadUserInfo(loginUser.userId, loginUser.serverSign);

        // Missing extras fall back to one order and a zero fee. An orderCount of 0 builds no rows,
        // and validatePhones then returns "ok" at once.
        orderCount = getIntent().getIntExtra("orderCount", 1);
        sendMoney = getIntent().getDoubleExtra("sendMoney", 0);
        distance = getIntent().getDoubleExtra("distance", 0);
        // The extra key is spelled "poIInfo", as in LocationAddressActivity; poiInfo stays null
        // when the extra is absent.
        Serializable poi = getIntent().getSerializableExtra("poIInfo");
        if (poi != null) {
            poiInfo = (Poi)poi;
        }
        // The map is created before the rows are built, so validatePhones never reads a null map,
        // even for rows that never received a value.
        phoneNumbers = new HashMap<Integer, String>();
        buildPhoneInputs();
    }
}
