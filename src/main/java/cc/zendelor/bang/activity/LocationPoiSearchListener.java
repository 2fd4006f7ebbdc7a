/*
 * Copies each POI from a search result into the activity's poiList as a Poi, then refreshes the
 * adapter.
 */
package cc.zendelor.bang.activity;

import cc.zendelor.bang.bean.Poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * 关键字搜索结果显示在列表中
 */
class LocationPoiSearchListener implements OnGetPoiSearchResultListener {
    private final LocationActivity activity;

    LocationPoiSearchListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Cleared first, so a null result or one with no POIs leaves an empty list rather than
        // stale entries.
        activity.poiList.clear();
        if (result != null && result.getAllPoi() != null) {
            for (PoiInfo info : result.getAllPoi()) {
                activity.poiList.add(new Poi(info.uid, info.name, info.address, info.location.latitude,
                        info.location.longitude));
            }
        }
        // Called for every result, including empty ones, so the list view always matches poiList.
        activity.poiAdapter.notifyDataSetChanged();
    }
}
