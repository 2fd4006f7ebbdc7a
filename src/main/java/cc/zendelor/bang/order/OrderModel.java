/*
 * Sends order, payment, pricing, complaint and review requests to the backend and turns each JSON
 * reply into one message through sendMessage. Every public method follows the same path: it fills
 * a parameter map, hands it to post with a URL, and an anonymous ResponseListener either reports a
 * transport error or parses the reply. A reply counts as success only when status is 1 and, in
 * most methods, code equals one expected value. Success sends 1 with the server msg and any parsed
 * payload, and everything else sends 0 with a message. The methods return nothing, so the sent
 * message is the only result a caller gets.
 */
package cc.zendelor.bang.order;

import android.os.Handler;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.ChargeEvent;
import cc.zendelor.bang.bean.LatLng;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.request.ErrorCode;
import cc.zendelor.bang.request.ResponseListener;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.LogUtil;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so each request depends only on its own arguments and the reply it gets.
 */
public class OrderModel extends BaseModel {

    /**
     * Passes the handler and model set straight to BaseModel and adds no setup of its own.
     */
    public OrderModel(Handler handler, Set<BaseModel> models) {
        super(handler, models);
    }

    /**
     * Builds the goods parameter as a one-element JSON array holding an object with a phone field,
     * and publishOrder and applyAfterSingle both use it. A phone made only of digits becomes a
     * JSON number, so "12345" gives [{"phone":12345}] and "0123" gives [{"phone":123}], which
     * drops the leading zero. Anything Long.parseLong rejects, such as "12-34" or a value past the
     * long range, stays a string: [{"phone":"12-34"}].
     */
    private static String goodsWithPhone(String phone) {
        JSONObject goods = new JSONObject();
        try {
            try {
                // Long.parseLong(null) throws NumberFormatException, so a null phone also reaches
                // the fallback below.
                goods.put("phone", Long.parseLong(phone));
            } catch (NumberFormatException e) {
                // Null becomes JSONObject.NULL so the key stays as an explicit JSON null, giving
                // [{"phone":null}]; put with a plain null would remove the key instead.
                goods.put("phone", phone == null ? JSONObject.NULL : phone);
            }
        } catch (JSONException e) {
            // A failed put is only printed, and the array is still built from whatever goods
            // holds.
            e.printStackTrace();
        }
        return new JSONArray().put(goods).toString();
    }

