/*
 * Confirms a part-time order whose fields arrive as a JSON string map in the "param" extra, and
 * lets the user add a fee before publishing. The fee popup writes the chosen fee into params and
 * refreshes the shown total. Pressing commit compares fee plus "money" with the user's balance and
 * opens one of two dialogs. Both dialogs publish through OrderModel after setting commitType, and
 * requestSuccess for code 524 reads commitType to choose between the main screen and the charge
 * screen. onResume rechecks the logged-in user every time the screen comes back.
 */
package cc.zendelor.bang.activity;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.LoginResultHandler;
import cc.zendelor.bang.util.NumberUtil;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 创建临时工单界面
 */
public class TempConfigActivity extends BaseBangActivity {

    @InjectView(id = R.id.address)
    private TextView addressView;

    @InjectView(id = R.id.duration)
    private TextView durationView;

    @InjectView(id = R.id.date)
    private TextView dateView;

    @InjectView(id = R.id.temp_content)
    private TextView contentView;

    @InjectView(id = R.id.fee)
    private TextView feeView;

    @InjectView(id = R.id.money)
    private TextView moneyView;

    @InjectView(id = R.id.layout_money)
    private LinearLayout moneyDetailLayout;

    /**
     * Every value is a string. The code reads "money", "poi", "address", "date", "duration",
     * "phone", "content" and "money_detail"; onCreate sets "fee" to "0", and the popup overwrites
     * it.
     */
    private Map<String, String> params;
    /**
     * Built once in onCreate and shown each time the fee row is clicked.
     */
    private PopupWindow feePopup;
    private UserModel userRequest;
    private OrderModel orderRequest;

    // 0 余额足够直接发布，1 选择充值，2 继续发布
    int commitType = 0;

