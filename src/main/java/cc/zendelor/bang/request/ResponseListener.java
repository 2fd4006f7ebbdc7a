/*
 * Receives HttpTask's outcome: the response body, or an error code and message.
 */
package cc.zendelor.bang.request;

public interface ResponseListener {

	void onSuccess(String result);

	void onError(int errorCode, String message);
}
