/*
 * Shows one order's details and drives the actions the user can take on it. onResume has
 * OrderModel load the order whose id came in the launching intent; requestSuccess with code 518
 * stores the returned Order and calls bindOrder, which hides every optional view and then reveals
 * views and buttons by order.status. Clicks in onClick send cancel, pay, edit-phone or republish
 * requests through orderModel or open other screens, and results return through requestSuccess or
 * requestFailure. Republishing needs a distance, taken either as a straight line or from an
 * asynchronous drive route search answered in onDriveRouteSearched.
 */
package cc.zendelor.bang.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.LatLng;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.bean.OrderCustomPhone;
import cc.zendelor.bang.bean.OrderReward;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.callback.OnDialogClickListener;
import cc.zendelor.bang.location.LocationProvider;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.CastDialogHelper;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.LoginResultHandler;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.NumberUtil;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements OnRouteSearchListener so it can receive the drive route result started by the
 * republish button; only the drive callback does any work.
 */
public class OrderActivity extends BaseBangActivity implements RouteSearch.OnRouteSearchListener{

    /**
     * Container that showCustomPhones clears and refills with one row per custom phone each time
     * the order is bound.
     */
    @InjectView(id = R.id.customer_phone_layout)
    private LinearLayout customerPhoneLayout;

    @InjectView(id = R.id.order_finish_layout)
    private LinearLayout orderFinishLayout;

    @InjectView(id = R.id.sender_header)
    private ImageView senderHeaderImage;

    @InjectView(id = R.id.order_sender_layout)
    private RelativeLayout senderLayout;

    @InjectView(id = R.id.order_remark_layout)
    private RelativeLayout remarkLayout;

    @InjectView(id = R.id.send_address_layout)
    private LinearLayout sendAddressLayout;

    /**
     * Marked clickable in its InjectView annotation; onClick handles its id by loading the parent
     * or child order in place of the current one.
     */
    @InjectView(id = R.id.layout_see, clickable = true)
    private LinearLayout seeLayout;

    @InjectView(id = R.id.btn_layout)
    private LinearLayout buttonLayout;

    @InjectView(id = R.id.order_code)
    private TextView orderCodeText;

    @InjectView(id = R.id.order_publish_time)
    private TextView publishTimeText;

    @InjectView(id = R.id.order_status)
    private TextView statusText;

    @InjectView(id = R.id.order_money)
    private TextView moneyText;

    @InjectView(id = R.id.order_finish_time)
    private TextView finishTimeText;

    @InjectView(id = R.id.order_remark)
    private TextView remarkText;

    @InjectView(id = R.id.sender_name)
    private TextView senderNameText;

    @InjectView(id = R.id.btn_see)
    private TextView seeButton;

    @InjectView(id = R.id.sender_phone)
    private TextView senderPhoneText;

    @InjectView(id = R.id.send_address)
    private TextView sendAddressText;

    @InjectView(id = R.id.btn_cancel, clickable = true)
    private Button cancelButton;

    @InjectView(id = R.id.btn_pay, clickable = true)
    private Button payButton;

    @InjectView(id = R.id.btn_comment, clickable = true)
    private Button commentButton;

    @InjectView(id = R.id.btn_republish, clickable = true)
    private Button republishButton;

    @InjectView(id = R.id.btn_add, clickable = true)
    private Button addButton;

    /**
     * Id of the order currently shown; it starts from the intent extra, 0 if absent, and is
     * replaced when the user switches to the parent or child order, so later reloads, cancels and
     * map requests target the new order.
     */
    private int orderId;

    /**
     * Set only by the 518 success branch; most onClick branches read its fields and so assume a
     * detail load has already completed.
     */
    private Order order;

    private UserModel userModel;

    private OrderModel orderModel;

    /**
     * Built by showMoneyDetail during a bind with a non-empty reward list; stays null if no such
     * list has arrived, which both the money_detail click and onBackPressed check.
     */
    private PopupWindow moneyDetailPopup;

    @Override
    protected void initModel() {
        userModel = new UserModel(handler, modelSet);
        orderModel = new OrderModel(handler, modelSet);
    }

