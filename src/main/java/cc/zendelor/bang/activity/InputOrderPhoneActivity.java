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
import cc.zendelor.bang.annotation.ViewInject;
import cc.zendelor.bang.base.BaseActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.PoIInfo;
import cc.zendelor.bang.presenter.OrderPresenter;
import cc.zendelor.bang.presenter.UserPresenter;
import cc.zendelor.bang.util.ActivityManager;
import cc.zendelor.bang.util.DateUtils;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.LayoutHelper;
import cc.zendelor.bang.util.Navigator;
import cc.zendelor.bang.util.PageTracker;
import cc.zendelor.bang.util.StringUtil;
import cc.zendelor.bang.widget.BangToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class InputOrderPhoneActivity extends BaseActivity {

    @ViewInject(id = R.id.phone_layout)
    private LinearLayout phoneLayout;

    @ViewInject(id = R.id.order_remark)
    EditText orderRemarkInput;

    int orderCount;
    private double sendMoney;
    PoIInfo poiInfo;
    double distance;
    Map<Integer, String> phoneNumbers;

    OrderPresenter orderPresenter;
    private UserPresenter userPresenter;

    int orderType = 0;

    private void buildPhoneInputs() {
        phoneLayout.removeAllViews();
        for (int i = 0; i < orderCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
            View inflate = LayoutInflater.from(this).inflate(R.layout.item_order_phone, null, false);
            ((TextView) inflate.findViewById(R.id.order)).setText(String.valueOf(i + 1));
            final EditText phoneInput = (EditText) inflate.findViewById(R.id.phone);
            phoneInput.addTextChangedListener(new PhoneTextWatcher(this, i));
            if (i != 0) {
                params.topMargin = 1;
            }
            phoneLayout.addView(inflate, params);
        }
        LayoutHelper.adjust(phoneLayout);
    }

    private void confirmPublish() {
        if (loginUser.balance >= sendMoney) {
            DialogHelper.getInstance().showDialog(this, getString(R.string.cast_tip),
                    String.format(getString(R.string.cast_message), DateUtils.format(sendMoney)),
                    Gravity.CENTER,
                    getString(R.string.ok), getString(R.string.cancel), new PublishConfirmListener(this));
        } else {
            DialogHelper.getInstance().showDialog(this, R.string.cast_tip,
                    R.string.change_message, Gravity.CENTER, R.string.change, R.string.ignore,
                    new RechargePromptListener(this));
        }
    }

    @Override
    protected void initPresenter() {
        orderPresenter = new OrderPresenter(dataListener);
        userPresenter = new UserPresenter(dataListener);
    }

    @Override
    protected void onDataSuccess(int type, Object... data) {
        progressDialog.dismiss();
        switch (type) {
            case 513:
                if (orderType == 0) {
                    BangToast.makeText(this, R.string.publish_success, Toast.LENGTH_SHORT).show();
                    Navigator.toOrderList(this);
                } else if (orderType == 1) {
                    Navigator.toOrderDetail(this, (Integer) data[2]);
                } else {
                    Navigator.toPayment(this, (Integer) data[2], sendMoney);
                }
                ActivityManager.getInstance().popActivities();
                break;
            case 260:
                loginUser = (LoginUser) data[2];
                break;
        }
    }

    @Override
    protected void onDataError(int type, Object... data) {
        progressDialog.dismiss();
        switch (type) {
            case 513:
                BangToast.makeText(this, (String) data[0], Toast.LENGTH_SHORT).show();
                break;
            case 260:
                if (20013 == ((Integer) data[1])) {
                    BangToast.makeText(this, (String) data[0], Toast.LENGTH_SHORT).show();
                    Navigator.toLogin(this);
                    ActivityManager.getInstance().finishAll();
                }
                break;
        }
    }

    // Returns "ok" when every phone is filled in with 11 digits, otherwise the error message
    public String validatePhones() {
        for (int i = 0; i < orderCount; i++) {
            String phone = phoneNumbers.get(i);
            if (phone == null || StringUtil.isEmpty(phone.replaceAll(" ", "").trim())) {
                return String.format(getString(R.string.no_input_phone), i + 1);
            } else {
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
        setContentLayout(R.layout.activity_input_order_phone);
        titleView.setText(R.string.order_phone_title);
        PageTracker.getInstance().trackPage(R.string.order_phone_title);

        userPresenter.loadUserInfo(loginUser.userId, loginUser.serverSign);

        orderCount = getIntent().getIntExtra("orderCount", 1);
        sendMoney = getIntent().getDoubleExtra("sendMoney", 0);
        distance = getIntent().getDoubleExtra("distance", 0);
        Serializable poi = getIntent().getSerializableExtra("poIInfo");
        if (poi != null) {
            poiInfo = (PoIInfo)poi;
        }
        phoneNumbers = new HashMap<Integer, String>();
        buildPhoneInputs();
    }
}
