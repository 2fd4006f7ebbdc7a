/*
 * Plain point-of-interest record held in Location.poiList; the five-argument constructor takes
 * address before the coordinates and latitude before longitude, and leaves remark null.
 */
package cc.zendelor.bang.bean;

import java.io.Serializable;

/**
 * 地点兴趣点
 * 
 */
public class Poi implements Serializable{
	public String poiId;// 兴趣点id
	public String poiName;// 兴趣点名称
	public double latitude;// 纬度
	public double longitude;// 经度
	public String address;
	public String remark;// 详细地址 (门牌等)

	public Poi() {
	}

	public Poi(String poiId, String poiName, String address,double latitude, double longitude) {
		this.poiId = poiId;
		this.poiName = poiName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

}
