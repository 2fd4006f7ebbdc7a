package cc.zendelor.bang.location;

import cc.zendelor.bang.bean.Location;

/**
 * 地址转经纬度监听器 地址解析工具的地址解析监听器
 */
public interface GeoCodeListener {
	/**
	 * Called by geocode; reverseGeocode calls reGeoCodeSuccess instead.
	 */
	public void geoCodeSuccess(Location location);

	public void reGeoCodeSuccess(Location location);

	/**
	 * Called when a lookup fails or geocode finds no addresses.
	 */
	public void geoCodeFailed(String error);
}
