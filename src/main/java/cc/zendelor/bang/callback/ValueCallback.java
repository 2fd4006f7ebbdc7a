/*
 * Callback receiving a string plus a maximum length and a current length.
 */
package cc.zendelor.bang.callback;

public interface ValueCallback {

	void onValue(String value, int maxLength, int length);
}
