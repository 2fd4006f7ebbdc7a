/*
 * Sends user-account and app-info requests to the server and reports each outcome through
 * sendMessage. Every public method builds a HashMap of form fields and sends it with either post
 * or requestWithMethod("POST", ...) to one endpoint, then handles the reply in an anonymous
 * ResponseListener. A reply counts as a success only when its JSON has status 1 and the code that
 * endpoint expects. On success, typed data is parsed with GsonUtil and sent along with the
 * message; otherwise only the message is reported. Transport errors, server rejections and
 * malformed JSON all end in a sendMessage call tagged with the method's own message type (256 to
 * 269), so a receiver can tell results apart by that number. The methods share no state of their
 * own, so they can be called in any order.
 */
package cc.zendelor.bang.order;

import android.os.Handler;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LatLng;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.MoneyRecord;
import cc.zendelor.bang.bean.OpenCity;
import cc.zendelor.bang.bean.Version;
import cc.zendelor.bang.request.ErrorCode;
import cc.zendelor.bang.request.ResponseListener;
import cc.zendelor.bang.util.AppEnvironment;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.LogUtil;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与用户认证相关MVC中的M
 * 结果通过 sendMessage(成功标志 1/0, 消息类型, 参数...) 回传
 */
public class UserModel extends BaseModel {

    /**
     * Passes the Handler and the shared model set straight to BaseModel. This class declares no
     * fields, so the request and message plumbing used below comes from the base class.
     */
    public UserModel(Handler handler, Set<BaseModel> models) {
        super(handler, models);
    }

