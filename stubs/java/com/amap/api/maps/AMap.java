/* Stand-in for the AMap 3D map SDK (not available here): the map state of a MapView. Camera
 * moves are applied at once and reported to the camera listener on the main looper. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import standin.Places;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private CameraPosition camera;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraChangeListener cameraListener;

    AMap() {
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.apply(camera);
        final CameraPosition position = camera;
        final OnCameraChangeListener l = cameraListener;
        if (l != null) {
            Places.post(new Runnable() {
                @Override
                public void run() {
                    l.onCameraChange(position);
                    l.onCameraChangeFinish(position);
                }
            });
        }
    }

    public void addPolyline(PolylineOptions options) { polylines.add(options); }
    /**
     * Returns nothing here, whereas the SDK's addMarker and addPolyline return the Marker or
     * Polyline that was added.
     */
    public void addMarker(MarkerOptions options) { markers.add(options); }

    public void clear() {
        polylines.clear();
        markers.clear();
    }

    public UiSettings getUiSettings() { return uiSettings; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraListener = l; }

    public CameraPosition getCameraPosition() { return camera; }
    public List<MarkerOptions> getMarkers() { return markers; }
    public List<PolylineOptions> getPolylines() { return polylines; }
}
