/* Stand-in for the Baidu search SDK (not available here): the POI result callback type. */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
