/*
 * Fixed province → city → district table, built once in the private constructor of an eager
 * singleton and never changed afterwards. LinkedHashMap keeps insertion order, so every list comes
 * back in the order written. Looking up an unknown province or city gives an empty list, never
 * null.
 */
package cc.zendelor.bang.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省、市、区数据（服务城市所在的省市）；返回的列表都是新建的，调用方可以修改
 */
public class RegionData {

	private static final RegionData INSTANCE = new RegionData();

	public static RegionData getInstance() {
		return INSTANCE;
	}

	/**
	 * Maps province name → (city name → districts). 上海市 and 北京市 list themselves as their only
	 * city, so a province/city/district picker works the same way for them.
	 */
	private final Map<String, Map<String, String[]>> regions = new LinkedHashMap<String, Map<String, String[]>>();

	private RegionData() {
		Map<String, String[]> zhejiang = new LinkedHashMap<String, String[]>();
		zhejiang.put("杭州市", new String[] {"上城区", "拱墅区", "西湖区", "滨江区", "萧山区", "余杭区", "临平区", "钱塘区", "富阳区", "临安区"});
		zhejiang.put("宁波市", new String[] {"海曙区", "江北区", "北仑区", "镇海区", "鄞州区", "奉化区"});
		zhejiang.put("温州市", new String[] {"鹿城区", "龙湾区", "瓯海区", "洞头区"});
		regions.put("浙江省", zhejiang);
		Map<String, String[]> shanghai = new LinkedHashMap<String, String[]>();
		shanghai.put("上海市", new String[] {"黄浦区", "徐汇区", "长宁区", "静安区", "普陀区", "虹口区", "杨浦区", "闵行区", "宝山区", "浦东新区"});
		regions.put("上海市", shanghai);
		Map<String, String[]> beijing = new LinkedHashMap<String, String[]>();
		beijing.put("北京市", new String[] {"东城区", "西城区", "朝阳区", "丰台区", "石景山区", "海淀区"});
		regions.put("北京市", beijing);
		Map<String, String[]> jiangsu = new LinkedHashMap<String, String[]>();
		jiangsu.put("南京市", new String[] {"玄武区", "秦淮区", "建邺区", "鼓楼区", "栖霞区", "雨花台区", "江宁区"});
		jiangsu.put("苏州市", new String[] {"姑苏区", "虎丘区", "吴中区", "相城区", "吴江区"});
		regions.put("江苏省", jiangsu);
		Map<String, String[]> sichuan = new LinkedHashMap<String, String[]>();
		sichuan.put("成都市", new String[] {"锦江区", "青羊区", "金牛区", "武侯区", "成华区", "龙泉驿区", "新都区", "温江区", "双流区", "郫都区"});
		regions.put("四川省", sichuan);
	}

	public List<String> getProvinces() {
		// Copies the keys, here 浙江省, 上海市, 北京市, 江苏省, 四川省 in that order.
		return new ArrayList<String>(regions.keySet());
	}

	public List<String> getCities(String province) {
		Map<String, String[]> cities = regions.get(province);
		return cities == null ? new ArrayList<String>() : new ArrayList<String>(cities.keySet());
	}

	public List<String> getDistricts(String province, String city) {
		List<String> districts = new ArrayList<String>();
		Map<String, String[]> cities = regions.get(province);
		// Both levels are null-checked, so getDistricts("浙江省", "上海市") returns an empty list. The
		// array is copied element by element, so callers cannot change the table.
		if (cities != null && cities.get(city) != null) {
			for (String d : cities.get(city)) {
				districts.add(d);
			}
		}
		return districts;
	}
}
