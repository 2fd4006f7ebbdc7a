/* Stand-in for the Baidu search SDK (not available here): holds the result listener; the app
 * starts no search with it. */
package com.baidu.mapapi.search.poi;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) { listener = l; }

    private PoiSearch() {
    }
}
