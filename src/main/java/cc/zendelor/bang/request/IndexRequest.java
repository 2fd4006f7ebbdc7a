/*
 * Fetches home page data and texts through BaseRequest, each under its own code and result type.
 * The text override makes code 260 deliver the text itself as the message string, while other
 * codes send the server's msg.
 */
package cc.zendelor.bang.request;

import android.content.Context;
import android.os.Handler;

import cc.zendelor.bang.domain.Advertisement;
import cc.zendelor.bang.domain.Message;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页与文案：256 统计，257 广告，259 消息详情，260 文案（文本即文案）
 */
public class IndexRequest extends BaseRequest {

	public IndexRequest(Handler handler, Context context) {
		super(handler, context);
	}

	/**
	 * 两项统计 → 256，String[]
	 */
	public void load() {
		// data must be a JSON array of strings to parse as String[].
		request("/Home/Index/statistics", new HashMap<String, Object>(), 256, String[].class);
	}

	public void loadAdvertisements() {
		request("/Home/Index/advertisements", new HashMap<String, Object>(), 257, new TypeToken<List<Advertisement>>() {}.getType());
	}

	public void loadMessage(String id, String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("users_id", userId);
		request("/Home/Message/view", params, 259, Message.class);
	}

	/**
	 * 文案 → 260；type 0 邀请文案（含 #code#），2 分享模板（两个 %s：任务内容、邀请码）
	 */
	public void load(int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		// The string is both cached under 260 and, through text, sent as the message.
		request("/Home/Index/text", params, 260, String.class);
	}

	@Override
	protected String text(int code, String msg, JsonElement data) {
		if (260 == code) {
			// getAsString fails if data is not a single value; request catches that and reports
			// invalid JSON.
			return data.getAsString();
		}
		return msg;
	}
}
