/*
 * Common request path for the task-side services: subclasses build a parameter map and call
 * request or requestPage with a request code. The response is checked, parsed with Gson, cached by
 * code and announced through sendMessage. Paged lists remember their page key per code in pages,
 * so later responses for that code are merged using the page number stored in params. Subclasses
 * hook in with pick, which chooses the part of data to parse, and text, which chooses the string
 * sent with a success.
 */
package cc.zendelor.bang.request;

import android.content.Context;
import android.os.Handler;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.util.LogUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 任务端请求的公共部分（IssueService、OrderRequest、ChatRequest、IndexRequest）
 *
 * 结果按请求码保存在 results 中（getResult / getData 读取），分页等整型参数保存在 params 中；
 * 结果通过 sendMessage(1 成功 / 0 失败, 请求码, 文本, 服务器码, 数据) 回传，文本即 onRequestSuccess/onRequestFailed 的 String 参数。
 */
public abstract class BaseRequest extends BaseModel {

	protected static final String HOST = "https://api.service.example";

	private static final Gson GSON = new Gson();

	/**
	 * Latest parsed result per request code; paged lists hold every page merged so far.
	 */
	private final Map<Integer, Object> results = new HashMap<Integer, Object>();
	/**
	 * Integer-keyed values set by the interface, chiefly page numbers read by requestPage and
	 * merge.
	 */
	private final Map<Integer, Object> params = new HashMap<Integer, Object>();

	protected Context context;

	public BaseRequest(Handler handler, Context context) {
		super(handler, new HashSet<BaseModel>());
		this.context = context;
	}

	public Object getResult(int code) {
		return results.get(code);
	}

	public Object getData(int code) {
		return getResult(code);
	}

	public void setParam(int key, Object value) {
		params.put(key, value);
	}

	public Object getParam(int key) {
		return params.get(key);
	}

	public void setPage(Integer key, Integer page) {
		setParam(key, page);
	}

	public Integer getPage(Integer key) {
		Object page = getParam(key);
		// An unset page reads as 0, so a first load replaces the list.
		return page == null ? 0 : (Integer) page;
	}

	/**
	 * 发送请求：成功（status 1 且 code 10000）时按 type 解析 data 保存为 code 的结果；
	 * 空值参数不发送（HttpUtils 同样跳过 null）。
	 */
	protected void request(String path, Map<String, ?> values, final int code, final Type type) {
		// A filtered copy is sent, so the caller's map is not modified here.
		Map<String, Object> sent = new HashMap<String, Object>();
		for (Map.Entry<String, ?> e : values.entrySet()) {
			if (e.getValue() != null) {
				sent.put(e.getKey(), e.getValue());
			}
		}
		post(HOST + path, sent, new ResponseListener() {
			@Override
			public void onSuccess(String rsp) {
				try {
					JsonObject o = new JsonParser().parse(rsp).getAsJsonObject();
					String msg = o.has("msg") ? o.get("msg").getAsString() : "";
					int serverCode = o.get("code").getAsInt();
					if (1 == o.get("status").getAsInt() && 10000 == serverCode) {
						JsonElement data = o.get("data");
						// Only codes registered through requestPage are unwrapped, and once
						// registered a code stays so for this instance.
						if (pages.containsKey(code) && data.isJsonObject()) {
							// 分页列表 {lists:[...], page_total}
							data = data.getAsJsonObject().get("lists");
						}
						JsonElement part = pick(code, data);
						// A null type leaves the cached result null; the text and server code
						// still go out.
						Object result = type == null ? null : GSON.fromJson(part, type);
						results.put(code, merge(code, result));
						// The cached, possibly merged value is sent, not just this page.
						sendMessage(1, code, text(code, msg, data), serverCode, results.get(code));
					} else {
						sendMessage(0, code, msg, serverCode);
					}
				} catch (RuntimeException e) {
					LogUtil.logError(getClass().getSimpleName(), "返回数据不是有效json: " + rsp);
					onError(ErrorCode.ERROR_INVALID_JSON.getCode(), ErrorCode.ERROR_INVALID_JSON.getMessage());
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				LogUtil.logError(BaseRequest.this.getClass().getSimpleName(), code + " 请求出错: " + msg);
				sendMessage(0, code, msg, errorCode);
			}
		});
	}

	/**
	 * 分页列表：pageKey 对应的页为 0 时替换，大于 0 时追加在已有结果之后（界面总是整表替换）。
	 */
	protected void requestPage(String path, Map<String, Object> values, int code, int pageKey, Type itemsType) {
		// page and perpage are written into the caller's map, overwriting any earlier values
		// there.
		values.put("page", getPage(pageKey));
		values.put("perpage", 10);
		// Registering before the request lets merge treat the response as a page of this list.
		pages.put(code, pageKey);
		request(path, values, code, itemsType);
	}

	private final Map<Integer, Integer> pages = new HashMap<Integer, Integer>();

	@SuppressWarnings("unchecked")
	private Object merge(int code, Object result) {
		Integer pageKey = pages.get(code);
		// Non-list results, such as null from a null type, replace the cache as they are.
		if (pageKey == null || !(result instanceof List)) {
			return result;
		}
		List<Object> all = new ArrayList<Object>();
		// Example: with the page key set to 2, 10 cached items and 10 new ones give 20; at page 0
		// only the new 10 remain.
		if (getPage(pageKey) > 0 && results.get(code) instanceof List) {
			all.addAll((List<Object>) results.get(code));
		}
		all.addAll((List<Object>) result);
		return all;
	}

	/**
	 * 从 data 中取出要按类型解析的部分，默认整个 data。
	 */
	protected JsonElement pick(int code, JsonElement data) {
		return data;
	}

	/**
	 * 成功时交给界面的文本，默认是服务器的 msg。
	 */
	protected String text(int code, String msg, JsonElement data) {
		return msg;
	}
}
