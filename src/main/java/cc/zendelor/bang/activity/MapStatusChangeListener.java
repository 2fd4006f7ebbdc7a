/*
 * Forwards the map's center to LocationMapActivity once a move ends. Start and in-progress changes
 * are ignored, so a drag produces one report carrying the final latitude and longitude.
 */
package cc.zendelor.bang.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * 地图移动结束后通知中心点
 */
class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
    private final LocationMapActivity activity;

    MapStatusChangeListener(LocationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        activity.onMapStatusChanged(status.target.latitude, status.target.longitude);
    }
}
