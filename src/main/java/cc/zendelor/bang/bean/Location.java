package cc.zendelor.bang.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点信息，包括兴趣点，街道，经纬度等
 * 
 * 
 */
public class Location {
	public String province;// 省份
	public String city;// 城市
	public String cityCode;// 城市代码
	public String district;// 区
	public String street;// 街道
	public String streetNum;// 街道号
	public String country;// 国家
	public String nearBuild;// 最近的建筑物
	public String address;// 详细地址
	/**
	 * latLng and poiList start non-null, so callers can read or iterate them before they are
	 * filled.
	 */
	public LatLng latLng = new LatLng();// 经纬度
	public List<Poi> poiList = new ArrayList<Poi>();// 地点兴趣点

}
