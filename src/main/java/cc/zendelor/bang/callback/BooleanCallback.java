/*
 * Callback that receives a single boolean result through onResult.
 */
package cc.zendelor.bang.callback;

public interface BooleanCallback {
	
	void onResult(boolean result);
}
