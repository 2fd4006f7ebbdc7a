/* Stand-in for the AMap search SDK (not available here): drive routes can't be planned without
 * its server, so each query gets one path whose length is the great-circle distance times a
 * fixed road factor, posted on the main looper with code 1000. */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

import standin.Places;

public class RouteSearch {

    /** Road length over straight-line length used by the stand-in. */
    public static final float ROAD_FACTOR = 1.3f;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        /**
         * passedBy, avoidPolygons and avoidRoad are dropped and mode is only stored, so waypoints,
         * avoided areas and the driving strategy never change the length, unlike the SDK's
         * planner.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener l) { listener = l; }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        FromAndTo ft = query == null ? null : query.getFromAndTo();
        final boolean ok = ft != null && ft.getFrom() != null && ft.getTo() != null;
        final float metres = !ok ? 0 : (float) Places.distance(ft.getFrom().getLatitude(), ft.getFrom().getLongitude(),
                ft.getTo().getLatitude(), ft.getTo().getLongitude()) * ROAD_FACTOR;
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (ok) listener.onDriveRouteSearched(new DriveRouteResult(query, new DrivePath(metres)), 1000);
                else listener.onDriveRouteSearched(null, 3000);
            }
        });
    }
}
