package cc.zendelor.bang.enmu;

/**
 * 发布主题的类型；JSON 中为常量名（如 "address"）
 */
public enum ThemeType {
	/** 地址：发布时选择，按主题名保存经纬度、区域和街道 */
	address
}
