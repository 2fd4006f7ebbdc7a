/*
 * Reacts to a login result code in the same way for an activity or a fragment. Code 20011 stores
 * the user as JSON under "login_user" in the "userCache" preferences and then calls the caller's
 * initLoginUser. Code 20013 tells the user they were logged in elsewhere, stops push and logs out.
 * Any other code does nothing. The activity version clears "userCache" before logging out, while
 * the fragment version does not.
 */
package cc.zendelor.bang.util;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.base.BaseBangFragment;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.push.PushHelper;

/**
 * 功能描述：统一处理登录结果
 *
 */
public class LoginResultHandler {

    public static void handleLoginResult(int resultCode, LoginUser user, BaseBangActivity activity) {
        if (20011 == resultCode) {
            PrefsCache.getInstance().open("userCache").put(
                    "login_user",
                    GsonUtil.toJson(user));
            activity.initLoginUser();
        } else if (20013 == resultCode) {
            activity.showMessage(activity.getString(R.string.login_on_other));
            PushHelper.getInstance().stopPush(activity);
            PrefsCache.getInstance().open("userCache").clear();
            IntentNavigator.logout(activity);
        }
    }

    public static void handleLoginResult(int resultCode, LoginUser user, BaseBangFragment fragment) {
        if (20011 == resultCode) {
            PrefsCache.getInstance().open("userCache").put(
                    "login_user",
                    GsonUtil.toJson(user));
            fragment.initLoginUser();
        } else if (20013 == resultCode) {
            // getActivity() is used three times here, so the fragment must still be attached when
            // this runs.
            fragment.showToast(fragment.getActivity().getString(R.string.login_on_other));
            PushHelper.getInstance().stopPush(fragment.getActivity());
            IntentNavigator.logout(fragment.getActivity());
        }
    }
}
