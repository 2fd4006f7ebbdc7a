/*
 * Runs one HTTP request on whatever thread executes it and reports the result to a
 * ResponseListener. run marks the task START and calls HttpUtils.get when method is exactly "GET",
 * otherwise HttpUtils.post. It then checks whether setState changed the state during the call; if
 * so the body is dropped and onError gets ERROR_CANCELLED. An empty body is also reported through
 * onError, and a task still at START when run finishes is moved to OVER. buildUrl only renders the
 * address and query for display; run sends params through HttpUtils instead.
 */
package cc.zendelor.bang.request;

import cc.zendelor.bang.util.LogUtil;
import cc.zendelor.bang.util.ServerConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 
 * 
 * 
 * 使用自定义的网络工具HttpUtils执行get、post请求
 * 
 * 返回的结果封装到ResponseListener中
 * 
 * 错误码在错误情况下回调处理（ResponseListener.onError）
 * 
 * 
 */
public class HttpTask implements Runnable {

	private ResponseListener callback;
	private RequestState state;
    private String url;
    
    private Map<String, ?> params;
    /**
     * 参数格式  GET | POST
     */
    private String method = "GET";    

	/**
	 * 使用自定义的网络工具HttpUtils执行get、post请求
	 * 
	 * @param url              请求的url
	 * @param method		   GET | POST
	 * @param params           参数
	 * @param callback         结果回调
	 */
	public HttpTask(String url, Map<String, ?> params, String method, ResponseListener callback) {
		// Both buildUrl and run use whatever ServerConfig.rewrite returns, not the raw url.
		this.url = ServerConfig.rewrite(url);
		this.params = params;
		this.method = method;
		this.callback = callback;
	}
	
	/**
	 * Returns this for chaining; any state other than START set while run waits on HttpUtils makes
	 * run report ERROR_CANCELLED.
	 */
	public HttpTask setState(RequestState state){
		this.state = state;
		return this;
	}
	
	/**
	 * 展示一个完整的url链接 参数类型不能使用File或者File[]
	 * 
	 * @return
	 */
	public String buildUrl() {
		String url;
	    if (null == params) {
		    url = this.url;
	    } else {
		    StringBuffer sb = new StringBuffer(this.url);
		    try {
			    Object obj;
			    // The ? is added even for an empty map and then removed by deleteCharAt, which
			    // otherwise drops the last & or comma; e.g. {a=1, b=x y} gives url?a=1&b=x+y in
			    // the map's iteration order.
			    sb.append("?");
			    for (String key : params.keySet()) {
				    obj = params.get(key);
				    if (!(obj instanceof File)) {
					    sb.append(key).append("=").append(URLEncoder.encode(String.valueOf(obj), "UTF-8")).append("&");
				    } else if (obj instanceof File[]) {
					    sb.append(key).append("=");
					    for (File file : (File[]) obj) {
						    sb.append(file.getAbsolutePath()).append(",");
					    }
				    } else if (obj instanceof File) {
					    File file = (File) obj;
					    sb.append(key).append("=").append(file.getAbsolutePath()).append("&");
				    }
			    }
			    sb.deleteCharAt(sb.length() - 1);			    
		    } catch (UnsupportedEncodingException e) {
			    e.printStackTrace();
			    LogUtil.logError("HttpRequest", "");
		    } catch (Exception e) {
			    e.printStackTrace();
			    LogUtil.logError("HttpRequest", "");
		    }
		    url =sb.toString();
	    }
		return url;
	}

	@Override
	public void run() {
		state = RequestState.START;
		String content = null;
		try {
			if("GET".equals(method)){
				content = HttpUtils.get(url, params);
			}else{
				content = HttpUtils.post(url, params);
			}
			if (state != RequestState.START) {
				throw new RequestException(ErrorCode.ERROR_CANCELLED);
			}
			if (!org.apache.commons.lang3.StringUtils.isNotEmpty(content)) {
				throw new RequestException(ErrorCode.ERROR_EMPTY_RESPONSE);
			}
			callback.onSuccess(content);
		} catch (RequestException ex) {
			ex.printStackTrace();
			// Only RequestException is caught here; other exceptions from HttpUtils or the
			// callback leave run uncaught.
			callback.onError(ex.getErrorCode(), ex.getMessage());
			return;
		} finally {
			// Only START becomes OVER, so a state set by setState during the request is kept.
			if (state == RequestState.START) {
				state = RequestState.OVER;
			}
		}
	}
}
