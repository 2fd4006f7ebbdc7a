package cc.zendelor.bang.callback;

public interface ValueCallback {

	void onValue(String name, int year, int month);
}
