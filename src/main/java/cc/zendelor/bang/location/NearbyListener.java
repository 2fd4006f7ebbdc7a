package cc.zendelor.bang.location;

/**
 * 附近人数相关的监听器
 *
 */
public interface NearbyListener {
	/**
	 * 查询附近人数的回调
	 * 
	 * @param resultType
	 *            0失败 1成功
	 * @param totalNum
	 *            返回的查询人数的总数
	 * @param info
	 *            提示信息
	 */
	public void onNearbyResult(int resultType, int totalNum, String info);
}
