/* Stand-in for the AMap trace SDK (not available here): the callback the app implements. */
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TraceListener {
    void onRequestFailed(int code, String msg);

    /**
     * The stub LBSTraceClient never calls this, unlike the SDK.
     */
    void onTraceProcessing(int code, int type, List<LatLng> moveWay);

    /** startTime: first point's time in seconds; allTime: seconds from first to last point. */
    void onFinished(int code, List<LatLng> route, int startTime, int allTime);
}
