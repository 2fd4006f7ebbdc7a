/* Stand-in for the AMap 3D map SDK (not available here): makes marker images. */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }

    private BitmapDescriptorFactory() {
    }
}
