/*
 * Talks to the notice and message endpoints: a notice detail, per-type unread counts, a user's
 * message list, marking messages as read, and a paged notice list. Every reply is parsed from JSON
 * and counts as success only when status is 1 and code is 10000. Results go to the handler through
 * sendMessage, with 1 or 0 and a code: 770 for the detail, 267 for unread counts, 769 for the
 * message list and 768 for the notice list. Malformed JSON is sent back through the same
 * listener's onError. updateMessageStatus sends nothing back, so callers get no confirmation from
 * it.
 */
package cc.zendelor.bang.order;

import android.os.Handler;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.Message;
import cc.zendelor.bang.request.ErrorCode;
import cc.zendelor.bang.request.ResponseListener;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.LogUtil;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 消息中心模块
 *
 */
public class MessageModel extends BaseModel {

	public MessageModel(Handler handler, Set<BaseModel> childModel) {
		super(handler, childModel);
	}
	
	/**
	 * 
	 * @Description 加载消息详情
	 */
	public void loadMessageDetail(int messageId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", messageId);
		String url = "http://api.service.example/Home/Notice/views";
		this.post(url, params, new ResponseListener() {
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				LogUtil.logError("MessageModel", "加载系统消息详情出现错误:" + errorMsg);
				sendMessage(0, 
						770, errorMsg);
			}
			
			@Override
			public void onSuccess(String response) {
				JSONObject joResponse = null;
				try {
					joResponse = new JSONObject(response);
					if (1 == joResponse.getInt("status") &&
							10000 == joResponse.getInt("code")) {
						// 成功获取
						Message message = GsonUtil.fromJson(joResponse.getString("data"), Message.class);
						// The "data" field is read as a string and decoded by Gson into a Message.
						sendMessage(1, 770, 
								joResponse.getString("msg"), message);
					} else {
						// 获取错误
						sendMessage(0, 770, 
								joResponse.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.logError("MessageModel", "加载消息详情返回数据不是有效json");
					// Routes malformed JSON into the 770 failure path through this listener's
					// onError.
					this.onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
				} 
			}
		});
	}
	
	/**
	 * 
	 * @Description 查询用户的未读消息数量
	 */
	public void loadUnreadCount(int userId, int cityCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		// The cityCode argument is sent under the key "mid".
		params.put("mid", cityCode);
		String url = "http://api.service.example/Home/Message/unread_message";
		this.post(url, params, new ResponseListener() {
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				LogUtil.logError("MessageModel", "加载用户未读消息数量出现错误:" + errorMsg);
				sendMessage(0, 
						267, errorMsg);
			}
			
			@Override
			public void onSuccess(String response) {
				JSONObject joResponse = null;
				try {
					joResponse = new JSONObject(response);
					if (1 == joResponse.getInt("status") &&
							10000 == joResponse.getInt("code")) {
						// 成功获取
						JSONArray jaData = joResponse.getJSONArray("data");
						// Maps each "type" to its "nums". A repeated type keeps its last count:
						// [{type:1,nums:2},{type:1,nums:5}] gives {1=5}. An empty "data" array
						// still succeeds, with an empty map.
						Map<Integer, Integer> dataMap = new HashMap<Integer, Integer>();
						for (int i = 0; i < jaData.length(); i++) {
							JSONObject joData = jaData.getJSONObject(i);
							dataMap.put(joData.getInt("type"), 
									joData.getInt("nums"));
						}
						// The caller receives the map as the payload of a 267 success message.
						sendMessage(1, 267, 
								joResponse.getString("msg"), dataMap);
					} else {
						// 获取错误
						sendMessage(0, 267, 
								joResponse.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.logError("MessageModel", "加载用户未读消息数量返回数据不是有效json数据");
					// Malformed JSON ends as a 267 failure through this listener's onError.
					this.onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
				} 
			}
		});
		
	}
	
	/**
	 * 
	 * @Description 加载用户消息列表
	 */
	public void loadMessageList(int userId, int userType, final int pageIndex, int pageSize) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("page", pageIndex);
		params.put("perpage", pageSize);
		params.put("type", userType);
		String url = "http://api.service.example/Home/Message/Index";
		// Unlike the other calls here, this request goes through requestWithMethod with an
		// explicit "POST" verb.
		this.requestWithMethod("POST", url, params, new ResponseListener() {
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				LogUtil.logError("MessageModel", "请求用户消息列表出现错误:" + errorMsg);
				sendMessage(0, 
						769, errorMsg);
			}
			
			@Override
			public void onSuccess(String response) {
				JSONObject joResponse = null;
				try {
					joResponse = new JSONObject(response);
					if (1 == joResponse.getInt("status") &&
							10000 == joResponse.getInt("code")) {
						// 返回成功
						JSONObject joData = joResponse.getJSONObject("data");
						// 消息列表
						List<Message> messages = GsonUtil.fromJsonType(joData.getString("lists"),
								new TypeToken<List<Message>>() {}.getType());
						// The success payload is the decoded list followed by the value of
						// "page_total".
						sendMessage(1, 
								769, joResponse.getString("msg"), 
								messages, joData.getInt("page_total"));
					} else {
						// 返回错误
						sendMessage(0, 769, 
								joResponse.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.logError("MessageModel", "请求用户消息列表返回数据不是有效json");
					// Malformed JSON becomes a 769 failure through this listener's onError.
					this.onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
				} 
			}

		});
	}
	
	/**
	 * 
	 * @Description 更新用户消息的为已读状态
	 */
	public void updateMessageStatus(int userId, int userType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("type", userType);
		String url = "http://api.service.example/Home/Message/updatestatus";
		this.post(url, params, new ResponseListener() {
			
			// Both callbacks are empty, so no handler message is ever sent for this request.
			@Override
			public void onError(int errorCode, String errorMsg) {
			}
			
			@Override
			public void onSuccess(String response) {
			}

		});
	}
	
	/**
	 * 
	 * @Description 加载公告列表
	 */
	public void loadNoticeList(final int page, int pageSize, String cityCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("city", cityCode);
		// This endpoint takes the page size under "pageSize", whereas the message list and the
		// help categories use "perpage".
		params.put("pageSize", pageSize);
		String url = "http://api.service.example/Home/Notice/lists";
		this.post(url, params, new ResponseListener() {
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				LogUtil.logError("MessageModel", "分页加载系统消息出现错误:" + errorMsg);
				sendMessage(0, 
						768, errorMsg);
			}
			
			@Override
			public void onSuccess(String response) {
				JSONObject joResponse = null;
				try {
					joResponse = new JSONObject(response);
					if (1 == joResponse.getInt("status") &&
							10000 == joResponse.getInt("code")) {
						// 成功获取
						JSONObject joData = joResponse.getJSONObject("data");
						// The notice list is decoded into the same Message type as user messages,
						// using the same TypeToken approach.
						List<Message> messages = GsonUtil.fromJsonType(joData.getString("lists"),
								new TypeToken<List<Message>>() {}.getType());
						sendMessage(1, 768, 
								joResponse.getString("msg"), messages, 
								joData.getInt("page_total"));
					} else {
						// 获取错误
						sendMessage(0, 768, 
								joResponse.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.logError("MessageModel", "分页加载系统消息返回数据不是有效json");
					// Malformed JSON becomes a 768 failure through this listener's onError.
					this.onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
				} 
			}
		});
	}

}
