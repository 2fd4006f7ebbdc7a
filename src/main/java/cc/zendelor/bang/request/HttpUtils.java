/*
 * Sends GET and POST requests with the Apache HTTP client and returns the response body as a UTF-8
 * string or throws RequestException. get, post, execute and createClient are static synchronized,
 * so all calls lock the class and only one request runs at a time across threads. execute creates
 * a fresh client for each call and shuts its connection manager down afterwards, so no connection
 * is reused between requests.
 */
package cc.zendelor.bang.request;

import android.net.Uri;

import cc.zendelor.bang.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 自定义的网络请求工具类（GET、POST）
 * 
 */
public abstract class HttpUtils {
	
	public static synchronized String get(String url, Map<String, ?> parameters) throws RequestException {
		return execute(buildGetRequest(url, parameters));
	}
	
	private static synchronized String execute(HttpUriRequest request) throws RequestException {
		String responseString = null;
		HttpClient client = createClient();
		try {
			HttpResponse response = client.execute(request);
            // Only exactly 200 counts as success; e.g. a 404 reply aborts the request and throws
            // ErrorCode(404, reason phrase), and 204 fails too.
            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                request.abort();

                ErrorCode error = new ErrorCode(response.getStatusLine().getStatusCode(),
                        response.getStatusLine().getReasonPhrase());
                throw new RequestException(error);
            }
			HttpEntity httpEntity = response.getEntity();
            //判断是否是gzip
            Header header = httpEntity.getContentEncoding();
            // The body is gunzipped only when Content-Encoding is gzip in any letter case; either
            // way it is decoded as UTF-8.
            if ((null != header) && (header.getValue().equalsIgnoreCase("gzip")))
                responseString = EntityUtils.toString(new GzipDecompressingEntity(httpEntity), "UTF-8");
            else
                responseString = EntityUtils.toString(httpEntity, "UTF-8");
		} catch (MalformedURLException ex) {
			// This and ProtocolException subclass IOException, so they must be caught first; a
			// connect or read timeout is an IOException and ends as ERROR_OPEN_CONNECTION.
			ex.printStackTrace();
			throw new RequestException(ErrorCode.ERROR_TIMEOUT);
		} catch (ProtocolException ex) {
			ex.printStackTrace();
			throw new RequestException(ErrorCode.ERROR_CONNECTION_METHOD);
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new RequestException(ErrorCode.ERROR_OPEN_CONNECTION);
		} finally {
			// Runs even on failure, closing this call's connections after the body has been read.
			client.getConnectionManager().shutdown();
		}
		LogUtil.logError("http", responseString);
		return responseString;
	}

	private static synchronized HttpClient createClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		ConnManagerParams.setMaxTotalConnections(params, 800);
		// Waits at most 5000 ms for a pooled connection, to connect, and between socket reads.
		ConnManagerParams.setTimeout(params, 5000);
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(manager, params);
	}

	public static synchronized String post(String url, Map<String, ?> parameters) throws RequestException {
		return execute(buildPostRequest(url, parameters));
	}

	private static HttpPost buildPostRequest(String url, Map<String, ?> parameters) {
		HttpPost post = new HttpPost(url);
		

		// Uses the platform default charset, not UTF-8; a File becomes one binary part and a
		// File[] one part per file under the same key. Null values are skipped, and other values
		// are sent as text/plain via toString; a null or empty map still yields an empty multipart
		// body.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Charset.defaultCharset());
		if (null != parameters && !parameters.isEmpty()) {
			for (String key : parameters.keySet()) {
				if (parameters.get(key) instanceof File) {
					builder.addBinaryBody(key, (File) parameters.get(key));
				} else if (parameters.get(key) instanceof File[]) {
					for (File f : (File[]) parameters.get(key)) {
						builder.addBinaryBody(key, f);
					}
				} else if (null != parameters.get(key)) {
					builder.addTextBody(key, parameters.get(key).toString(), ContentType.create("text/plain", Charset.defaultCharset()));
				}
			}
		}

		post.setEntity(builder.build());
		return post;
	}

	private static HttpGet buildGetRequest(String url, Map<String, ?> parameters) {
		StringBuilder sb = new StringBuilder("?");
		if (null != parameters && !parameters.isEmpty()) {
			for (String key : parameters.keySet()) {
				sb.append(key).append("=").append(Uri.encode(String.valueOf(parameters.get(key)))).append("&");
			}
		}
		// Drops the trailing &, but with no parameters the lone ? stays, giving url?; with {q=a b}
		// the result is url?q=a%20b.
		if (sb.length() > 1)
			sb.deleteCharAt(sb.length() - 1);		
		return new HttpGet(url + sb.toString());
	}
}
