/* Stand-in for the AMap 3D map SDK (not available here): straight-line distance in metres
 * (great-circle, haversine). */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

import standin.Places;

public class AMapUtils {

    public static float calculateLineDistance(LatLng a, LatLng b) {
        return (float) Places.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    private AMapUtils() {
    }
}
