/* Stand-in for the AMap search SDK (not available here): address <-> coordinate lookups answered
 * from the stand-in places list (standin.Places), posted on the main looper with code 1000, so a
 * listener set right after the call is still told. */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import standin.Places;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) { listener = l; }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
        String name = query.getLocationName();
        if (name != null && !name.trim().isEmpty()) {
            for (Places.Place p : Places.search(name, query.getCity())) list.add(new GeocodeAddress(p));
        }
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGeocodeSearched(new GeocodeResult(query, list), 1000);
            }
        });
    }

    /**
     * The query's latLonType is never read, so the point is used as given, whereas the SDK
     * converts GPS coordinates first.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint pt = query.getPoint();
        Places.Place region = Places.nearest(pt.getLatitude(), pt.getLongitude(), 50000);
        List<PoiItem> pois = new ArrayList<PoiItem>();
        for (Places.Place p : Places.within(pt.getLatitude(), pt.getLongitude(), query.getRadius())) {
            pois.add(new PoiItem(p.id, new LatLonPoint(p.lat, p.lng), p.name, p.address()));
        }
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(region, pt, pois));
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(result, 1000);
            }
        });
    }
}
