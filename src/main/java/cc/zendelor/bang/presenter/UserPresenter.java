/*
 * Wraps UserModel's user requests for the interface. Shop applications are posted here, while user
 * info and balance records are started through inherited calls. Every result passes through the
 * overridden sendMessage, which renumbers request codes and reshapes the payload before handing it
 * to UserModel's own sendMessage. Messages from inherited requests also go through that one
 * switch.
 */
package cc.zendelor.bang.presenter;

import android.os.Handler;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.request.ErrorCode;
import cc.zendelor.bang.request.ResponseListener;
import cc.zendelor.bang.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户 (请求同 UserModel): 258 申请店铺, 260 用户信息, 263 资金记录。
 * 结果按 [0] 文本, [1] 服务器码, [2] 数据, [3] 总页数 交给界面
 */
public class UserPresenter extends UserModel {

    public UserPresenter(Handler handler, Set<BaseModel> models) {
        super(handler, models);
    }

    /**
     * 用户信息 → 260
     */
    public void loadUserInfo(int userId, String serverSign) {
        // Both this and updateUser start the same check, and sendMessage renumbers its result from
        // 262 to 260.
        checkUser(userId, serverSign);
    }

    public void updateUser(int userId, String serverSign) {
        checkUser(userId, serverSign);
    }

    /**
     * 资金记录 → 263, type 0 消费 1 充值
     */
    public void loadBalanceRecords(int userId, int type, int page, int pageSize) {
        // type, page and pageSize are forwarded unchanged; the interface expects code 263, which
        // sendMessage produces from 268.
        loadRechargeRecords(userId, type, page, pageSize);
    }

    /**
     * 申请店铺 → 258; bindPhone 为账号绑定的手机号, 第二个参数未使用
     */
    public void applyShop(String bindPhone, String unused, CharSequence shopName, CharSequence address, CharSequence phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_account", bindPhone);
        // toString is called on shopName, address and phone, so none of them may be null.
        params.put("shop_name", shopName.toString());
        params.put("user_address", address.toString());
        params.put("user_phone", phone.toString());
        post("https://api.service.example/UserCenter/Index/applyShop", params, new ResponseListener() {
            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.logError("UserPresenter", "申请店铺出现错误: " + msg);
                sendMessage(0, 258, msg, errorCode);
            }

            @Override
            public void onSuccess(String rsp) {
                try {
                    JSONObject o = new JSONObject(rsp);
                    // Only status 1 together with code 20023 counts as accepted; any other pair
                    // sends a failure but still passes the server's msg and code.
                    if (1 == o.getInt("status") && 20023 == o.getInt("code")) {
                        sendMessage(1, 258, o.getString("msg"), o.getInt("code"));
                    } else {
                        sendMessage(0, 258, o.getString("msg"), o.getInt("code"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks status, code or msg goes through onError,
                    // so it is logged and reported as a failed 258.
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }

    @Override
    protected void sendMessage(int msgType, int what, Object... obj) {
        switch (what) {
            case 262:
                // checkUser 已按 [0] 文本, [1] 服务器码, [2] 用户 发送
                super.sendMessage(msgType, 260, obj);
                return;
            case 258:
                super.sendMessage(msgType, 258, obj);
                return;
            case 268:
                what = 263;
                break;
        }
        // Other codes are reshaped to the text, then null, then the second and third items: for
        // example (text, list, 3) becomes (text, null, list, 3), and any missing item becomes
        // null.
        super.sendMessage(msgType, what, obj[0], null, obj.length > 1 ? obj[1] : null, obj.length > 2 ? obj[2] : null);
    }
}
