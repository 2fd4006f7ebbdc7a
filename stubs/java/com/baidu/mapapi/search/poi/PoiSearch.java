/* Stand-in for the Baidu search SDK (not available here): a city keyword search answered from the
 * stand-in places list (standin.Places), filtered by keyword and city, posted on the main looper. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import standin.Places;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) { listener = l; }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.keyword == null || option.keyword.trim().isEmpty()) return false;
        final List<PoiInfo> list = new ArrayList<PoiInfo>();
        for (Places.Place p : Places.search(option.keyword, option.city)) {
            PoiInfo info = new PoiInfo();
            info.uid = p.id;
            info.name = p.name;
            info.address = p.address();
            info.city = p.city();
            info.location = new LatLng(p.lat, p.lng);
            list.add(info);
        }
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(new PoiResult(list));
            }
        });
        return true;
    }

    public void destroy() { listener = null; }

    private PoiSearch() {
    }
}
