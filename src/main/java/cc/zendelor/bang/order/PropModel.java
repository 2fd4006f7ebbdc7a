/*
 * Queries the price of the peak-time prop and buys it. Each call posts form parameters and parses
 * the JSON reply, reporting through sendMessage with 1 or 0, code 1280 for the price and 1281 for
 * the purchase. The two calls use different success codes: 10000 for the price query and 30003 for
 * the purchase. Any other reply forwards the server's "msg" as a failure, and malformed JSON is
 * routed through the listener's onError.
 */
package cc.zendelor.bang.order;

import android.os.Handler;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.request.ErrorCode;
import cc.zendelor.bang.request.ResponseListener;
import cc.zendelor.bang.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 道具模块
 *
 */
public class PropModel extends BaseModel {

	public PropModel(Handler handler, Set<BaseModel> childModel) {
		super(handler, childModel);
	}
	
	/**
	 * 
	 * @Description 查询巅峰时刻的价格
	 */
	public void loadPeakPrice(String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "https://api.service.example/Home/Prop/prop_price";
		this.post(url, params, new ResponseListener() {
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				LogUtil.logError("UserModel", "查询巅峰时刻价格出现错误: " + errorMsg);
				sendMessage(0, 
						1280, errorMsg);
			}
			
			@Override
			public void onSuccess(String response) {
				JSONObject joResponse = null;
				try {
					joResponse = new JSONObject(response);
					if (joResponse.getInt("status") == 1 && 
							10000 == joResponse.getInt("code")) {
						// 查询成功
						JSONObject joData = joResponse.getJSONObject("data");
						// On success, "peak_id" and "price" are passed on as strings; org.json's
						// getString also returns numeric values as text.
						sendMessage(1, 1280, 
								joResponse.getString("msg"), 
								joData.getString("peak_id"), joData.getString("price"));
					} else {
						sendMessage(0, 1280, 
								joResponse.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.logError("UserModel", "查询巅峰时刻价格返回数据不是有效json");
					// Malformed JSON becomes a 1280 failure through this listener's onError.
					this.onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
				} 
			}
		});
	}
	
	/**
	 * 
	 * @Description 购买巅峰时刻接口
	 */
	public void buyPeakProp(String serviceId, int count) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The serviceId argument is sent under the key "user_id".
		params.put("user_id", serviceId);
		params.put("nums", count);
		String url = "https://api.service.example/Home/Prop/prop_push";
		this.post(url, params, new ResponseListener() {
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				LogUtil.logError("UserModel", "购买巅峰时刻出现错误: " + errorMsg);
				sendMessage(0, 
						1281, errorMsg);
			}
			
			@Override
			public void onSuccess(String response) {
				JSONObject joResponse = null;
				try {
					joResponse = new JSONObject(response);
					// Only code 30003 marks a purchase as done; a reply with status 1 and code
					// 10000 still goes to the failure branch.
					if (joResponse.getInt("status") == 1
							&& 30003 == joResponse.getInt("code")) {
						// 购买时刻成功
						sendMessage(1, 1281, 
								joResponse.getString("msg"));
					} else {
						sendMessage(0, 1281, 
								joResponse.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.logError("UserModel", "购买巅峰时刻返回数据不是有效json");
					// Malformed JSON becomes a 1281 failure through this listener's onError.
					this.onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
				} 
			}
		});
	}

}
