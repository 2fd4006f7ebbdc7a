/* Stand-in for the AMap search SDK (not available here): nearby search counts the stand-in
 * places (standin.Places) within the radius by great-circle distance; every listener added is
 * told, on the main looper, with code 1000. */
package com.amap.api.services.nearby;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import standin.Places;

public class NearbySearch {

    public interface NearbyListener {
        void onUserInfoCleared(int code);

        void onNearbyInfoUploaded(int code);

        void onNearbyInfoSearched(NearbySearchResult result, int code);
    }

    public static class NearbyQuery {
        private NearbySearchFunctionType type = NearbySearchFunctionType.DISTANCE_SEARCH;
        private int timeRange;
        private int radius = 1000;
        private LatLonPoint center;

        public void setType(NearbySearchFunctionType type) { this.type = type; }
        public void setTimeRange(int seconds) { timeRange = seconds; }
        public void setRadius(int metres) { radius = metres; }
        public void setCenterPoint(LatLonPoint point) { center = point; }
    }

    private static NearbySearch instance;
    private final List<NearbyListener> listeners = new ArrayList<NearbyListener>();

    public static synchronized NearbySearch getInstance(Context context) {
        if (instance == null) instance = new NearbySearch();
        return instance;
    }

    public synchronized void addNearbyListener(NearbyListener l) {
        if (l != null) listeners.add(l);
    }

    public synchronized void removeNearbyListener(NearbyListener l) {
        listeners.remove(l);
    }

    /**
     * The query's type and timeRange are never read, unlike the SDK, where timeRange limits
     * results to positions uploaded within that many seconds.
     */
    public void searchNearbyInfoAsyn(NearbyQuery query) {
        final int count = query.center == null ? -1
                : Places.within(query.center.getLatitude(), query.center.getLongitude(), query.radius).size();
        Places.post(new Runnable() {
            @Override
            public void run() {
                List<NearbyListener> now;
                synchronized (NearbySearch.this) {
                    now = new ArrayList<NearbyListener>(listeners);
                }
                for (NearbyListener l : now) {
                    if (count < 0) l.onNearbyInfoSearched(null, 2100);
                    else l.onNearbyInfoSearched(new NearbySearchResult(count), 1000);
                }
            }
        });
    }
}
