/*
 * Plain coordinate holder; the String constructors parse with Double.valueOf and Long.valueOf, so
 * a null or non-numeric string throws instead of keeping the 0.0 defaults.
 */
package cc.zendelor.bang.bean;

/**
 * 地图位置
 * 
 * 
 */
public class LatLng {
	public Double longitude = 0.000000;// 经度
	public Double latitude = 0.000000;// 纬度
	public long time;// 定位时间

	public LatLng() {
	}

	/**
	 * Latitude comes first in every two-coordinate constructor.
	 */
	public LatLng(double lat, double lng) {
		this.latitude = lat;
		this.longitude = lng;
	}

	public LatLng(String lat, String lng) {
		this.latitude = Double.valueOf(lat);
		this.longitude = Double.valueOf(lng);
	}

	public LatLng(String lat, String lng, String time) {
		this.latitude = Double.valueOf(lat);
		this.longitude = Double.valueOf(lng);
		this.time = Long.valueOf(time);
	}

}
