package cc.zendelor.bang.location;

import cc.zendelor.bang.bean.Poi;

import java.util.List;

/**
 * There is no failure callback; search errors are only logged.
 */
public interface PoiSearchListener {
	/**
	 * 查询Poi成功
	 * 
	 * @param totalNum
	 * @param result
	 */
	public void searchSuccess(int totalNum, List<Poi> result);
}
