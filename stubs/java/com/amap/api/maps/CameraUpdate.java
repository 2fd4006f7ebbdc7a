/* Stand-in for the AMap 3D map SDK (not available here): a camera change made by CameraUpdateFactory. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {

    private final CameraPosition position;
    private final boolean keepTiltAndBearing;

    CameraUpdate(CameraPosition position, boolean keepTiltAndBearing) {
        this.position = position;
        this.keepTiltAndBearing = keepTiltAndBearing;
    }

    CameraPosition apply(CameraPosition current) {
        if (!keepTiltAndBearing || current == null) return position;
        return new CameraPosition(position.target, position.zoom, current.tilt, current.bearing);
    }
}
