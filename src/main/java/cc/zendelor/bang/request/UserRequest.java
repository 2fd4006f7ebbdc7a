package cc.zendelor.bang.request;

import android.os.Handler;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 用户：260 刷新登录用户 (与 UserModel.checkUser 同一个接口)
 */
public class UserRequest extends BaseModel {

    private final Map<Integer, Object> results = new HashMap<Integer, Object>();

    public UserRequest(Handler handler) {
        super(handler, new HashSet<BaseModel>());
    }

    public Object getResult(int code) {
        return results.get(code);
    }

    public void requestUserInfo(int userId, String serverSign) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("server_token", serverSign);
        post("https://api.service.example/UserCenter/Index/checkUser", params, new ResponseListener() {

            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.logError("UserRequest", "刷新用户信息出现错误: " + msg);
                sendMessage(0, 260, msg, errorCode);
            }

            @Override
            public void onSuccess(String rsp) {
                try {
                    JSONObject o = new JSONObject(rsp);
                    if (o.getInt("status") == 1 && 20011 == o.getInt("code")) {
                        LoginUser user = GsonUtil.fromJson2(o.getString("data"), LoginUser.class);
                        results.put(260, user);
                        sendMessage(1, 260, o.getString("msg"), o.getInt("code"), user);
                    } else {
                        sendMessage(0, 260, o.getString("msg"), o.getInt("code"));
                    }
                } catch (JSONException e) {
                    onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
                }
            }
        });
    }
}
