/* Stand-in for the AMap 3D map SDK (not available here): a marker to draw, kept in fields. */
package com.amap.api.maps.model;

public class MarkerOptions {

    private BitmapDescriptor icon;
    private LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions position(LatLng position) { this.position = position; return this; }

    public BitmapDescriptor getIcon() { return icon; }
    public LatLng getPosition() { return position; }
}
