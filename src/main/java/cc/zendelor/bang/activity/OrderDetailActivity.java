/*
 * Shows one order loaded by id and lets the user act on it according to its status. The id is read
 * from the launching intent in onCreate. Every onResume asks OrderPresenter for the order and
 * UserPresenter for a fresh user, and the replies come back through requestSuccess and
 * requestFailure keyed by request id. A 521 reply stores the Order in the order field and calls
 * showOrder, which resets the optional sections, picks the status text and buttons, and rebuilds
 * the customer phone rows. Replies 518, 520 and 522 show a toast and call onResume again, so both
 * requests are sent once more.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.InputType;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.bean.OrderCustomPhone;
import cc.zendelor.bang.callback.OnDialogClickListener;
import cc.zendelor.bang.presenter.OrderPresenter;
import cc.zendelor.bang.presenter.UserPresenter;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.Checks;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.CastDialogHelper;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.widget.BangToast;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class OrderDetailActivity extends BaseBangActivity {
    @InjectView(id = R.id.customer_phone_layout)
    private LinearLayout customerPhoneLayout;
    @InjectView(id = R.id.order_finish_layout)
    private LinearLayout orderFinishLayout;
    @InjectView(id = R.id.order_sender_layout)
    private LinearLayout orderSenderLayout;
    @InjectView(id = R.id.order_remark_layout)
    private LinearLayout orderRemarkLayout;
    @InjectView(id = R.id.send_address_layout)
    private LinearLayout sendAddressLayout;
    @InjectView(id = R.id.btn_layout)
    private LinearLayout btnLayout;

    @InjectView(id = R.id.order_code)
    private TextView orderCode;
    @InjectView(id = R.id.order_publish_time)
    private TextView orderPublishTime;
    @InjectView(id = R.id.order_status)
    private TextView orderStatus;
    @InjectView(id = R.id.order_money)
    private TextView orderMoney;
    @InjectView(id = R.id.order_finish_time)
    private TextView orderFinishTime;
    @InjectView(id = R.id.order_remark)
    private TextView orderRemark;
    @InjectView(id = R.id.sender_name)
    private TextView senderName;
    @InjectView(id = R.id.sender_phone)
    private TextView senderPhone;
    @InjectView(id = R.id.send_address)
    private TextView sendAddress;

    @InjectView(id = R.id.btn_button, clickable = true)
    private Button btnButton;
    @InjectView(id = R.id.btn_pay, clickable = true)
    private Button btnPay;

    @InjectView(id = R.id.sender_header)
    private ImageView senderHeader;

    /**
     * Parsed from the intent and used by cancelOrder, while the phone edit sends order.orderId
     * from the loaded order instead.
     */
    private int orderId;
    /**
     * Null until a 521 reply arrives, and replaced by each later one. The click handlers and the
     * phone row listeners read this field, so they see the most recently loaded order.
     */
    Order order;
    OrderPresenter orderRequest;
    private UserPresenter userRequest;

    /**
     * Both presenters are built with the same handler and modelSet inherited from the base class.
     */
    @Override
    protected void initModel() {
        orderRequest = new OrderPresenter(handler, modelSet);
        userRequest = new UserPresenter(handler, modelSet);
    }

    /**
     * 修改订单电话
     */
    private void showPhoneDialog(final OrderCustomPhone orderCustomPhone) {
        // The entered text arrives on the ok button. A valid number is written into the list entry
        // itself and then sent. An invalid one only shows a hint and keeps the dialog open.
        DialogHelper.getInstance().showInputDialog(this, 11, InputType.TYPE_CLASS_PHONE, getString(R.string.modify_customerPhone),
                getString(R.string.phone_hint), orderCustomPhone.rPhone, getString(R.string.ok),
                getString(R.string.cancel), new OnDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, String newPhone) {
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                        } else if (StringUtils.isMobile(newPhone)) {
                            dialog.dismiss();
                            // The entry is changed in place before the request is sent, so the
                            // loaded Order holds the new number at once. The row's text only
                            // changes when showOrder runs again.
                            orderCustomPhone.rPhone = newPhone;
                            orderRequest.editCustomPhone(order.orderId, orderCustomPhone);
                        } else {
                            BangToast.makeText(OrderDetailActivity.this, R.string.phone_input_hint, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 订单详情
     */
    private void showOrder(Order order) {
        // These fields are filled the same way for every status, before the switch below decides
        // the rest.
        orderCode.setText(String.valueOf(order.orderId));
        orderPublishTime.setText(DateUtil.formatTimestamp(order.orderCreateTime, DateUtil.DatePattern.YEAR_MONTH_DAY_HOUR_MINUTE));
        // price is concatenated into a string and its trailing zeros are trimmed before it goes
        // into the money_chinese format string.
        orderMoney.setText(String.format(getResources().getString(R.string.money_chinese), NumberUtil.trimTrailingZeros(order.price + "")));

        // Every optional section and button is hidden first, so a redraw after a status change
        // leaves nothing from the earlier status visible. The switch below turns back on only what
        // the current status needs.
        orderFinishLayout.setVisibility(View.GONE);
        orderSenderLayout.setVisibility(View.GONE);
        orderRemarkLayout.setVisibility(View.GONE);
        btnButton.setVisibility(View.GONE);
        btnLayout.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);

        ImageLoaderHelper.getInstance().display(senderHeader, order.serverHeader);
        senderName.setText(order.serverName);
        senderPhone.setText(order.serverPhone);

        if (StringUtils.isNotEmpty(order.remark)) {
            orderRemarkLayout.setVisibility(View.VISIBLE);
            orderRemark.setText(order.remark);
        }

        // The delivery address appears only when orderCount is 1 or less and the address is
        // non-empty. With a count of 2 or more it is hidden even if an address is set.
        if (order.orderCount > 1) {
            sendAddressLayout.setVisibility(View.GONE);
        } else {
            if (StringUtils.isNotEmpty(order.address)) {
                sendAddress.setText(order.address);
                sendAddressLayout.setVisibility(View.VISIBLE);
            } else {
                sendAddressLayout.setVisibility(View.GONE);
            }
        }

        // status stays empty for any value outside -1 to 2, which shows blank text and no buttons.
        // reverse picks the action button style, true for a red cancel and false for a blue rate.
        // enable allows customer phones to be edited and is set only for status 0, and for status
        // 1 without a mobile server phone.
        String status = "";
        boolean reverse = true;
        boolean enable = false;
        switch (order.status) {
            case -1: // 订单已取消
                status = getString(R.string.canceled);
                if (StringUtils.isMobile(order.serverPhone)) {
                    orderSenderLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Pay and action buttons are both shown here. reverse stays true, so the action button
            // reads cancel, and the phones are editable.
            case 0: // 未支付
                status = getString(R.string.order_status_pay);
                btnLayout.setVisibility(View.VISIBLE);
                btnButton.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.VISIBLE);
                enable = true;
                break;
            // With a mobile serverPhone, the sender block shows and no button is made visible.
            // Without one, only the red cancel button shows and the phones stay editable.
            case 1:
                if (StringUtils.isMobile(order.serverPhone)) {
                    status = getString(R.string.order_status_select);
                    orderSenderLayout.setVisibility(View.VISIBLE);
                    reverse = false;
                } else {
                    status = getString(R.string.order_status_un_select);
                    btnLayout.setVisibility(View.VISIBLE);
                    btnButton.setVisibility(View.VISIBLE);
                    enable = true;
                }
                break;
            case 2: // 已完成
                orderFinishLayout.setVisibility(View.VISIBLE);
                orderSenderLayout.setVisibility(View.VISIBLE);
                orderFinishTime.setText(DateUtil.formatTimestamp(order.orderFinishTime, DateUtil.DatePattern.YEAR_MONTH_DAY_HOUR_MINUTE));
                status = getString(R.string.finished);
                // When star is 0 the blue rate button is shown. Otherwise the button area stays
                // hidden, and reverse is false in both branches.
                if (0 == order.star) {
                    btnLayout.setVisibility(View.VISIBLE);
                    btnButton.setVisibility(View.VISIBLE);
                    reverse = false;
                } else {
                    reverse = false;
                }
                break;
        }
        orderStatus.setText(status);
        // Phones are drawn after the switch because enable decides whether their edit buttons
        // show. updateActionButton only styles btnButton, since its visibility was already set
        // above.
        showCustomPhones(order.orderCustomPhoneList, enable);
        updateActionButton(reverse);
    }

    /**
     * 订单联系购买者
     */
    private void showCustomPhones(final List<OrderCustomPhone> customPhones, boolean enable) {
        // Nothing is drawn for a null or empty list.
        if (customPhones == null || customPhones.isEmpty()) {
            return;
        }
        // Old rows are removed so that each redraw rebuilds the list.
        customerPhoneLayout.removeAllViews();
        int size = customPhones.size();
        for (int i = 0; i < size; i++) {
            // j is a final copy of the loop index, so the click listeners below read their own
            // entry. Each row is full width and 80 pixels high with a 2-pixel top margin, because
            // LayoutParams values are in pixels.
            final int j = i;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);

            View phoneLayout = LayoutInflater.from(this).inflate(R.layout.item_order_phone_call, null, false);
            ((TextView) phoneLayout.findViewById(R.id.user_phone)).setText(customPhones.get(i).rPhone);
            params.topMargin = 2;
            customerPhoneLayout.addView(phoneLayout, params);
            // Only the edit button is hidden when enable is false; its click listener is still
            // attached below.
            if (!enable) {
                phoneLayout.findViewById(R.id.btn_edit).setVisibility(View.GONE);
            }

            phoneLayout.findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calling a customer does nothing while the order status is 1. The status is
                    // read from the order field at click time, not when the row was built.
                    if (order.status != 1) {
                        IntentNavigator.callPhone(OrderDetailActivity.this, customPhones.get(j).rPhone);
                    }
                }
            });
            phoneLayout.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoneDialog(customPhones.get(j));
                }
            });
        }
        Checks.arrangeChildren(customerPhoneLayout);
    }

    /**
     * 订单状态按钮
     */
    private void updateActionButton(boolean reverse) {
        // Only the text and colour change here. The click handler in onClick chooses comment or
        // cancel by order.status, not by this text.
        if (reverse) {
            btnButton.setBackgroundColor(getResources().getColor(R.color.red));
            btnButton.setText(R.string.cancel_order);
        } else {
            btnButton.setBackgroundColor(getResources().getColor(R.color.blue));
            btnButton.setText(R.string.order_status_apprise);
        }
    }

    @Override
    protected void requestSuccess(int requestId, Object... results) {
        // The progress dialog is dismissed for every reply, including ids the switch does not
        // handle.
        progressDialog.dismiss();
        switch (requestId) {
            case 521:
                // The Order is the third element of the results.
                order = (Order) results[2];
                showOrder(order);
                break;
            case 518:
            case 520:
            case 522:
                BangToast.makeText(this, (String) results[0], Toast.LENGTH_SHORT).show();
                // onResume is called directly, which sends the order and user requests again after
                // the message is shown.
                onResume();
                break;
            case 260:
                // The refreshed user is cached as JSON under "login_user", where the base reads it.
                loginUser = (LoginUser) results[2];
                PrefsCache.getInstance().open("userCache").put("login_user", GsonUtil.toJson(loginUser));
                break;
        }
    }

    @Override
    protected void requestFailure(int requestId, Object... results) {
        // A failed 260 reply only dismisses the dialog, so the cached user stays as it was.
        progressDialog.dismiss();
        switch (requestId) {
            case 521:
            case 518:
            case 520:
            case 522:
                BangToast.makeText(this, (String) results[0], Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_call_sender:
                // Guards against an order that has not loaded yet and against an empty server
                // phone.
                if (order != null) {
                    if (StringUtils.isNotEmpty(order.serverPhone)) {
                        IntentNavigator.callPhone(this, order.serverPhone);
                    }
                }
                break;
            case R.id.btn_button:
                // Status 2 opens the comment screen. For any other status that shows this button,
                // the user must confirm before the order is cancelled.
                if (order.status == 2) {
                    IntentNavigator.toComment(this, order);
                } else {
                    DialogHelper.getInstance().showConfirmDialog(this, R.string.tip, R.string.cancel_order_tip, Gravity.CENTER,
                            R.string.ok, R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the view with id deal confirms. cancelOrder gets the
                                    // orderId from the intent.
                                    if (v.getId() == R.id.deal) {
                                        orderRequest.cancelOrder(orderId);
                                    }
                                }
                            });
                }
                break;
            case R.id.btn_pay:
                // Payment is handed over together with the presenter, the progress dialog, the
                // loaded order and the user.
                CastDialogHelper.showCastDialog(this, orderRequest, progressDialog, order, loginUser);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerTitle.setText(R.string.order_detail);
        AnalyticsTracker.getInstance().trackScreenById(R.string.order_detail);
        setChildView(R.layout.activity_order_detail);
        // BangReceiver passes the order id as the String extra "id". If the extra is missing,
        // orderId is 0.
        orderId = NumberUtils.toInt(getIntent().getStringExtra("id"), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on the first show and on every return to this screen, so the order and user
        // are fetched again each time. loginUser must already be set, because it is dereferenced
        // here.
        orderRequest.getOrderDetail(orderId);
        userRequest.updateUser(loginUser.userId, loginUser.serverSign);
    }

}
