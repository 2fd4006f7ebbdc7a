/*
 * Read-only list over the first count entries of an array, with count clamped to its length;
 * getItem gives null outside that range, which WheelView uses to leave edge rows blank.
 */
package cc.zendelor.bang.view.wheel;

/**
 * 滚轮数据：items中的前count项
 */
public class WheelAdapter<T> {

	private final T[] items;
	private final int count;

	public WheelAdapter(T[] items, int count) {
		this.items = items;
		this.count = Math.min(count, items.length);
	}

	public int getItemsCount() {
		return count;
	}

	public String getItem(int index) {
		return index >= 0 && index < count ? String.valueOf(items[index]) : null;
	}
}
