/* Stand-in for the AMap search SDK (not available here): one drive path, its length in metres. */
package com.amap.api.services.route;

public class DrivePath {

    private final float distance;

    DrivePath(float distance) {
        this.distance = distance;
    }

    public float getDistance() { return distance; }
}