    public void payByBalance(int orderId) {
        // Pays the given order from the account balance, and only the order id is posted.
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        post("https://backend.example/Home/Order/balance_pay", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                // Transport and server errors arrive here with the listener's message, which is
                // passed on unchanged as the failure payload.
                LogUtil.logError("OrderModel", "订单余额支付出现错误: " + message);
                // Every outcome of this method, success or failure, uses 516 as the second
                // argument, with only the msg text as payload.
                sendMessage(0, 516, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Both conditions must hold, so status 1 with any code other than 30003 is
                    // reported as failure with the server's msg.
                    if (1 == json.getInt("status") && 30003 == json.getInt("code")) {
                        sendMessage(1, 516, json.getString("msg"));
                    } else {
                        sendMessage(0, 516, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "订单余额支付返回数据不是有效json");
                    // Calls this listener's own onError. A reply that is not JSON, or that lacks
                    // status, code or msg, is logged twice but still reported exactly once, as
                    // failure with the ErrorCode invalid-json message.
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    public void recharge(int userId, double amount) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        // The amount is posted under the key price, not amount.
        params.put("price", amount);
        post("https://backend.example/Home/Order/recharge", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "添加充值订单出现错误: " + message);
                sendMessage(0, 521, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (1 == json.getInt("status") && 30000 == json.getInt("code")) {
                        // All arguments are evaluated before sendMessage runs. A missing data
                        // object or order_id therefore throws into the catch, and only the failure
                        // message goes out, never a success without an id.
                        sendMessage(1, 521, json.getString("msg"), json.getJSONObject("data").getInt("order_id"));
                    } else {
                        sendMessage(0, 521, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "添加充值订单返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    public void chooseServer(int orderId, int userId) {
        Map<String, Object> params = new HashMap<>();
        // Posts the user and order pair. Success needs status 1 with code 30030, and both outcomes
        // use 525.
        params.put("user_id", userId);
        params.put("order_id", orderId);
        post("https://backend.example/Home/Ordergrab/choose_server", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "发布小时工订单出现错误: " + message);
                sendMessage(0, 525, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (1 == json.getInt("status") && 30030 == json.getInt("code")) {
                        sendMessage(1, 525, json.getString("msg"));
                    } else {
                        sendMessage(0, 525, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "发布小时工订单返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    public void loadComplaintTypes(int type, int page, int perPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        // The page and perpage values are passed through unchanged, with no bounds checked here.
        params.put("perpage", perPage);
        post("https://backend.example/Complaint/Index", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("MessageModel", "加载投诉类型出现错误:" + message);
                sendMessage(0, 528, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only status is checked here and the code field is never read, so status 1
                    // with any code counts as success.
                    if (1 == json.getInt("status")) {
                        JSONObject data = json.getJSONObject("data");
                        List<String> types = new ArrayList<>();
                        // Keeps only the content string of each list item, in server order. An
                        // empty lists array sends success with an empty list, while a missing
                        // lists key, or an item without content, fails through the catch.
                        JSONArray array = data.getJSONArray("lists");
                        for (int i = 0; i < array.length(); i++) {
                            types.add(array.getJSONObject(i).getString("content"));
                        }
                        // Success sends a List<String> under 528, and failures use 528 as well.
                        sendMessage(1, 528, json.getString("msg"), types);
                    } else {
                        sendMessage(0, 528, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("MessageModel", "加载投诉类型返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    public void commitOrderReview(int order, int tripSpeed, int reductionStatus, int serviceAttitude, int portrait, String review) {
        // The parameter names differ from the posted keys: tripSpeed goes as store_speed,
        // reductionStatus as room_speed, portrait as personnel_image, and the review text as
        // commit.
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", order);
        params.put("store_speed", tripSpeed);
        params.put("room_speed", reductionStatus);
        params.put("service_attitude", serviceAttitude);
        params.put("personnel_image", portrait);
        params.put("commit", review);
        post("https://backend.example/Home/Order/order_commit", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "订单评价出现错误: " + message);
                sendMessage(0, 522, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Success needs code 30011, and every outcome uses 522.
                    if (1 == json.getInt("status") && 30011 == json.getInt("code")) {
                        sendMessage(1, 522, json.getString("msg"));
                    } else {
                        sendMessage(0, 522, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "订单评价返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 我的订单
     *
     * @param userId
     * @param pageIndex
     */
    public void loadUserOrders(int userId, int status, int type, String order, int pageIndex, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        // Loads one page of the user's orders filtered by status and order_type, with page and
        // perpage passed through as given.
        params.put("user_id", userId);
        params.put("page", pageIndex);
        params.put("order_type", type);
        params.put("perpage", pageSize);
        params.put("status", status);
        // The order argument is sent under phone, and only when it has a non-whitespace character.
        // Null, "" and "  " all leave the filter out rather than sending an empty phone.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(order)) params.put("phone", order);
        post("https://backend.example/Home/Order/user_orders", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "查询我的订单出现错误: " + message);
                sendMessage(0, 515, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Success here needs code 10000; status 1 with another code falls to the
                    // failure branch.
                    if (1 == json.getInt("status") && 10000 == json.getInt("code")) {
                        JSONObject data = json.getJSONObject("data");
                        // The anonymous TypeToken subclass keeps the generic List<Order> type at
                        // run time, which a plain List.class would lose.
                        Type type = new TypeToken<List<Order>>() {
                        }.getType();
                        // lists is read with getString and handed to GsonUtil as JSON text.
                        // Android's getString yields the array's text even when lists is a nested
                        // array.
                        List<Order> orders = GsonUtil.fromJsonType(data.getString("lists"), type);
                        // The list and page_total are both read before anything is sent, so a
                        // missing page_total fails the whole reply.
                        sendMessage(1, 515, json.getString("msg"), orders,
                                data.getInt("page_total"));
                    } else {
                        sendMessage(0, 515, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "查询我的订单返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    public void sendComplaint(int orderId, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        // The argument named type is posted as content.
        params.put("content", type);
        post("https://backend.example/Complaint/send", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("MessageModel", "订单投诉出现错误:" + message);
                sendMessage(0, 527, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // msg is read before status is checked, so a reply without msg goes to the
                    // catch even when status is 1.
                    String msg = json.getString("msg");
                    // As in loadComplaintTypes, only status decides the outcome and code is
                    // ignored; both outcomes use 527.
                    if (1 == json.getInt("status")) {
                        sendMessage(1, 527, msg);
                    } else {
                        sendMessage(0, 527, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("MessageModel", "订单投诉返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 配送计价
     *
     * @param number
     * @param distance
     * @param city
     */
    public void calculateFreight(int number, String distance, String city) {
        Map<String, Object> params = new HashMap<>();
        // nums is the item count, and distance and city are sent as the given strings without
        // conversion.
        params.put("nums", number);
        params.put("city", city);
        params.put("distance", distance);
        post("https://backend.example/Home/Order/calculate_freight", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "计算配送费用出现错误: " + message);
                sendMessage(0, 512, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only status 1 together with code 10000 counts as success.
                    if (1 == json.getInt("status") && 10000 == json.getInt("code")) {
                        // data is read as text and parsed again. Android's getString returns the
                        // text of a nested object too, so this works whether data arrives as an
                        // object or as a string holding JSON.
                        JSONObject data = new JSONObject(json.getString("data"));
                        JSONArray array = data.getJSONArray("price_list");
                        // The breakdown is keyed by title in a HashMap, so the server's order is
                        // not kept. A repeated title keeps only its last price:
                        // [{"title":"a","price":2},{"title":"a","price":3}] gives {a=3.0}.
                        Map<String, Double> map = new HashMap<String, Double>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json2 = array.getJSONObject(i);
                            map.put(json2.getString("title"), json2.getDouble("price"));
                        }
                        // Success carries the total price first, then the per-title breakdown map,
                        // and every outcome uses 512.
                        sendMessage(1, 512, json.getString("msg"),
                                data.getDouble("price"), map);
                    } else {
                        sendMessage(0, 512, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "计算配送费用返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 发布订单
     *
     * @param user
     * @param tipPrice
     * @param distance
     * @param poi
     * @param address
     * @param phone
     * @param remarks
     */
    public void publishOrder(LoginUser user, double tipPrice, double distance, Poi poi, String address, String phone, String tag, String remarks) {
        Map<String, Object> params = new HashMap<>();
        // user and poi are dereferenced before any request is made, so passing null for either
        // throws NullPointerException here.
        params.put("user_id", user.userId);
        params.put("tip", tipPrice);
        params.put("distance", distance);
        // The tag argument is posted as peak_id.
        params.put("peak_id", tag);
        // Joins the POI name and the typed address with an underscore. poiName "Mall" with address
        // "Gate 3" gives "Mall_Gate 3", and a null address gives "Mall_null".
        params.put("address", poi.poiName + "_" + address);
        params.put("remarks", remarks);
        // The phone travels inside the goods array built by goodsWithPhone, not as its own field.
        params.put("goods", goodsWithPhone(phone));
        // The coordinates pass through LatLng and are read back from it. Longitude goes under
        // address_ing and latitude under address_lat.
        LatLng latLng = new LatLng(poi.latitude, poi.longitude);
        params.put("address_ing", latLng.longitude);
        params.put("address_lat", latLng.latitude);
        post("https://backend.example/Home/Order/push", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "发布订单出现错误: " + message);
                sendMessage(0, 523, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Success carries the new order_id and its price, and both must be present or
                    // the reply fails through the catch.
                    if (1 == json.getInt("status") && 30000 == json.getInt("code")) {
                        JSONObject data = json.getJSONObject("data");
                        sendMessage(1, 523, json.getString("msg"),
                                data.getInt("order_id"), data.getDouble("price"));
                    } else {
                        sendMessage(0, 523, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "发布订单返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 发布小时工订单
     *
     * @param user
     * @param poi
     * @param address
     * @param changeAddressPrice
     * @param startTime
     * @param time
     * @param phone
     * @param remarks
     */
    public void publishParttimeOrder(LoginUser user, Poi poi, String address, String changeAddressPrice, String startTime, String time, String phone, String remarks) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user.userId);
        // tip is sent as the given string without conversion, unlike the double used by
        // publishOrder.
        params.put("tip", changeAddressPrice);
        params.put("address", poi.poiName + "_" + address);
        params.put("remarks", remarks);
        params.put("start_time", startTime);
        params.put("time", time);
        // The phone is posted as a plain phone field here, not wrapped by goodsWithPhone.
        params.put("phone", phone);
        // The coordinate encoding is the same as in publishOrder: longitude under address_ing,
        // latitude under address_lat.
        LatLng latLng = new LatLng(poi.latitude, poi.longitude);
        params.put("address_ing", latLng.longitude);
        params.put("address_lat", latLng.latitude);
        post("https://backend.example/Home/Order/parttime_push", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "发布小时工订单出现错误: " + message);
                // Every outcome of this method uses 524, and success carries order_id and price.
                sendMessage(0, 524, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (1 == json.getInt("status") && 30000 == json.getInt("code")) {
                        JSONObject data = json.getJSONObject("data");
                        sendMessage(1, 524, json.getString("msg"),
                                data.getInt("order_id"), data.getDouble("price"));
                    } else {
                        sendMessage(0, 524, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "发布小时工订单返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 发布追单
     *
     * @param user
     * @param fOrder
     * @param fDistance
     * @param distance
     * @param poi
     * @param address
     * @param phone
     * @param remarks
     */
    public void applyAfterSingle(LoginUser user, String fOrder, double fDistance, double distance, Poi poi, String address, String phone, String remarks) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user.userId);
        // Links the new order to f_order with its f_distance. The address, goods and coordinate
        // encoding are the same as in publishOrder.
        params.put("f_order", fOrder);
        params.put("f_distance", fDistance);
        params.put("distance", distance);
        params.put("address", poi.poiName + "_" + address);
        params.put("remarks", remarks);
        params.put("goods", goodsWithPhone(phone));
        LatLng latLng = new LatLng(poi.latitude, poi.longitude);
        params.put("address_ing", latLng.longitude);
        params.put("address_lat", latLng.latitude);
        post("https://backend.example/Home/AfterSingle/user_apply", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "发布追单出现错误: " + message);
                // Reports under 523, as publishOrder does, with the same order_id and price
                // payload on success.
                sendMessage(0, 523, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (1 == json.getInt("status") && 30000 == json.getInt("code")) {
                        JSONObject data = json.getJSONObject("data");
                        sendMessage(1, 523, json.getString("msg"),
                                data.getInt("order_id"), data.getDouble("price"));
                    } else {
                        sendMessage(0, 523, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "发布追单返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    public void loadOrderPath(String orderId) {
        Map<String, Object> params = new HashMap<>();
        // The order id is a String here, while loadOrderDetail takes an int.
        params.put("order_id", orderId);
        post("https://backend.example/Home/OrderExtend/order_path_view", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("MessageModel", "加载路径出现错误:" + message);
                sendMessage(0, 530, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (1 == json.getInt("status") && json.getInt("code") == 10000) {
                        // data is one string of points separated by semicolons, each point made of
                        // comma-separated fields. Any fields after the third are ignored.
                        String lngAndLat = json.getString("data");
                        String[] latlngArr = lngAndLat.split(";");
                        // A LinkedHashMap keyed by the first two fields drops repeated coordinates
                        // and keeps first-seen order. A repeat replaces the stored point but not
                        // its position, so "1,2,a;3,4,b;1,2,c" yields (1,2,c) then (3,4,b).
                        Map<String, LatLng> latLngMap = new LinkedHashMap<>();
                        for (String str : latlngArr) {
                            String[] strArr = str.split(",");
                            // an empty path, or a point without lat, lng and time, adds no point
                            if (strArr.length < 3) {
                                continue;
                            }
                            // The three fields are handed to LatLng as strings, with no parsing in
                            // this method.
                            latLngMap.put(strArr[0] + strArr[1], new LatLng(strArr[0], strArr[1], strArr[2]));
                        }
                        // values() is a view of the map in insertion order, not a copy, and an
                        // empty path still sends success with an empty collection.
                        sendMessage(1, 530, json.getString("msg"), latLngMap.values());
                    } else {
                        sendMessage(0, 530, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("MessageModel", "加载路径返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 计算追单费用
     *
     * @param distance
     * @param city
     */
    public void calculateSingleFreight(String distance, String city) {
        Map<String, Object> params = new HashMap<>();
        // Only distance and city are posted, with no item count as in calculateFreight.
        params.put("distance", distance);
        params.put("city", city);
        post("https://backend.example/Home/Order/single_freight", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "计算追单费用出现错误: " + message);
                sendMessage(0, 513, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (1 == json.getInt("status") && 10000 == json.getInt("code")) {
                        // data is reparsed from text as in calculateFreight, but only the total
                        // price is read and no breakdown list is built.
                        JSONObject data = new JSONObject(json.getString("data"));
                        // Every outcome of this method uses 513.
                        sendMessage(1, 513, json.getString("msg"),
                                data.getDouble("price"));
                    } else {
                        sendMessage(0, 513, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "计算追单费用返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 修改电话号码
     *
     * @param orderId
     * @param id
     * @param phone
     */
    public void editOrderPhone(String orderId, String id, String phone) {
        Map<String, Object> params = new HashMap<>();
        // id and order_id are posted as separate string values. The phone goes as plain text, not
        // through goodsWithPhone.
        params.put("id", id);
        params.put("order_id", orderId);
        params.put("phone", phone);
        post("https://backend.example/Home/OrderExtend/edit_goods", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "修改订单电话出现错误: " + message);
                sendMessage(0, 519, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Success here needs code 10012, and every outcome uses 519.
                    if (1 == json.getInt("status") && 10012 == json.getInt("code")) {
                        sendMessage(1, 519, json.getString("msg"));
                    } else {
                        sendMessage(0, 519, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "修改订单电话返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    public void loadRechargeEvents() {
        // Sends no parameters, passing null in place of the map.
        post("https://backend.example/Home/Order/recharge_list", null, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "加载充值活动出现错误: " + message);
                sendMessage(0, 520, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (1 == json.getInt("status") && 10000 == json.getInt("code")) {
                        Type type = new TypeToken<List<ChargeEvent>>() {
                        }.getType();
                        // The whole data value is the event list, read as text and parsed by
                        // GsonUtil with a List<ChargeEvent> type token.
                        List<ChargeEvent> events = GsonUtil.fromJsonType(json.getString("data"), type);
                        // Success sends the event list under 520, and failures use 520 as well.
                        sendMessage(1, 520, json.getString("msg"), events);
                    } else {
                        sendMessage(0, 520, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "加载充值活动返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    public void loadOrderDetail(int orderId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The id is posted as an int under order_id.
        params.put("order_id", orderId);
        post("https://backend.example/Home/Order/order_info", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "加载订单详情出现错误: " + message);
                sendMessage(0, 518, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (1 == json.getInt("status") && 10000 == json.getInt("code")) {
                        // data is mapped to a single Order, and every outcome uses 518.
                        Order order = GsonUtil.fromJson(json.getString("data"), Order.class);
                        sendMessage(1, 518, json.getString("msg"), order);
                    } else {
                        sendMessage(0, 518, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "加载订单详情返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    public void updateOrderStatus(int orderId, int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        // The requested status is sent as given, and nothing here checks which values are allowed.
        params.put("status", status);
        post("https://backend.example/Home/Order/order_update", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "更改订单状态出现错误: " + message);
                sendMessage(0, 526, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Two codes count as success here, 30013 and 30016. Any other code, even with
                    // status 1, is reported as failure, and every outcome uses 526.
                    if (1 == json.getInt("status") && (30013 == json.getInt("code") ||
                            30016 == json.getInt("code"))) {
                        sendMessage(1, 526, json.getString("msg"));
                    } else {
                        sendMessage(0, 526, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "更改订单状态返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    public void calculateParttimeFreight(int time) {
        Map<String, Object> params = new HashMap<>();
        // Only the time value is posted, and the reply is priced from it alone.
        params.put("time", time);
        post("https://backend.example/Home/Order/parttime_freight", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "计算小时工费用出现错误: " + message);
                sendMessage(0, 514, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (1 == json.getInt("status") && 10000 == json.getInt("code")) {
                        // The reply layout is the same as in calculateFreight: data is reparsed
                        // from text and holds a total price plus a price_list.
                        JSONObject data = new JSONObject(json.getString("data"));
                        JSONArray array = data.getJSONArray("price_list");
                        // The breakdown is a HashMap keyed by title, so a repeated title keeps its
                        // last price and the server's order is lost.
                        Map<String, Double> map = new HashMap<String, Double>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json2 = array.getJSONObject(i);
                            map.put(json2.getString("title"), json2.getDouble("price"));
                        }
                        // Success carries the total price, then the map, and every outcome uses
                        // 514.
                        sendMessage(1, 514, json.getString("msg"),
                                data.getDouble("price"), map);
                    } else {
                        sendMessage(0, 514, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "计算小时工费用返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    public void cancelAssignedOrder(int orderId) {
        Map<String, Object> params = new HashMap<>();
        // Only the order id is posted.
        params.put("order_id", orderId);
        post("https://backend.example/Home/Order/order_cancel", params, new ResponseListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError("OrderModel", "取消已经分配订单出现错误: " + message);
                sendMessage(0, 529, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Success needs code 30027, and every outcome uses 529.
                    if (1 == json.getInt("status") && 30027 == json.getInt("code")) {
                        sendMessage(1, 529, json.getString("msg"));
                    } else {
                        sendMessage(0, 529, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("OrderModel", "取消已经分配订单返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

}
