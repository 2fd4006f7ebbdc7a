package cc.zendelor.bang.view.wheel;

/**
 * 滚轮选中项变化监听
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel    发生变化的滚轮
	 * @param position 新的选中位置
	 * @param value    选中项的文字
	 */
	void onChanged(WheelView wheel, int position, String value);
}
