/*
 * Callbacks for one location request: a Location on success, or an error code and message on
 * failure.
 */
package cc.zendelor.bang.location;

import cc.zendelor.bang.bean.Location;

/**
 * 定位监听器
 */
public interface LocationListener {
	/**
	 * 定位成功,返回定位位置信息
	 */
	public void onLocationSuccess(Location location);

	public void onLocationFailed(int errorCode,String errorMsg);
}
