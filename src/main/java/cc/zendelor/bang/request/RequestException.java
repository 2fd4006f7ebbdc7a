/*
 * Wraps an ErrorCode so its code and message reach HttpTask, which passes both to onError.
 */
package cc.zendelor.bang.request;

/**
 * 
 * 封装http执行过程中的错误
 * 
 */
public class RequestException extends Exception {

	private ErrorCode error;

	public RequestException(ErrorCode error) {
		this.error = error;
	}

	public int getErrorCode() {
		return error.getCode();
	}

	@Override
	public String getMessage() {
		return error.getMessage();
	}

}
