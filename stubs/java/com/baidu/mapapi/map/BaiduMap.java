/* Stand-in for the Baidu map SDK (not available here): the map state of a MapView. Status
 * changes are applied at once and reported to the listener on the main looper. */
package com.baidu.mapapi.map;

import standin.Places;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus status;
    private OnMapStatusChangeListener listener;

    BaiduMap() {
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // A map that does not move reports no status change.
        if (status != null && update.status != null && status.zoom == update.status.zoom
                && status.target.latitude == update.status.target.latitude
                && status.target.longitude == update.status.target.longitude) {
            return;
        }
        status = update.status;
        final MapStatus s = status;
        final OnMapStatusChangeListener l = listener;
        if (l != null) {
            Places.post(new Runnable() {
                @Override
                public void run() {
                    l.onMapStatusChangeStart(s);
                    l.onMapStatusChange(s);
                    l.onMapStatusChangeFinish(s);
                }
            });
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) { listener = l; }

    public MapStatus getMapStatus() { return status; }
}
