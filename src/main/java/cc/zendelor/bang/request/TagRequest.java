/*
 * Sends the tag requests through BaseRequest and unpacks the tag summary. For 1281, pick parses
 * the summary into extras and into two extra lists, and announces 1282 and 1284 before request
 * announces 1281. getResult checks those lists first, so callers use one getter for every tag
 * list.
 */
package cc.zendelor.bang.request;

import android.content.Context;
import android.os.Handler;

import cc.zendelor.bang.domain.Tag;
import cc.zendelor.bang.domain.UserTag;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签：1280 任务标签，1281 用户标签汇总（附 1282 全部标签、1284 推荐标签），1283 主修标签，
 * 1285 保存/新建标签，1286 选择/取消标签
 *
 * 汇总的附加值：256 主修标签，257 推荐标签，258 评价数，259 标签数
 */
public class TagRequest extends BaseRequest {

	private static final Type USER_TAGS = new TypeToken<List<UserTag>>() {}.getType();

	/**
	 * Summary values keyed 256 to 259, filled on each successful 1281 response.
	 */
	private final Map<Integer, Object> extras = new HashMap<Integer, Object>();
	/**
	 * Lists for 1282 and 1284, which have no request of their own.
	 */
	private final Map<Integer, Object> tagLists = new HashMap<Integer, Object>();

	public TagRequest(Handler handler, Context context) {
		super(handler, context);
	}

	public void sendRequest() {
		request("/Home/Tag/lists", new HashMap<String, Object>(), 1280, new TypeToken<List<Tag>>() {}.getType());
	}

	public void loadTags(String userId) {
		// Type is null, so getResult(1281) stays null; the data is reached through getExtra and
		// the 1282 and 1284 lists.
		request("/Home/Tag/summary", user(userId), 1281, null);
	}

	public void requestMajorTags(String userId) {
		request("/Home/Tag/specialty", user(userId), 1283, USER_TAGS);
	}

	public void saveTag(String userId, String tagId) {
		Map<String, Object> params = user(userId);
		params.put("tag_id", tagId);
		request("/Home/Tag/save", params, 1285, null);
	}

	public void submitNewTag(String userId, String name) {
		Map<String, Object> params = user(userId);
		params.put("name", name);
		// Same endpoint and code as saveTag, but sends a name instead of a tag id.
		request("/Home/Tag/save", params, 1285, null);
	}

	public void selectTag(String userId, String tagId) {
		Map<String, Object> params = user(userId);
		params.put("tag_id", tagId);
		request("/Home/Tag/select", params, 1286, null);
	}

	public void removeTag(String userId, String tagId) {
		Map<String, Object> params = user(userId);
		params.put("tag_id", tagId);
		// Shares 1286 with selectTag, so the two responses cannot be told apart by code.
		request("/Home/Tag/remove", params, 1286, null);
	}

	public Object getExtra(int key) {
		return extras.get(key);
	}

	@Override
	public Object getResult(int code) {
		// containsKey is used instead of a null check, so a stored null list still takes
		// precedence over the base result.
		return tagLists.containsKey(code) ? tagLists.get(code) : super.getResult(code);
	}

	/**
	 * 汇总的结果存入附加值和 1282/1284，并先于 1281 通知界面
	 */
	@Override
	protected JsonElement pick(int code, JsonElement data) {
		if (1281 == code) {
			Gson gson = new Gson();
			JsonObject summary = data.getAsJsonObject();
			extras.put(256, gson.fromJson(summary.get("specialty"), USER_TAGS));
			extras.put(257, gson.fromJson(summary.get("recommend"), USER_TAGS));
			// A missing count throws, and request then reports the whole response as invalid JSON
			// even though the values before it are already stored.
			extras.put(258, summary.get("comment_num").getAsInt());
			extras.put(259, summary.get("tag_num").getAsInt());
			tagLists.put(1282, gson.fromJson(summary.get("all"), USER_TAGS));
			tagLists.put(1284, gson.fromJson(summary.get("suggest"), USER_TAGS));
			// These success messages carry only empty text; the lists are read through getResult.
			sendMessage(1, 1282, "");
			sendMessage(1, 1284, "");
		}
		return data;
	}

	private Map<String, Object> user(String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("users_id", userId);
		return params;
	}
}