    @Override
    public void onBackPressed() {
        // An open price popup is closed first, so Back leaves the screen only when no popup is
        // showing.
        if (null != moneyDetailPopup && moneyDetailPopup.isShowing()) {
            moneyDetailPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Bus and walk results are ignored because only drive route searches are ever started.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Map<String, String> param;
        switch (view.getId()) {
            case R.id.header_right : //右上角按钮
                IntentNavigator.toComplaint(OrderActivity.this, orderId, 0);
                break;
            case R.id.btn_cancel:
                // An empty server phone picks the plain cancel path through updateOrderStatus; a
                // set phone shows a different warning text and calls cancelAssignedOrder instead.
                if (StringUtils.isEmpty(order.serverPhone)) {
                    DialogHelper.getInstance().showTwoButtonDialogRes(this, R.string.tip, R.string.cancel_order_tip, Gravity.CENTER, R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only OK cancels. The dialog is dismissed
                            // whichever button was pressed.
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                // Dismissed again when the request's result reaches requestSuccess
                                // or requestFailure, both of which dismiss it first.
                                progressDialog.show();
                                // Status 0, which bindOrder labels with order_status_pay, is sent
                                // as new status -2; any other status, for example 1, is sent as
                                // -1.
                                if (order.status == 0) {
                                    orderModel.updateOrderStatus(orderId, -2);
                                } else {
                                    orderModel.updateOrderStatus(orderId, -1);
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                    DialogHelper.getInstance().showTwoButtonDialogRes(this, R.string.tip, R.string.cancel_order_tip_2, Gravity.CENTER, R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                progressDialog.show();
                                orderModel.cancelAssignedOrder(orderId);
                            }
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.btn_comment:
                IntentNavigator.toComment(OrderActivity.this, order);
                break;
            case R.id.btn_pay:
                // Payment is handed to CastDialogHelper together with orderModel and
                // progressDialog, so the dialog it shows can issue the request with them.
                CastDialogHelper.showCastDialog(OrderActivity.this, orderModel, progressDialog, order, loginUser);
                break;
            case R.id.btn_add:
                // The map carries no type entry; OrderInfoActivity shows its add-order form for
                // any type other than 0 or 1.
                param = new HashMap<>();
                param.put("parentId", orderId+"");
                param.put("parentLatLng", GsonUtil.toJson(new LatLng(order.receiveAddress.addressLat, order.receiveAddress.addressIng)));
                IntentNavigator.toOrderInfo(OrderActivity.this, param);
                break;
            case R.id.btn_republish:
                progressDialog.show();
                Poi poi = new Poi();
                // The stored address may hold two parts joined by an underscore: e.g. "Mall_Gate
                // 3" gives poiName "Mall" and secondName "Gate 3", while "Mall" alone gives a null
                // second name.
                String[] strs = order.receiveAddress.address.split("_");
                String secondName = (strs.length > 1) ? strs[1] : null;
                poi.poiName = strs[0];
                // Coordinates are parsed with Double.valueOf, so a non-numeric addressLat or
                // addressIng throws NumberFormatException here.
                poi.latitude = Double.valueOf(order.receiveAddress.addressLat);
                poi.longitude = Double.valueOf(order.receiveAddress.addressIng);
                LatLng from = new LatLng(loginUser.latitude, loginUser.longitude);
                LatLng to = new LatLng(poi.latitude, poi.longitude);
                // navigation 0 uses the straight-line distance from the user's stored position and
                // publishes at once; any other value starts a driving route search and publishes
                // later from onDriveRouteSearched.
                if (loginUser.navigation == 0) {
                    double dist = LocationProvider.getInstance().calculateDistance(from, to);
                    // The distance is divided by 1000, formatted with one decimal and parsed back
                    // to a double, so e.g. 2300 becomes "2.3" and then 2.3.
                    String distStr = NumberUtil.formatNumber(dist / 1000, "#0.0");
                    // fee, peakId and remark are copied from the old order, and the phone is the
                    // first entry of orderCustomPhoneList, so get(0) throws if that list is empty.
                    orderModel.publishOrder(loginUser, order.fee, Double.valueOf(distStr), poi, secondName, order.orderCustomPhoneList.get(0).rPhone, order.peakId, order.remark);
                } else {
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                            new LatLonPoint(from.latitude, from.longitude), new LatLonPoint(poi.latitude, poi.longitude)
                    );
                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                    RouteSearch routeSearch = new RouteSearch(this);
                    // The listener is registered before the asynchronous search starts so the
                    // result reaches onDriveRouteSearched.
                    routeSearch.setRouteSearchListener(this);
                    routeSearch.calculateDriveRouteAsyn(query);
                }
                break;
            case R.id.layout_see:
                // An add order (isAddOrder non-zero) jumps to its parent, any other order to its
                // child; orderId is overwritten so onResume and the post-action reloads follow the
                // newly shown order.
                if (order.isAddOrder != 0) {
                    orderId = order.parentOrderId;
                    orderModel.loadOrderDetail(orderId);
                } else {
                    orderId = order.childOrderId;
                    orderModel.loadOrderDetail(orderId);
                }
                break;
            case R.id.money_detail:
                // The popup exists only after a bind whose money detail list was non-empty;
                // otherwise the click does nothing.
                if (moneyDetailPopup != null) {
                    moneyDetailPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.view_location:
            case R.id.btn_view_location:
                // The map screen receives the current orderId as text, which after a parent or
                // child switch is that order's id.
                IntentNavigator.toMap(OrderActivity.this, orderId+"");
                break;
            case R.id.btn_call_sender:
                if (order != null && StringUtils.isNotEmpty(order.serverPhone)) {
                    IntentNavigator.callPhone(this, order.serverPhone);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerTitle.setText(R.string.order_detail);
        AnalyticsTracker.getInstance().trackScreenById(R.string.order_detail);
        setChildView(R.layout.act_carry_order);
        // Defaults to 0 when the extra is missing; the detail itself is loaded in onResume, so it
        // is refreshed every time the screen returns to the foreground.
        orderId = getIntent().getIntExtra("orderId", 0);
        progressDialog.dismiss();
    }

    @Override
    public void onDriveRouteSearched(final DriveRouteResult result, int errorCode) {
        // Only errorCode 1000 continues to publishing; any other code shows the network error
        // message and publishes nothing.
        if(errorCode == 1000){
            // Publishing goes through runOnUiThread, so it runs on the UI thread whichever thread
            // delivered the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first path's distance is used and converted as in the straight-line
                    // case: divided by 1000 and formatted to one decimal.
                    float dist = result.getPaths().get(0).getDistance();
                    String distStr = NumberUtil.formatNumber(dist / 1000, "#0.0");
                    Poi poi = new Poi();
                    // Repeats the address split and coordinate parsing from the republish click,
                    // because the Poi built there was local to onClick.
                    String[] strs = order.receiveAddress.address.split("_");
                    String secondName = (strs.length > 1) ? strs[1] : null;
                    poi.poiName = strs[0];
                    poi.latitude = Double.valueOf(order.receiveAddress.addressLat);
                    poi.longitude = Double.valueOf(order.receiveAddress.addressIng);
                    orderModel.publishOrder(loginUser, order.fee, Double.valueOf(distStr), poi, secondName, order.orderCustomPhoneList.get(0).rPhone, order.peakId, order.remark);
                }
            });
        }else {
            showMessage(R.string.networ_error);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means returning from the comment, pay or complaint screens shows the
        // order as the server now has it.
        orderModel.loadOrderDetail(orderId);
        userModel.checkUser(loginUser.userId, loginUser.serverSign);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    protected void requestFailure(int requestCode, Object... objects) {
        // The progress dialog is dismissed for every result code before branching.
        progressDialog.dismiss();
        switch (requestCode) {
            // For 262 objects[1] is cast to int and handled with the current loginUser, whereas
            // requestSuccess passes a new LoginUser taken from objects[2].
            case 262:
                LoginResultHandler.handleLoginResult((int) objects[1], loginUser, this);
                break;
            case 516:
            case 518:
            case 519:
            case 523:
            case 526:
            case 529:
                // These failures carry their message text in objects[0].
                showMessage((String) objects[0]);
                break;
            default:
                break;
        }
    }

    @Override
    protected void requestSuccess(int requestCode, Object... objects) {
        progressDialog.dismiss();
        switch (requestCode) {
            case 262:
                LoginResultHandler.handleLoginResult((int) objects[1], (LoginUser) objects[2], this);
                break;
            case 518: // order detail loaded
                // Replaces the whole order and rebinds; since bindOrder hides every optional view
                // first, buttons from the previous status do not linger.
                this.order = (Order) objects[1];
                bindOrder();
                break;
            // After these actions the detail is reloaded so bindOrder reflects the order's new
            // status.
            case 516:
            case 519:
            case 526:
                showMessage((String) objects[0]);
                orderModel.loadOrderDetail(orderId);
                break;
            case 523:
                showMessage((String) objects[0]);
                // Unlike the other action codes, 523 does not reload; it calls
                // ActivityStack.finishAll and opens the order list screen.
                ActivityStack.getInstance().finishAll();
                IntentNavigator.toMyOrder(this);
                break;
            case 529:
                showMessage((String) objects[0]);
                // 529 reloads like the other action codes and also shows a one-button notice whose
                // only action dismisses it.
                orderModel.loadOrderDetail(orderId);
                DialogHelper.getInstance().showOneButtonDialogRes(this, R.string.tip, R.string.cancel_order_tip_3, Gravity.CENTER, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Hides every optional section and button, then turns sections back on by the add and child
     * flags, the remark, the order count and the status. Hiding first matters because the same
     * views are reused across reloads; without it a button from an earlier status would stay
     * visible.
     */
    private void bindOrder() {
        orderCodeText.setText(order.orderId + "");
        publishTimeText.setText(DateUtil.formatTimestamp(order.orderCreateTime, DateUtil.DatePattern.MONTH_DAY_HOUR_MINUTE));
        // price is trimmed of trailing zeros before formatting, so e.g. 12.0 shows as "12".
        moneyText.setText(getString(R.string.money_chinese, NumberUtil.trimTrailingZeros("" + order.price)));
        orderFinishLayout.setVisibility(View.GONE);
        senderLayout.setVisibility(View.GONE);
        remarkLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        commentButton.setVisibility(View.GONE);
        republishButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        seeLayout.setVisibility(View.GONE);
        //显示相应的计算看按钮
        if (order.isAddOrder != 0) {
            seeLayout.setVisibility(View.VISIBLE);
            seeButton.setText(R.string.see_parent);
        } else if (order.childOrderId != 0) {
            seeButton.setText(R.string.see_child);
            seeLayout.setVisibility(View.VISIBLE);
        }

        ImageLoaderHelper.getInstance().displayImage(senderHeaderImage, order.serverHeader, ImageScaleType.EXACTLY, false);
        senderNameText.setText(order.serverName);
        senderPhoneText.setText(order.serverPhone);
        // Builds the price popup from order.moneyDetail; nothing is built for a null or empty
        // list.
        showMoneyDetail(order.moneyDetail);
        if (StringUtils.isNotEmpty(order.remark)) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkText.setText(order.remark);
        }
        // Decides whether each custom phone row keeps its edit button; only status 0, and status 1
        // without a server phone, leave it true.
        boolean showCustomPhone = true;

        // With more than one order the receive address is hidden; with one, underscores are
        // removed for display, e.g. "Mall_Gate 3" shows "MallGate 3".
        if (order.orderCount > 1) {
            sendAddressLayout.setVisibility(View.GONE);
        } else {
            if (order.receiveAddress != null) {
                sendAddressText.setText(order.receiveAddress.address.replace("_", ""));
                sendAddressLayout.setVisibility(View.VISIBLE);
            } else {
                sendAddressLayout.setVisibility(View.GONE);
            }
        }

        // Stays empty for any status outside -1 to 2.
        String statusStr = "";
        switch (order.status) {
            // A cancelled order with a server phone shows the sender section; without one it
            // offers only the republish button.
            case -1:
                statusStr = getString(R.string.canceled);
                if (StringUtils.isNotBlank(order.serverPhone)) {
                    senderLayout.setVisibility(View.VISIBLE);
                    showCustomPhone = false;
                } else {
                    buttonLayout.setVisibility(View.VISIBLE);
                    republishButton.setVisibility(View.VISIBLE);
                    showCustomPhone = false;
                }
                break;
            case 0:
                buttonLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.VISIBLE);
                statusStr = getString(R.string.order_status_pay);
                break;
            case 2:
                // headerRight gets the complaint text only here and for status 1 with a server
                // phone.
                headerRight.setText(R.string.complaint);
                orderFinishLayout.setVisibility(View.VISIBLE);
                senderLayout.setVisibility(View.VISIBLE);
                finishTimeText.setText(DateUtil.formatTimestamp(order.orderFinishTime, DateUtil.DatePattern.MONTH_DAY_HOUR_MINUTE));
                statusStr = getString(R.string.finished);
                showCustomPhone = false;
                break;
            case 1:
                buttonLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                // Status 1 with a server phone shows the sender; without one the status reads as
                // order_status_un_select and the phones stay editable.
                if (StringUtils.isNotBlank(order.serverPhone)) {
                    headerRight.setText(R.string.complaint);
                    senderLayout.setVisibility(View.VISIBLE);
                    // For add orders the status text depends on isAddOrder alone, and the break
                    // skips the orderMarkTime checks and the add button; e.g. isAddOrder 2 shows
                    // order_status_send, any other non-zero value order_status_add_wait.
                    if (order.isAddOrder != 0) {
                        statusStr = getString(R.string.order_status_add_wait);
                        showCustomPhone = false;
                        if (order.isAddOrder == 2) {
                            statusStr = getString(R.string.order_status_send);
                        }
                        break;
                    }
                    // A positive orderMarkTime switches the status from order_status_to_store to
                    // order_status_send.
                    if (order.orderMarkTime > 0) {
                        statusStr = getString(R.string.order_status_send);
                    } else {
                        statusStr = getString(R.string.order_status_to_store);
                    }
                    showCustomPhone = false;
                    // The add button needs a non-zero orderMarkTime and addAble 0; isAddOrder == 0
                    // always holds here because add orders broke out above.
                    if (0 != order.orderMarkTime && order.isAddOrder == 0 && order.addAble == 0) {
                        addButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    statusStr = getString(R.string.order_status_un_select);
                }
                break;
            default:
                showCustomPhone = false;
                break;
        }
        statusText.setText(statusStr);
        showCustomPhones(order.orderCustomPhoneList, showCustomPhone);
    }

    /**
     * Opens a phone input limited to 11 characters and prefilled with the current number; a valid
     * entry sends editOrderPhone with that phone's orderId and id.
     */
    private void showEditPhoneDialog(final OrderCustomPhone phone) {
        DialogHelper.getInstance().showInputDialog(this, 11, InputType.TYPE_CLASS_PHONE, getString(R.string.modify_customerPhone), getString(R.string.phone_hint), phone.rPhone, getString(R.string.ok), getString(R.string.cancel), new OnDialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button, String value) {
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    // The trim only rejects all-blank input; the length test uses the value
                    // exactly as entered.
                    if (StringUtils.isNotEmpty(value.trim()) && value.length() == 11) {
                        progressDialog.setMessageRes(R.string.committing).show();
                        orderModel.editOrderPhone(phone.orderId, phone.id, value);
                    } else {
                        showMessage(R.string.phone_error);
                    }
                }
                // The dialog closes on either button and also after a rejected number, so the user
                // must reopen it to retry.
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds, but does not show, the full-screen price popup with one row per reward plus a fee
     * row when order.fee is non-zero; the money_detail click shows it.
     */
    private void showMoneyDetail(List<OrderReward> orderRewardList) {
        if (orderRewardList == null || orderRewardList.isEmpty()) {
            return;
        }
        if (0.0 != order.fee) {
            OrderReward fee = new OrderReward(getString(R.string.fee), order.fee);
            // The fee row is appended to the order's own list, so the list passed in grows by one
            // entry.
            orderRewardList.add(fee);
        }
        AdapterHolder holder = new AdapterHolder(this, R.layout.poup_price_detail);
        ViewGroup rootLayout = (ViewGroup) holder.findView(R.id.price_layout);
        int i = 0;
        for (OrderReward orderReward : orderRewardList) {
            // Each row is inflated against rootLayout with its position and added in list order,
            // so the fee row comes last.
            AdapterHolder detailHolder = new AdapterHolder(rootLayout, R.layout.item_price_detail, i++);
            rootLayout.addView(detailHolder.getRootView());
            detailHolder.setText(R.id.title, orderReward.name);
            detailHolder.setText(R.id.value, getString(R.string.money_chinese, NumberUtil.trimTrailingZeros(orderReward.money + "")));
        }
        // MATCH_PARENT in both directions makes the popup cover the window; onClick shows it
        // centred on the decor view.
        moneyDetailPopup = new PopupWindow(holder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void showCustomPhones(final List<OrderCustomPhone> phones, boolean isShow) {
        // A null or empty list returns before the clear below, so rows from an earlier bind stay
        // in place.
        if (phones == null || phones.isEmpty()) {
            return;
        }
        // Cleared first so a reload does not append duplicate rows.
        customerPhoneLayout.removeAllViews();
        int size = phones.size();
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 1-pixel top margin separates consecutive rows.
            params.topMargin = 1;
            AdapterHolder holder = new AdapterHolder(customerPhoneLayout, R.layout.item_order_phone_call, i);
            holder.setText(R.id.user_phone, phones.get(i).rPhone);
            holder.getRootView().setLayoutParams(params);
            customerPhoneLayout.addView(holder.getRootView());
            // The edit button is hidden rather than removed; its click listener is still attached
            // below.
            if (!isShow) {
                holder.findView(R.id.btn_edit).setVisibility(View.GONE);
            }
            // index is copied into a final local so each listener reads its own row's entry from
            // phones.
            final int index = i;
            holder.findView(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.callPhone(OrderActivity.this, phones.get(index).rPhone);
                }
            });
            holder.findView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditPhoneDialog(phones.get(index));
                }
            });
        }
    }

}
