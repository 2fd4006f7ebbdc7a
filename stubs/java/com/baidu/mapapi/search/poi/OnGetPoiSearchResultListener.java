/* Stand-in for the Baidu search SDK (not available here): the POI result callback type. The app
 * never starts a Baidu POI search, so no result method is declared. */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
}
