/* Stand-in for the AMap trace SDK (not available here): the track-correcting server can't be
 * had, so the given points come back unchanged as the route, on the main looper. */
package com.amap.api.trace;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import standin.Places;

public class LBSTraceClient {

    public LBSTraceClient(Context context) {
    }

    /**
     * lineId and coordType are ignored: the callbacks always get 0 or 1 as their first argument,
     * where the SDK passes back the lineId.
     */
    public void queryProcessedTrace(int lineId, List<TraceLocation> points, int coordType,
                                    final TraceListener listener) {
        final List<LatLng> route = new ArrayList<LatLng>();
        if (points != null) {
            for (TraceLocation p : points) route.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        final int startTime = route.isEmpty() ? 0 : (int) (points.get(0).getTime() / 1000);
        final int allTime = route.isEmpty() ? 0
                : (int) ((points.get(points.size() - 1).getTime() - points.get(0).getTime()) / 1000);
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (route.isEmpty()) {
                    listener.onRequestFailed(1, "no track points");
                } else {
                    listener.onFinished(0, route, startTime, allTime);
                }
            }
        });
    }
}
