/* Stand-in for the AMap 3D map SDK (not available here): a line to draw, kept in fields. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();
    private boolean gradient;
    private float width = 10f;
    private int color = 0xff000000;

    public void setPoints(List<LatLng> list) {
        points.clear();
        if (list != null) points.addAll(list);
    }

    public PolylineOptions useGradient(boolean use) { gradient = use; return this; }
    public PolylineOptions width(float w) { width = w; return this; }
    public PolylineOptions color(int c) { color = c; return this; }

    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }
}
