/*
 * Builds the account and profile requests and posts them through BaseRequest under codes 3 to 12.
 * Most start from user, which holds only users_id; request then drops any null values. The two
 * paged lists use page keys 1280 and 1281 of this instance's params, so each list tracks its page
 * separately.
 */
package cc.zendelor.bang.request;

import android.content.Context;
import android.os.Handler;

import cc.zendelor.bang.domain.FeedBack;
import cc.zendelor.bang.domain.InviteRecord;
import cc.zendelor.bang.domain.UserInfo;
import cc.zendelor.bang.util.PhotoHelper;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息：3 发送验证码，4 重置密码，5 用户信息，6 修改资料，7 上传头像，8 提交认证，9 修改密码，
 * 10 反馈列表（页码键 1280），11 推送 ID，12 邀请记录（页码键 1281）
 */
public class UserInfoRequest extends BaseRequest {

	public UserInfoRequest(Handler handler, Context context) {
		super(handler, context);
	}

	/**
	 * 发送验证码
	 *
	 * @param type 1 找回密码
	 */
	public void sendCode(String phone, int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("type", type);
		// Type is null, so the outcome is known only from the message.
		request("/Home/User/send_code", params, 3, null);
	}

	public void resetPassword(String phone, String code, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("password", password);
		request("/Home/User/reset_password", params, 4, null);
	}

	public void requestUserInfo(String userId) {
		// The parsed UserInfo is cached under 5 and replaced on each successful call.
		request("/Home/User/info", user(userId), 5, UserInfo.class);
	}

	/**
	 * 修改一项资料 (sex、nickname、birthday、job ...)
	 */
	public void updateField(String userId, String field, Object value) {
		Map<String, Object> params = user(userId);
		params.put("field", field);
		// One field changes per call; a null value drops value from the request.
		params.put("value", value);
		request("/Home/User/update", params, 6, null);
	}

	/**
	 * 上传头像
	 *
	 * @param photoName StoragePaths.photoDir 下的文件名
	 */
	public void uploadHead(String userId, String photoName) {
		Map<String, Object> params = user(userId);
		// The file comes from PhotoHelper.photoFile with the given name.
		params.put("head", PhotoHelper.photoFile(photoName));
		request("/Home/User/head", params, 7, null);
	}

	/**
	 * 提交实名认证
	 */
	public void submitAuth(String userId, String name, String idCard, String photoName) {
		Map<String, Object> params = user(userId);
		params.put("name", name);
		// The id card number goes out as account, and the photo as attach.
		params.put("account", idCard);
		params.put("attach", PhotoHelper.photoFile(photoName));
		request("/Home/User/auth", params, 8, null);
	}

	public void modifyPassword(String userId, String oldPassword, String newPassword) {
		Map<String, Object> params = user(userId);
		params.put("old_password", oldPassword);
		params.put("password", newPassword);
		request("/Home/User/password", params, 9, null);
	}

	public void loadFeedBacks(String userId) {
		// Feedback pages are merged under code 10 using page key 1280.
		requestPage("/Home/User/feedbacks", user(userId), 10, 1280, new TypeToken<List<FeedBack>>() {}.getType());
	}

	/**
	 * 推送的 clientId
	 */
	public void updateClientId(String userId, String clientId) {
		Map<String, Object> params = user(userId);
		params.put("client_id", clientId);
		request("/Home/User/client_id", params, 11, null);
	}

	public void loadInviteRecords(String userId) {
		// Invite pages are merged under code 12 using page key 1281.
		requestPage("/Home/User/invites", user(userId), 12, 1281, new TypeToken<List<InviteRecord>>() {}.getType());
	}

	private Map<String, Object> user(String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("users_id", userId);
		return params;
	}
}
