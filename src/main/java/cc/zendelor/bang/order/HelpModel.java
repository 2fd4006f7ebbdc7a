/*
 * Fetches help-centre data: a single help entry by id, and a paged list of categories for a city.
 * Each method posts form parameters through the inherited post and parses the JSON reply. Only
 * status 1 with code 10000 counts as success; any other reply forwards the server's "msg" as a
 * failure. Results reach the handler through sendMessage, with 1 for success or 0 for failure,
 * followed by a code: 1025 for the detail and 1024 for the list. Malformed JSON goes through the
 * listener's own onError, so the handler gets the same kind of failure message as a network error.
 */
package cc.zendelor.bang.order;

import android.os.Handler;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.HelpInfo;
import cc.zendelor.bang.request.ErrorCode;
import cc.zendelor.bang.request.ResponseListener;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 帮助中心模块
 *
 */
public class HelpModel extends BaseModel {

	public HelpModel(Handler handler, Set<BaseModel> childModel) {
		super(handler, childModel);
	}
	
	/**
	 * 
	 * @Description 加载帮助信息
	 */
	public void loadHelpDetail(int helpId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", helpId);
		String url = "http://api.service.example/Home/Index/help";
		this.post(url, params, new ResponseListener() {
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				LogUtil.logError("MessageModel", "加载帮助详情出现错误:" + errorMsg);
				sendMessage(0, 
						1025, errorMsg);
			}
			
			@Override
			public void onSuccess(String response) {
				JSONObject joResponse = null;
				try {
					joResponse = new JSONObject(response);
					// Both fields must match; a reply with status 1 but any other code falls into
					// the failure branch.
					if (1 == joResponse.getInt("status") &&
							10000 == joResponse.getInt("code")) {
						// 成功获取
						HelpInfo help = GsonUtil.fromJson(joResponse.getString("data"), HelpInfo.class);
						// The "data" field is read back as a string and then decoded by Gson into
						// a HelpInfo, which travels with the success message.
						sendMessage(1, 1025, 
								joResponse.getString("msg"), help);
					} else {
						// 获取错误
						sendMessage(0, 1025, 
								joResponse.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.logError("MessageModel", "加载帮助详情返回数据不是有效json");
					// Here "this" is the anonymous listener, so the call reuses its onError and
					// sends a 1025 failure carrying the invalid-JSON message.
					this.onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
				} 
			}
		});
	}
	
	/**
	 * 
	 * @Description 加载帮助中心列表
	 */
	public void loadHelpCategories(final int page, final int pageSize, String cityCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		// 这里需要提交城市代码
		params.put("city", cityCode);
		// The page size goes to the server under the key "perpage".
		params.put("perpage", pageSize);
		String url = "http://api.service.example/Home/Index/helpCategory";
		this.post(url, params, new ResponseListener() {
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				LogUtil.logError("MessageModel", "加载帮助中心出现错误:" + errorMsg);
				sendMessage(0, 
						1024, errorMsg);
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
						JSONArray jaHelpCategories = joData.getJSONArray("lists");
						List<String> helpCategories = new ArrayList<String>();
						for (int i = 0; i < jaHelpCategories.length(); i++) {
							JSONObject joHelpCategory = jaHelpCategories.getJSONObject(i);
							// Each category is flattened into one "id,title" string; for example,
							// id 3 and title "Pay" give "3,Pay". A title that itself contains a
							// comma gives more than two comma-separated parts.
							helpCategories.add(joHelpCategory.getString("id") + "," + joHelpCategory.getString("title"));
						}
						// The success message carries the list and the value of "page_total", so
						// the caller can tell when the last page is reached.
						sendMessage(1, 1024, 
								joResponse.getString("msg"), helpCategories, 
								joData.getInt("page_total"));
					} else {
						// 获取错误
						sendMessage(0, 1024, 
								joResponse.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.logError("MessageModel", "加载帮助中心返回数据不是有效json");
					// Malformed JSON is turned into a 1024 failure through this listener's
					// onError.
					this.onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
				} 
			}
		});
		
	}

}