    /**
     * 加载资金记录
     */
    public void loadRechargeRecords(int userId, int type, int page, int perpage) {
        // page and perpage are forwarded as given and are not range-checked here, so the server
        // decides what an out-of-range page returns.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("order_type", type);
        params.put("page", page);
        params.put("perpage", perpage);
        // Every reply to this call, whether success or failure, is reported under message type
        // 268.
        post("https://api.service.example/Home/Order/user_orders_recharge", params, new ResponseListener() {

            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.logError("UserModel", "加载资金记录出现错误: " + msg);
                // A transport failure or malformed JSON reaches this point, so the receiver gets a
                // failure flag and the text only, without a list or a page count.
                sendMessage(0, 268, msg);
            }

            @Override
            public void onSuccess(String rsp) {
                try {
                    JSONObject o = new JSONObject(rsp);
                    // Both checks must pass. A reply with status 1 but code 10001, for example,
                    // goes to the else branch and is reported as a failure that carries the
                    // server's msg.
                    if (1 == o.getInt("status") && 10000 == o.getInt("code")) {
                        JSONObject data = o.getJSONObject("data");
                        // A TypeToken is needed because a plain class literal cannot express the
                        // generic List<MoneyRecord> type that Gson must build.
                        Type listType = new TypeToken<List<MoneyRecord>>(){}.getType();
                        // The records arrive as a JSON array string under data.lists, one level
                        // deeper than the list in loadCityList.
                        List<MoneyRecord> records = GsonUtil.fromJsonType(data.getString("lists"), listType);
                        int pageTotal = data.getInt("page_total");
                        // The success arguments come in the order msg, record list, total page
                        // count, and the receiver must read them in that order.
                        sendMessage(1, 268, o.getString("msg"), records, pageTotal);
                    } else {
                        // getString("msg") throws if the key is absent, which sends control to the
                        // catch block instead of this failure message.
                        sendMessage(0, 268, o.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("UserModel", "加载资金记录返回数据不是有效json");
                    // Calls this listener's own onError, so a malformed reply is logged and
                    // reported exactly like a transport failure, with the fixed invalid-JSON code
                    // and message.
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode()
                            , ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 上传商铺基本资料
     */
    public void addSellerInfo(int userId, LatLng position, String shopName,
                              String detailedAddress, String phone, String city) {
        // position must not be null, because its latitude and longitude fields are read directly
        // when the map is built.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("shop_name", shopName);
        params.put("user_latitude", position.latitude);
        params.put("user_longitude", position.longitude);
        params.put("city", city);
        params.put("user_address", detailedAddress);
        params.put("user_phone", phone);
        // app_type 0 and user_terminal 1 are fixed constants; callers have no way to change them.
        params.put("app_type", 0);
        params.put("user_terminal", 1);
        requestWithMethod("POST", "https://api.service.example/UserCenter/Index/addSellerInfo",
                params, new ResponseListener() {
            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.logError("UserModel", "添加商铺资料出现错误: " + msg);
                sendMessage(0, 261, msg);
            }

            @Override
            public void onSuccess(String rsp) {
                try {
                    JSONObject o = new JSONObject(rsp);
                    // This endpoint signals success with code 20023, not 10000. Only the message
                    // text is reported, whichever branch runs.
                    if (o.getInt("status") == 1 && 20023 == o.getInt("code")) {
                        sendMessage(1, 261, o.getString("msg"));
                    } else {
                        sendMessage(0, 261, o.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("UserModel", "添加商铺资料返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode()
                            , ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 验证用户有效性
     */
    public void checkUser(int userId, String serverToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("server_token", serverToken);
        // Called with the stored user id and server token. The reply tells whether that pair is
        // still accepted and, if it is, returns a fresh user record.
        requestWithMethod("POST", "https://api.service.example/UserCenter/Index/checkUser", params,
                new ResponseListener() {

                    @Override
                    public void onError(int errorCode, String msg) {
                        LogUtil.logError("UserModel", "检查用户有效性出现错误: " + msg);
                        // The error code is appended so the receiver gets an int as the second
                        // extra argument on every path: the transport or invalid-JSON code here,
                        // and the server's code on success or rejection.
                        sendMessage(0, 262, msg, errorCode);
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        try {
                            JSONObject o = new JSONObject(rsp);
                            if (o.getInt("status") == 1 && 20011 == o.getInt("code")) {
                                // On success, data holds the user object, which GsonUtil maps onto
                                // LoginUser. It is sent after msg and the code.
                                LoginUser user = GsonUtil.fromJson(o.getString("data"),
                                        LoginUser.class);
                                sendMessage(1, 262, o.getString("msg"),
                                        o.getInt("code"), user);
                            } else {
                                // A rejection still carries the server's code, so the receiver can
                                // tell failure reasons apart by that number, not only by the text.
                                sendMessage(0, 262, o.getString("msg"),
                                        o.getInt("code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.logError("UserModel", "检查用户有效性返回数据不是有效json");
                            onError(ErrorCode.ERROR_INVALID_JSON.getCode(),
                                    ErrorCode.ERROR_INVALID_JSON.getMessage());
                        }
                    }
                });
    }

    /**
     * 请求发送短信验证码
     */
    public void sendSmsCode(String userAccount, int smsType, int sceneType) {
        Map<String, Object> params = new HashMap<>();
        // user_account names the account the code is sent for. sms_type and scene_type are passed
        // through unchecked.
        params.put("user_account", userAccount);
        params.put("sms_type", smsType);
        params.put("scene_type", sceneType);
        requestWithMethod("POST", "https://api.service.example/UserCenter/Index/sendSMSCode", params,
                new ResponseListener() {

                    @Override
                    public void onError(int errorCode, String msg) {
                        LogUtil.logError("UserModel", "获取验证码出现错误: " + msg);
                        // smsType is echoed back so the receiver knows which kind of code was
                        // requested. The server-rejection branch below sends only the message.
                        sendMessage(0, 256, msg, smsType);
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        try {
                            JSONObject o = new JSONObject(rsp);
                            // The success code for this endpoint is 20008. When it arrives, msg
                            // and the same smsType are reported.
                            if (o.getInt("status") == 1 && 20008 == o.getInt("code")) {
                                sendMessage(1, 256, o.getString("msg"),
                                        smsType);
                            } else {
                                sendMessage(0, 256, o.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.logError("UserModel", "获取验证码返回数据不是有效json");
                            onError(ErrorCode.ERROR_INVALID_JSON.getCode(),
                                    ErrorCode.ERROR_INVALID_JSON.getMessage());
                        }
                    }
                });
    }

    /**
     * 上传验证码以快捷登陆
     */
    public void quickLogin(String userAccount, String msgCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_account", userAccount);
        params.put("user_terminal", 1);
        // msg_code is the SMS verification code the user typed. The server checks it together with
        // user_account.
        params.put("msg_code", msgCode);
        // The app's current version name from AppEnvironment is sent with every login, register
        // and reset request in this class.
        params.put("app_version", AppEnvironment.getInstance().getVersionName());
        requestWithMethod("POST", "https://api.service.example/UserCenter/Index/login", params,
                new ResponseListener() {
            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.logError("UserModel", "快捷登陆出现错误: " + msg);
                sendMessage(0, 257, msg);
            }

            @Override
            public void onSuccess(String rsp) {
                try {
                    JSONObject o = new JSONObject(rsp);
                    // Success code 20011 is the same one used by checkUser, loginWithPassword and
                    // register. Each of them returns a LoginUser under data.
                    if (o.getInt("status") == 1 && 20011 == o.getInt("code")) {
                        LoginUser user = GsonUtil.fromJson(o.getString("data"), LoginUser.class);
                        // The success arguments are msg and then the parsed user. A failure
                        // carries msg alone.
                        sendMessage(1, 257, o.getString("msg"), user);
                    } else {
                        sendMessage(0, 257, o.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("UserModel", "快捷登陆返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(),
                            ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 重置密码
     */
    public void resetPassword(String userAccount, String newPassword, String msgCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_account", userAccount);
        params.put("user_terminal", 1);
        // The new password is placed in the map unchanged. No length or format check is made here.
        params.put("user_password", newPassword);
        params.put("msg_code", msgCode);
        params.put("app_version", AppEnvironment.getInstance().getVersionName());
        requestWithMethod("POST", "https://api.service.example/UserCenter/Index/resetpassword", params,
                new ResponseListener() {

                    @Override
                    public void onError(int errorCode, String msg) {
                        LogUtil.logError("UserModel", "重置密码出现错误: " + msg);
                        sendMessage(0, 260, msg);
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        try {
                            JSONObject o = new JSONObject(rsp);
                            // A reset counts as successful only with code 20033. Unlike the login
                            // calls, no LoginUser reaches the receiver.
                            if (o.getInt("status") == 1 && 20033 == o.getInt("code")) {
                                sendMessage(1, 260, o.getString("msg"));
                            } else {
                                sendMessage(0, 260, o.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.logError("UserModel", "重置密码返回数据不是有效json");
                            onError(ErrorCode.ERROR_INVALID_JSON.getCode(),
                                    ErrorCode.ERROR_INVALID_JSON.getMessage());
                        }
                    }
                });
    }

    /**
     * 从服务端获取轮播图片地址及链接
     */
    public void loadSlides() {
        Map<String, Object> params = new HashMap<>();
        // Only the fixed terminal and app-type values are sent, so every caller gets the same
        // slide data.
        params.put("user_terminal", 1);
        params.put("app_type", 0);
        post("https://api.service.example/Home/Index/firstSlides", params, new ResponseListener() {

            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.logError("UserModel", "加载用户广告出现错误: " + msg);
                sendMessage(0, 264, msg);
            }

            @Override
            public void onSuccess(String rsp) {
                try {
                    JSONObject o = new JSONObject(rsp);
                    if (1 == o.getInt("status") && 10000 == o.getInt("code")) {
                        // data must hold both img and url. If either key is missing, a
                        // JSONException is thrown and the whole reply is reported as invalid JSON
                        // instead of a partial result.
                        JSONObject data = o.getJSONObject("data");
                        // The success arguments are msg, the image address and the link target, as
                        // two separate strings.
                        sendMessage(1, 264, o.getString("msg"),
                                data.getString("img"), data.getString("url"));
                    } else {
                        sendMessage(0, 264, o.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("UserModel", "加载用户广告返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(),
                            ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 向服务端提交意见反馈
     */
    public void submitAdvice(int userId, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        // content is forwarded as given, so an empty string is still sent to the server.
        params.put("content", content);
        post("https://api.service.example/UserCenter/Index/addAdvice", params, new ResponseListener() {

            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.logError("UserModel", "意见反馈出现错误: " + msg);
                sendMessage(0, 263, msg);
            }

            @Override
            public void onSuccess(String rsp) {
                try {
                    JSONObject o = new JSONObject(rsp);
                    // Feedback counts as accepted only with code 20018. Only the message text is
                    // reported back.
                    if (o.getInt("status") == 1 && 20018 == o.getInt("code")) {
                        sendMessage(1, 263, o.getString("msg"));
                    } else {
                        sendMessage(0, 263, o.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("UserModel", "意见反馈返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(),
                            ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 向服务端提交密码以登陆
     */
    public void loginWithPassword(String userAccount, String passWord) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_account", userAccount);
        params.put("user_terminal", 1);
        // The password is placed in the form map unchanged, under the same user_password key that
        // register and resetPassword use.
        params.put("user_password", passWord);
        params.put("app_version", AppEnvironment.getInstance().getVersionName());
        requestWithMethod("POST", "https://api.service.example/UserCenter/Index/loginpwd", params,
                new ResponseListener() {

                    @Override
                    public void onError(int errorCode, String msg) {
                        LogUtil.logError("UserModel", "密码登陆出现错误: " + msg);
                        sendMessage(0, 258, msg);
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        try {
                            JSONObject o = new JSONObject(rsp);
                            // Same success rule and payload shape as quickLogin (msg, then
                            // LoginUser), but reported under type 258.
                            if (o.getInt("status") == 1 && 20011 == o.getInt("code")) {
                                LoginUser user = GsonUtil.fromJson(o.getString("data"),
                                        LoginUser.class);
                                sendMessage(1, 258,
                                        o.getString("msg"), user);
                            } else {
                                sendMessage(0, 258,
                                        o.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.logError("UserModel", "密码登陆返回数据不是有效json");
                            onError(ErrorCode.ERROR_INVALID_JSON.getCode(),
                                    ErrorCode.ERROR_INVALID_JSON.getMessage());
                        }
                    }
                });
    }

    /**
     * 请求注册账户
     */
    public void register(String userAccount, String userPassword, String smsCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_account", userAccount);
        params.put("user_terminal", 1);
        params.put("user_password", userPassword);
        // The SMS code goes under msg_code, the same key quickLogin and resetPassword use.
        params.put("msg_code", smsCode);
        params.put("app_version", AppEnvironment.getInstance().getVersionName());
        requestWithMethod("POST", "https://api.service.example/UserCenter/Index/register", params,
                new ResponseListener() {

                    @Override
                    public void onError(int errorCode, String msg) {
                        LogUtil.logError("UserModel", "账号注册出现错误: " + msg);
                        sendMessage(0, 259, msg);
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        try {
                            JSONObject o = new JSONObject(rsp);
                            // A new account counts as created only with code 20011. The reply's
                            // data is then parsed as the logged-in user, so the receiver gets a
                            // LoginUser straight after registering.
                            if (o.getInt("status") == 1 && 20011 == o.getInt("code")) {
                                LoginUser user = GsonUtil.fromJson(o.getString("data"),
                                        LoginUser.class);
                                sendMessage(1, 259, o.getString("msg"), user);
                            } else {
                                sendMessage(0, 259, o.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.logError("UserModel", "账号注册返回数据不是有效json");
                            onError(ErrorCode.ERROR_INVALID_JSON.getCode(),
                                    ErrorCode.ERROR_INVALID_JSON.getMessage());
                        }
                    }
                });
    }

    /**
     * 向服务器请求版本信息
     */
    public void checkVersion() {
        Map<String, Object> params = new HashMap<>();
        // Only app_type 0 is sent, so the returned version data applies to that app type.
        params.put("app_type", 0);
        post("https://api.service.example/Home/Index/versionCheck", params, new ResponseListener() {

            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.logError("UserModel", "加载客户端版本出现错误: " + msg);
                sendMessage(0, 265, msg);
            }

            @Override
            public void onSuccess(String rsp) {
                try {
                    JSONObject o = new JSONObject(rsp);
                    if (1 == o.getInt("status") && 10000 == o.getInt("code")) {
                        // The whole data object is mapped onto Version. The receiver gets msg,
                        // then the Version.
                        Version version = GsonUtil.fromJson(o.getString("data"), Version.class);
                        sendMessage(1, 265, o.getString("msg"), version);
                    } else {
                        sendMessage(0, 265, o.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("UserModel", "加载客户端版本返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(),
                            ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 请求向服务器提交用户token
     */
    public void uploadPushToken(int userId, String userToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("user_terminal", 1);
        // user_push_token holds the device push token, paired with the user id and the fixed
        // terminal value.
        params.put("user_push_token", userToken);
        post("https://api.service.example/UserCenter/Index/pushtoken", params, new ResponseListener() {

            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.logError("UserModel", "上传用户token出现错误: " + msg);
                sendMessage(0, 266, msg);
            }

            @Override
            public void onSuccess(String rsp) {
                try {
                    JSONObject o = new JSONObject(rsp);
                    // Success requires code 20016. Either way only msg is reported, so the caller
                    // learns just whether the token was accepted.
                    if (o.getInt("status") == 1 && 20016 == o.getInt("code")) {
                        sendMessage(1, 266, o.getString("msg"));
                    } else {
                        sendMessage(0, 266, o.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("UserModel", "上传用户token返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode()
                            , ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    /**
     * 从服务器获取开通城市列表
     */
    public void loadCityList() {
        // Passes null as the parameter map, so no form fields are supplied by this method.
        post("https://api.service.example/UserCenter/Index/city_list", null, new ResponseListener() {

            @Override
            public void onError(int errorCode, String msg) {
                // Failures are reported under type 269. The log text matches the one in
                // loadRechargeRecords, so log lines from the two calls look alike.
                LogUtil.logError("UserModel", "加载资金记录出现错误: " + msg);
                sendMessage(0, 269, msg);
            }

            @Override
            public void onSuccess(String rsp) {
                try {
                    JSONObject o = new JSONObject(rsp);
                    if (1 == o.getInt("status") && 10000 == o.getInt("code")) {
                        Type listType = new TypeToken<List<OpenCity>>(){}.getType();
                        // Here data itself is the JSON array of cities, not an object wrapping it
                        // as in loadRechargeRecords.
                        List<OpenCity> cities = GsonUtil.fromJsonType(o.getString("data"), listType);
                        // The success arguments are msg and then the city list. No page count is
                        // sent because this list is not paged.
                        sendMessage(1, 269, o.getString("msg"), cities);
                    } else {
                        sendMessage(0, 269, o.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError("UserModel", "加载资金记录返回数据不是有效json");
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode()
                            , ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }
}
