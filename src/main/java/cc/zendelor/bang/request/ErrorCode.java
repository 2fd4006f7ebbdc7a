/*
 * Pairs a numeric code with a message for request failures. The predefined constants use 0x700 to
 * 0x706 for connection problems and 0x800 to 0x802 for problems found after a reply. HttpUtils
 * also builds instances straight from an HTTP status, so a listener may see either a constant's
 * code or a plain status such as 404.
 */
package cc.zendelor.bang.request;

public class ErrorCode {

	public static final ErrorCode ERROR_UNKNOWN = new ErrorCode(0x700, "");
	public static final ErrorCode ERROR_TIMEOUT = new ErrorCode(0x701, "");
	public static final ErrorCode ERROR_NETWORK = new ErrorCode(0x702, "");
	public static final ErrorCode ERROR_OPEN_CONNECTION = new ErrorCode(0x703, "打开连接出现错误");
	public static final ErrorCode ERROR_CONNECTION_METHOD = new ErrorCode(0x704, "连接方式错误");
	public static final ErrorCode ERROR_SERVER = new ErrorCode(0x705, "");
	public static final ErrorCode ERROR_CONNECTION_PROCESS = new ErrorCode(0x706, "连接过程中发生错误");
	public static final ErrorCode ERROR_CANCELLED = new ErrorCode(0x800, "请求已经取消");
	public static final ErrorCode ERROR_EMPTY_RESPONSE = new ErrorCode(0x801, "");
	public static final ErrorCode ERROR_INVALID_JSON = new ErrorCode(0x802, "返回数据不是有效json");
	
	private int code;

	private String message;

	public ErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}
