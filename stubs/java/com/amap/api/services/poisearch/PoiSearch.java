/* Stand-in for the AMap search SDK (not available here): keyword search answered from the
 * stand-in places list (standin.Places), filtered by keyword and city; result posted on the
 * main looper with code 1000. */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

import standin.Places;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword, poiType, city;
        private boolean cityLimit;
        private int pageSize = 20;

        public Query(String keyword, String poiType, String city) {
            this.keyword = keyword;
            this.poiType = poiType;
            this.city = city;
        }

        public void setCityLimit(boolean limit) { cityLimit = limit; }
        public void setPageSize(int size) { pageSize = size; }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) return false;
            Query q = (Query) o;
            return eq(keyword, q.keyword) && eq(poiType, q.poiType) && eq(city, q.city)
                    && cityLimit == q.cityLimit && pageSize == q.pageSize;
        }

        @Override
        public int hashCode() {
            return (keyword == null ? 0 : keyword.hashCode()) * 31 + (city == null ? 0 : city.hashCode());
        }

        private static boolean eq(String a, String b) { return a == null ? b == null : a.equals(b); }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener l) { listener = l; }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> items = new ArrayList<PoiItem>();
        // The query's poiType is never read, so every category matches, unlike the SDK, which
        // filters by type.
        for (Places.Place p : Places.search(query.keyword, query.cityLimit ? query.city : null)) {
            if (items.size() >= query.pageSize) break;
            items.add(new PoiItem(p.id, new LatLonPoint(p.lat, p.lng), p.name, p.address()));
        }
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(new PoiResult(query, items), 1000);
            }
        });
    }
}