    /**
     * The four preset buttons only copy their tag into the fee text. The popup's own commit button
     * then stores that text in params, recomputes the total and closes the popup.
     */
    private void showFeePopup() {
        AdapterHolder holder = new AdapterHolder(this, R.layout.popup_money_add);
        feePopup = new PopupWindow(holder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        feePopup.setFocusable(true);
        feePopup.setBackgroundDrawable(new BitmapDrawable());
        feePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final TextView feeContentView = (TextView) holder.findView(R.id.fee_content);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_five:
                    case R.id.btn_ten:
                    case R.id.btn_fifteen:
                    case R.id.btn_twenty:
                        feeContentView.setText(String.valueOf(v.getTag()));
                        break;
                    case R.id.btn_commit:
                        feeView.setText(String.format(getString(R.string.money_chinese), feeContentView.getText().toString()));
                        params.put("fee", feeContentView.getText().toString());
                        // Fee and money are added as doubles and turned into a string; e.g. fee
                        // "10" and money "25.5" give "35.5" before trailing zeros are trimmed.
                        String total = (Double.valueOf(params.get("fee")) + Double.valueOf(params.get("money"))) + "";
                        moneyView.setText(NumberUtil.trimTrailingZeros(total) + getString(R.string.money_unit_chinese));
                        feePopup.dismiss();
                        break;
                }
            }
        };

        holder.findView(R.id.btn_five).setOnClickListener(clickListener);
        holder.findView(R.id.btn_ten).setOnClickListener(clickListener);
        holder.findView(R.id.btn_fifteen).setOnClickListener(clickListener);
        holder.findView(R.id.btn_twenty).setOnClickListener(clickListener);
        holder.findView(R.id.btn_commit).setOnClickListener(clickListener);
    }

    /**
     * Used when the balance covers the total. OK sets commitType to 0 and publishes; cancel only
     * closes the dialog.
     */
    private void confirmCastCommit(double total, final Poi poi, final String address, final double fee,
                                   final String date, final String duration, final String phone, final String content) {
        // The amount shown is the trimmed text of the same actualTotal that was compared with the
        // balance.
        DialogHelper.getInstance().showTwoButtonDialog(this, getString(R.string.cast_tip),
                String.format(getString(R.string.cast_message), NumberUtil.trimTrailingZeros(total + "")),
                Gravity.CENTER, getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            commitType = 0;
                            progressDialog.setMessageRes(R.string.committing).show();
                            orderRequest.publishParttimeOrder(loginUser, poi, address,
                                    fee + "", date, duration, phone, content);
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Used when the balance falls short. Both buttons publish: the positive one sets commitType to
     * 1 and the other sets 2, and requestSuccess uses that value to pick the next screen.
     */
    private void confirmChangeCommit(final Poi poi, final String address, final double fee,
                                     final String date, final String duration, final String phone, final String content) {
        DialogHelper.getInstance().showTwoButtonDialogRes(TempConfigActivity.this,
                R.string.cast_tip, R.string.change_message, Gravity.CENTER,
                R.string.change, R.string.continue_publish, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            commitType = 1;
                        } else {
                            commitType = 2;
                        }
                        progressDialog.setMessageRes(R.string.committing).show();
                        orderRequest.publishParttimeOrder(loginUser, poi, address,
                                fee + "", date, duration, phone, content);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Adds one item_price_detail row per key, in the map's iteration order, showing the key as the
     * title and its amount, trimmed, as the value. index increases by one for each row. Rows are
     * appended, so each call adds a full new set.
     */
    private void showMoneyDetails(Map<String, String> moneyDetails) {
        int index = 0;
        for (String tip : moneyDetails.keySet()) {
            AdapterHolder holder = new AdapterHolder(moneyDetailLayout, R.layout.item_price_detail, index++);
            moneyDetailLayout.addView(holder.getRootView());

            holder.setText(R.id.title, tip);
            holder.setText(R.id.value, String.format(getString(R.string.money_chinese),
                    NumberUtil.trimTrailingZeros(moneyDetails.get(tip))));
        }
    }

    @Override
    protected void initModel() {
        orderRequest = new OrderModel(handler, modelSet);
        userRequest = new UserModel(handler, modelSet);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        double total, actualTotal,fee,userBalanct;

        switch (v.getId()) {
            case R.id.btn_commit:
                fee = 0;
                total = 0;

                // onCreate always puts "fee", so this branch runs, and fee stays 0 until the popup
                // changes it.
                if (params.keySet().contains("fee")) {
                    fee = Double.valueOf(params.get("fee"));
                    total = total + fee;
                }

                // e.g. fee 5 and money 30 give an actualTotal of 35. A balance of 35 or more goes
                // to confirmCastCommit, and 34.9 goes to confirmChangeCommit.
                actualTotal = total + Double.valueOf(params.get("money"));
                Poi poi = GsonUtil.fromJson(params.get("poi"), Poi.class);
                String address = params.get("address");
                String date = params.get("date");
                String duration = params.get("duration");
                String phone = params.get("phone");
                String content = params.get("content");
                userBalanct = loginUser.balance;
                // A balance exactly equal to the total counts as enough.
                if (userBalanct >= actualTotal) {
                    confirmCastCommit(actualTotal, poi, address, fee, date, duration, phone, content);
                } else {
                    confirmChangeCommit(poi, address, fee, date, duration, phone, content);
                }
                break;
            case R.id.layout_fee:
                // Shows the popup built in onCreate, centred over the whole window.
                feePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerTitle.setText(R.string.config_commit);
        AnalyticsTracker.getInstance().trackScreenById(R.string.config_commit);
        setChildView(R.layout.act_temp_config);

        // Every later step reads from this map. "fee" is set to "0" right away, so the sums below
        // always find a number for it.
        params = GsonUtil.fromJsonType(getIntent().getStringExtra("param"), new TypeToken<Map<String, String>>() {
        }.getType());
        params.put("fee", "0");

        Poi poi = GsonUtil.fromJson(params.get("poi"), Poi.class);
        Map<String, String> moneyDetails = GsonUtil.fromJsonType(params.get("money_detail"), new TypeToken<Map<String, String>>() {
        }.getType());

        // Joins the poi name and the address, then a comma and the phone.
        addressView.setText(poi.poiName + params.get("address") + "," + params.get("phone"));
        durationView.setText(params.get("duration").concat(getString(R.string.hour)));
        dateView.setText(params.get("date"));
        contentView.setText(params.get("content"));

        // At this point fee is "0", so the shown total equals money.
        String total = (Double.valueOf(params.get("fee")) + Double.valueOf(params.get("money"))) + "";
        moneyView.setText(NumberUtil.trimTrailingZeros(total) + getString(R.string.money_unit_chinese));

        showMoneyDetails(moneyDetails);
        // The popup is built now but appears only when the fee row is clicked.
        showFeePopup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first. The result for code 262 goes to
        // LoginResultHandler on both success and failure.
        userRequest.checkUser(loginUser.userId, loginUser.serverSign);
    }

    @Override
    protected void requestFailure(int requestCode, Object... tips) {
        progressDialog.dismiss();
        switch (requestCode) {
            case 262:
                LoginResultHandler.handleLoginResult((Integer) tips[1], loginUser, this);
                break;
            case 524:
                showMessage((String) tips[0]);
                break;
        }
    }

    @Override
    protected void requestSuccess(int requestCode, Object... data) {
        progressDialog.dismiss();
        switch (requestCode) {
            case 262:
                // data[1] is read as the Integer result and data[2] as the LoginUser passed on.
                LoginResultHandler.handleLoginResult((Integer) data[1], (LoginUser) data[2], this);
                break;
            case 524:
                // commitType 0 means the balance covered the order: show the message, then go to
                // the main screen.
                if (commitType == 0) {
                    showMessage((String) data[0]);
                    IntentNavigator.toMain(TempConfigActivity.this, false);
                } else if (commitType == 1) {
                    // commitType 1 opens the charge screen with 0 and 0d.
                    IntentNavigator.toCharge(this, 0, 0d);
                } else {
                    // commitType 2 passes data[1] and data[2] from the result to the charge
                    // screen, then finishes every activity held by ActivityStack.
                    IntentNavigator.toCharge(this, (Integer) data[1], (Double) data[2]);
                    ActivityStack.getInstance().finishAll();
                }
                break;
        }
    }
}
