/*
 * Reuses UserModel's user check for one caller and keeps the user it returns. sendMessage
 * renumbers the check's code 262 as 260. On success it also stores the message's third item, which
 * getResult(260) reads later.
 */
package cc.zendelor.bang.request;

import android.os.Handler;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.order.UserModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 用户：260 刷新登录用户 (UserModel.checkUser 的同一个请求，结果码为 260)
 */
public class UserRequest extends UserModel {

    private final Map<Integer, Object> results = new HashMap<Integer, Object>();

    public UserRequest(Handler handler) {
        // A fresh empty set is passed, so this instance shares no models.
        super(handler, new HashSet<BaseModel>());
    }

    public Object getResult(int code) {
        return results.get(code);
    }

    public void requestUserInfo(int userId, String serverSign) {
        checkUser(userId, serverSign);
    }

    @Override
    protected void sendMessage(int msgType, int what, Object... obj) {
        if (262 == what) {
            what = 260;
            if (1 == msgType) {
                // The third item is the user, and only a success replaces it, so a failure keeps
                // the last good value.
                results.put(260, obj[2]);
            }
        }
        super.sendMessage(msgType, what, obj);
    }
}
