/*
 * Builds every task request and posts it through BaseRequest; the result type given with each call
 * decides what is cached under its code. Two lists are paged, with page keys 512 and 513 kept in
 * this instance's params, separate from the result codes of the same numbers. The pick and text
 * overrides shape two responses. For 513 only the themes array is parsed and the text field is
 * sent; for 529 a url and payment_id become the message string.
 */
package cc.zendelor.bang.request;

import android.content.Context;
import android.os.Handler;

import cc.zendelor.bang.callback.StoragePaths;
import cc.zendelor.bang.domain.IssueBean;
import cc.zendelor.bang.domain.OrderBean;
import cc.zendelor.bang.domain.TaskCenter;
import cc.zendelor.bang.domain.Theme;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务（issue）相关请求：发布、详情及其操作、任务中心、评价、申诉、支付
 *
 * 请求码：512 推荐标签，513 发布主题，514 发布，515 我发布的，516 任务中心，517 详情，
 * 518 延时，519 上传图片，521 取消，522 同意抢单，523 拒绝抢单，526 重新发布，
 * 527 申诉，528 评价，529 支付。
 */
public class IssueService extends BaseRequest {

	public IssueService(Handler handler, Context context) {
		super(handler, context);
	}

	/**
	 * 推荐标签 → 512，List&lt;String&gt;
	 */
	public void refresh() {
		request("/Home/Issue/hot_tags", new HashMap<String, Object>(), 512, new TypeToken<List<String>>() {}.getType());
	}

	/**
	 * 按描述取发布主题 → 513，List&lt;Theme&gt;，文本为描述（HTML）
	 */
	public void load(String text) {
		Map<String, Object> params = new HashMap<String, Object>();
		// A null description is sent as an empty string, because request would otherwise drop it.
		params.put("mp3_str", text == null ? "" : text);
		request("/Home/Issue/themes", params, 513, new TypeToken<List<Theme>>() {}.getType());
	}

	/**
	 * 发布 → 514，新任务 id
	 */
	public void submit(Map<String, Object> params) {
		// request copies the caller's map, and null values in it are not sent.
		request("/Home/Issue/publish", params, 514, String.class);
	}

	/**
	 * 我发布的任务 → 515，页码键 512
	 */
	public void loadMine(String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("users_id", userId);
		// Page key 512 is a params key, separate from code 512 used by refresh.
		requestPage("/Home/Issue/my_issues", params, 515, 512, new TypeToken<List<OrderBean>>() {}.getType());
	}

	/**
	 * 任务中心 → 516，页码键 513；条件 area、tag、distance、longitude、latitude、cityname
	 */
	public void sendRequest(HashMap<String, Object> query) {
		// Copying the query keeps requestPage from writing page and perpage into the caller's map.
		requestPage("/Home/Issue/task_center", new HashMap<String, Object>(query), 516, 513,
				new TypeToken<List<TaskCenter>>() {}.getType());
	}

	/**
	 * 任务详情 → 517，IssueBean
	 */
	public void loadDetail(String issueId, String userId) {
		request("/Home/Issue/detail", issueParams(issueId, userId), 517, IssueBean.class);
	}

	/**
	 * 延长24小时 → 518
	 */
	public void delay(String issueId, String userId) {
		request("/Home/Issue/delay", issueParams(issueId, userId), 518, null);
	}

	/**
	 * 上传图片（photoDir 下的文件名） → 519
	 */
	public void uploadImage(String issueId, String photoName) {
		// users_id is null here, so request leaves it out and only id and image are sent.
		Map<String, Object> params = issueParams(issueId, null);
		// photoDir and the name are joined with no separator added.
		params.put("image", new File(StoragePaths.photoDir + photoName));
		request("/Home/Issue/upload_image", params, 519, null);
	}

	/**
	 * 取消任务 → 521
	 */
	public void cancel(String issueId, String userId) {
		request("/Home/Issue/cancel", issueParams(issueId, userId), 521, null);
	}

	/**
	 * 同意抢单 → 522
	 */
	public void agree(String issueId, String grabOrderId) {
		Map<String, Object> params = issueParams(issueId, null);
		params.put("order_id", grabOrderId);
		// grabOrderId goes out as order_id beside the task id.
		request("/Home/Issue/agree", params, 522, null);
	}

	/**
	 * 拒绝抢单 → 523
	 */
	public void refuse(String issueId, String grabOrderId) {
		Map<String, Object> params = issueParams(issueId, null);
		params.put("order_id", grabOrderId);
		request("/Home/Issue/refuse", params, 523, null);
	}

	/**
	 * 重新发布 → 526，新任务 id
	 */
	public void republish(String issueId) {
		// The new id is parsed as a String and cached under 526.
		request("/Home/Issue/republish", issueParams(issueId, null), 526, String.class);
	}

	/**
	 * 申诉 → 527
	 */
	public void complain(String userId, String orderId, String content) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("users_id", userId);
		params.put("orders_id", orderId);
		params.put("content", content);
		request("/Home/Issue/complain", params, 527, null);
	}

	/**
	 * 评价抢单人 → 528
	 */
	public void comment(String userId, String orderId, float rating, String content, int anonymous) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("users_id", userId);
		params.put("orders_id", orderId);
		// The rating is sent as a float, and anonymous as an int flag.
		params.put("score", rating);
		params.put("comment", content);
		params.put("is_anonymous", anonymous);
		request("/Home/Issue/comment", params, 528, null);
	}

	/**
	 * 支付 → 529；payType 0 余额，1 支付宝（文本为 "url-payment_id"）
	 */
	public void submitOrder(String issueId, String userId, String couponNo, int payType, int price) {
		// couponNo may be null, in which case coupon_number is not sent.
		Map<String, Object> params = issueParams(issueId, userId);
		params.put("coupon_number", couponNo);
		params.put("payment_type", payType);
		params.put("price", price);
		// Type is null, so nothing is cached under 529; the caller reads the payment url from the
		// message text.
		request("/Home/Issue/pay", params, 529, null);
	}

	/**
	 * Shared parameter builder; passing null for userId drops users_id from the request.
	 */
	private Map<String, Object> issueParams(String issueId, String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", issueId);
		params.put("users_id", userId);
		return params;
	}

	@Override
	protected JsonElement pick(int code, JsonElement data) {
		if (513 == code) {
			// data must be an object with a themes array, or the exception is reported as invalid
			// JSON.
			return data.getAsJsonObject().get("themes");
		}
		return data;
	}

	@Override
	protected String text(int code, String msg, JsonElement data) {
		if (513 == code) {
			return data.getAsJsonObject().get("text").getAsString();
		}
		if (529 == code && data.isJsonObject() && data.getAsJsonObject().has("url")) {
			// Example: url "u" and payment_id "7" give "u-7"; without a url the server's msg is
			// sent instead.
			return data.getAsJsonObject().get("url").getAsString() + "-" + data.getAsJsonObject().get("payment_id").getAsString();
		}
		return msg;
	}
}
