/*
 * Wraps OrderModel with the order actions of the screen and adds order publishing. Every result
 * passes through sendMessage, which renumbers internal codes to the ones the screen listens for.
 * When a loaded order comes through, sendMessage keeps it so that cancelOrder can choose the
 * status to send. The unpaid cancel path therefore only applies after that order's detail has come
 * back.
 */
package cc.zendelor.bang.presenter;

import android.os.Handler;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.bean.OrderCustomPhone;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.request.ErrorCode;
import cc.zendelor.bang.request.ResponseListener;
import cc.zendelor.bang.util.LogUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单 (请求同 OrderModel): 513 发布, 518 取消, 520 修改客户电话, 521 订单详情, 522 余额支付。
 * 结果按 [0] 文本, [1] 服务器码, [2] 数据 交给界面
 */
public class OrderPresenter extends OrderModel {

    /**
     * 最近一次加载的订单
     */
    private Order order;

    public OrderPresenter(Handler handler, Set<BaseModel> models) {
        super(handler, models);
    }

    /**
     * 订单详情 → 521
     */
    public void getOrderDetail(int orderId) {
        loadOrderDetail(orderId);
    }

    /**
     * 取消订单 → 518: 未支付的订单 (最近一次加载的订单状态为 0) 发送 -2, 其余发送 -1
     */
    public void cancelOrder(int orderId) {
        // The cached order decides the status. Cancelling order 7 after order 7 came back with
        // status 0 sends -2. With no cached order, or a different id, -1 is sent.
        boolean unpaid = order != null && order.orderId == orderId && order.status == 0;
        updateOrderStatus(orderId, unpaid ? -2 : -1);
    }

    /**
     * 修改客户电话 → 520
     */
    public void editCustomPhone(int orderId, OrderCustomPhone customPhone) {
        // The order id is sent as a string, together with the phone record's id and its rPhone.
        editOrderPhone(String.valueOf(orderId), customPhone.id, customPhone.rPhone);
    }

    /**
     * 发布订单 (每个电话一件货物) → 513, 数据为订单号
     */
    public void publishOrder(LoginUser user, double distance, Poi poi, Collection<String> phones, String remarks) {
        JSONArray goods = new JSONArray();
        // Each phone becomes one {"phone": ...} object in the goods array; a phone that fails to
        // convert is left out after its stack trace is printed.
        for (String phone : phones) {
            try {
                goods.put(new JSONObject().put("phone", phone));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user.userId);
        params.put("tip", 0);
        params.put("distance", distance);
        // The address is the poi name, an underscore, then the remark, or the street address when
        // there is no remark, e.g. "Gate A_Room 3".
        params.put("address", poi.poiName + "_" + (poi.remark == null ? poi.address : poi.remark));
        params.put("remarks", remarks);
        params.put("goods", goods.toString());
        // address_ing carries the longitude and address_lat the latitude.
        params.put("address_ing", poi.longitude);
        params.put("address_lat", poi.latitude);
        post("https://backend.example/Home/Order/push", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderPresenter", "发布订单出现错误: " + message);
                sendMessage(0, 523, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Success needs both status 1 and code 30000. Then the message and
                    // data.order_id go out with type 1, and anything else sends the message alone
                    // with type 0.
                    if (1 == json.getInt("status") && 30000 == json.getInt("code")) {
                        sendMessage(1, 523, json.getString("msg"), json.getJSONObject("data").getInt("order_id"));
                    } else {
                        sendMessage(0, 523, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON goes through onError as
                    // ERROR_INVALID_JSON, so the screen still gets a type 0 result under 513.
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    @Override
    protected void sendMessage(int msgType, int what, Object... obj) {
        // Codes are renumbered: 518 to 521, which also caches the second value as the current
        // order; 526 to 518; 519 to 520; 516 to 522; 523 to 513. Any other code passes through
        // unchanged.
        switch (what) {
            case 518:
                what = 521;
                if (obj.length > 1) {
                    // The second value of a 518 result must be an Order, or this cast fails.
                    order = (Order) obj[1];
                }
                break;
            case 526:
                what = 518;
                break;
            case 519:
                what = 520;
                break;
            case 516:
                what = 522;
                break;
            case 523:
                what = 513;
                break;
        }
        // The screen gets the text first, null in the server-code slot, then the second value when
        // present, e.g. ("ok", 42) from publishing arrives as ("ok", null, 42) under 513.
        super.sendMessage(msgType, what, obj[0], null, obj.length > 1 ? obj[1] : null);
    }
}
