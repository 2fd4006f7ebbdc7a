/*
 * Callback that hands a single string to onText.
 */
package cc.zendelor.bang.callback;

public interface TextCallback {

	void onText(String text);
}
