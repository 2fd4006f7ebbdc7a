package cc.zendelor.bang.listener;

import cc.zendelor.bang.bean.Location;

/**
 * 地图选点: 附近兴趣点查询结果与地图移动
 */
public interface PoiResultListener {

    /**
     * 附近兴趣点 (location.poiList)
     */
    void onPoiResult(Location location);

    /**
     * 地图移动结束后的中心点
     */
    void onMapStatusChanged(double lat, double lng);
}
