/*
 * Sends the grab requests through BaseRequest and the order requests through its own postOrder.
 * postOrder parses with org.json and takes its own list of success codes for each call, because
 * these endpoints do not answer 10000. It sends the outcome without caching it and without
 * dropping null parameters. The text override joins the grab message with the new order number.
 */
package cc.zendelor.bang.request;

import android.content.Context;
import android.os.Handler;

import cc.zendelor.bang.bean.ChargeEvent;
import cc.zendelor.bang.domain.OrderBean;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢单相关请求：768 我抢到的单（页码键 768），769 放弃，770 抢单（文本为 "msg-单号"）
 */
public class OrderRequest extends BaseRequest {

	public OrderRequest(Handler handler, Context context) {
		super(handler, context);
	}

	public OrderRequest(Handler handler) {
		// Context is null here, and nothing in this class reads it.
		this(handler, null);
	}

	/**
	 * 充值下单 → 516，数据为充值订单号（同 OrderModel.recharge）
	 */
	public void requestChange(int userId, double amount) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("price", amount);
		// 30000 is the only code accepted as success for a recharge.
		postOrder("/Home/Order/recharge", params, 516, 30000);
	}

	/**
	 * 充值活动 → 520，数据为活动列表（同 OrderModel.loadRechargeEvents）
	 */
	public void requestChangeEvents() {
		request("/Home/Order/recharge_list", new HashMap<String, Object>(), 520, new TypeToken<List<ChargeEvent>>() {}.getType());
	}

	/**
	 * 取消未接单的订单 → 521（同 OrderModel.updateOrderStatus(orderId, -1)）
	 */
	public void cancelOrder(int orderId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order_id", orderId);
		params.put("status", -1);
		// Either 30013 or 30016 counts as a successful cancel.
		postOrder("/Home/Order/order_update", params, 521, 30013, 30016);
	}

	/**
	 * 订单接口：成功码各不相同（不是 10000）
	 */
	private void postOrder(String path, Map<String, Object> params, final int code, final int... successCodes) {
		post(HOST + path, params, new ResponseListener() {
			@Override
			public void onSuccess(String rsp) {
				try {
					JSONObject o = new JSONObject(rsp);
					int serverCode = o.getInt("code");
					boolean succeeded = false;
					for (int successCode : successCodes) {
						// Any matching code sets succeeded, and an empty list never succeeds.
						succeeded |= successCode == serverCode;
					}
					if (1 == o.getInt("status") && succeeded) {
						// Only a recharge carries data, the int order_id inside data; a missing
						// data object or order_id raises JSONException and is reported as invalid
						// JSON.
						Object data = 516 == code ? o.getJSONObject("data").getInt("order_id") : null;
						// The order number travels only in this message, because postOrder stores
						// nothing in results.
						sendMessage(1, code, o.getString("msg"), serverCode, data);
					} else {
						sendMessage(0, code, o.getString("msg"), serverCode);
					}
				} catch (JSONException e) {
					onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				sendMessage(0, code, msg, errorCode);
			}
		});
	}

	/**
	 * 我抢到的单 → 768
	 */
	public void load(String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("users_id", userId);
		// The page key matches the result code here, but the two live in separate maps.
		requestPage("/Home/Grab/my_orders", params, 768, 768, new TypeToken<List<OrderBean>>() {}.getType());
	}

	/**
	 * 放弃抢到的单 → 769；status -1 未付款时放弃，-2 已付款后放弃（退款）
	 */
	public void cancelOrder(String userId, String orderId, int status, String reason, String remark) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("users_id", userId);
		params.put("id", orderId);
		params.put("status", status);
		params.put("reason", reason);
		params.put("remark", remark);
		// A null reason or remark is dropped by request.
		request("/Home/Grab/cancel", params, 769, null);
	}

	/**
	 * 抢单 → 770，结果为新单号
	 */
	public void grab(String userId, String issueId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("users_id", userId);
		params.put("issue_id", issueId);
		request("/Home/Grab/grab", params, 770, String.class);
	}

	@Override
	protected String text(int code, String msg, JsonElement data) {
		if (770 == code) {
			// Example: msg "ok" and data "42" give "ok-42"; data must be a single value, or the
			// response counts as invalid JSON.
			return msg + "-" + data.getAsString();
		}
		return msg;
	}
}
