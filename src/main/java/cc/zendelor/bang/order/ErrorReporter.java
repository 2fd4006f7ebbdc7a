/*
 * Sends an error description to a remote error-log endpoint, tagged with the Android SDK level,
 * app version and manufacturer. When a logged-in user is cached in preferences, that user's id and
 * phone are attached as well. The request is fire-and-forget: both result callbacks are empty, so
 * a failed report is neither retried nor passed on to any caller.
 */
package cc.zendelor.bang.order;

import android.os.Build;
import android.os.Handler;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.request.ResponseListener;
import cc.zendelor.bang.util.AppEnvironment;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @Description: 错误报告
 *
 */
public class ErrorReporter extends BaseModel {

	public ErrorReporter(Handler handler, Set<BaseModel> childModel) {
		super(handler, childModel);
		
	}
	
	/**
	 * Reads the "login_user" entry from the "userCache" preferences and parses it with Gson;
	 * returns null when the entry is missing or empty.
	 */
	private LoginUser getLoginUser() {
		String userJson = PrefsCache.getInstance().open("userCache").get("login_user", "");
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(userJson)) {
			return GsonUtil.fromJson(userJson, LoginUser.class);
		} 
		return null;
	}
	
	public void reportError(final String errorInfo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("error", errorInfo);
		params.put("os", "android-" + Build.VERSION.SDK_INT);
		// Builds a string of the form "0-<code>-<name>"; for example, code 12 and name "1.2" give
		// "0-12-1.2".
		params.put("version", "0-" + 
		        AppEnvironment.getInstance().getVersionCode() + "-" + 
				AppEnvironment.getInstance().getVersionName());
		params.put("model", Build.MANUFACTURER);
		LoginUser user = this.getLoginUser();
		if (user != null) {
			// Sent as "<userId>-<userPhone>" and only when a user is cached; anonymous reports
			// simply lack the "phone" key.
			params.put("phone", user.userId + "-" + user.userPhone);
		}
		
		this.post("http://api.service.example/Home/ApiErrorLogV2/errorAdd", 
				params, new ResponseListener() {
					
					@Override
					public void onSuccess(String response) {
						
					}
					
					@Override
					public void onError(int errorCode, String errorMsg) {
						
					}
				});
	}
	
	
}
