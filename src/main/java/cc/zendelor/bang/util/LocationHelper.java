/*
 * Wraps LocationProvider for location and address lookups behind a lazily created singleton. The
 * activity and the two listeners are shared fields set by the chained init/with and setter calls,
 * so they must be set before a lookup starts, and every lookup uses the activity set last. Results
 * come back through the inner Listener, which copies the provider's bean Location into the domain
 * Location for search and reverse. searchPoi instead passes the bean Location on as it is.
 */
package cc.zendelor.bang.util;

import android.app.Activity;

import cc.zendelor.bang.bean.LatLng;
import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.listener.LocationResultListener;
import cc.zendelor.bang.listener.PoiResultListener;
import cc.zendelor.bang.location.GeoCodeListener;
import cc.zendelor.bang.location.LocationProvider;

/**
 * 定位与地址查询 (交给 LocationProvider):
 * init 开始定位, 结果交给当前界面的 onLocationSuccess; searchPoi 查询坐标附近的兴趣点;
 * with(...).setResultListener(...) 之后 search 按地址、reverse 按坐标查询地址
 */
public class LocationHelper {
    private static LocationHelper instance;

    /**
     * Last activity given to init or with; the singleton keeps it until it is replaced.
     */
    private Activity activity;
    private PoiResultListener poiResultListener;
    private LocationResultListener resultListener;

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Unlike with, also starts location on the provider, passing false as its second argument.
     */
    public LocationHelper init(Activity activity) {
        this.activity = activity;
        LocationProvider.getInstance().startLocation(activity, false);
        return this;
    }

    public LocationHelper with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LocationHelper setPoiResultListener(PoiResultListener poiResultListener) {
        this.poiResultListener = poiResultListener;
        return this;
    }

    public LocationHelper setResultListener(LocationResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    /**
     * 坐标附近的兴趣点
     */
    public void searchPoi(double lat, double lng) {
        // The listener is read now, so a later setPoiResultListener call does not redirect this
        // pending query.
        final PoiResultListener listener = poiResultListener;
        // This anonymous Listener subclass overrides only the reverse-geocode success, sending the
        // result to the POI listener; failures still reach geoCodeFailed and are only logged.
        LocationProvider.getInstance().reverseGeocode(activity, new LatLng(lat, lng), new Listener() {
            @Override
            public void reGeoCodeSuccess(cc.zendelor.bang.bean.Location location) {
                if (listener != null) {
                    listener.onPoiResult(location);
                }
            }
        });
    }

    /**
     * 按地址查询, district 为所在省市区
     */
    public void search(String address, String district) {
        LocationProvider.getInstance().geocode(activity, address, district, new Listener());
    }

    /**
     * 按坐标查询地址
     */
    public void reverse(double lat, double lng) {
        LocationProvider.getInstance().reverseGeocode(activity, new LatLng(lat, lng), new Listener());
    }

    /**
     * Each instance captures resultListener when it is created, so a search or reverse already in
     * flight keeps reporting to the listener that was set at the time of the call.
     */
    private class Listener implements GeoCodeListener {
        private final LocationResultListener listener = resultListener;

        @Override
        public void geoCodeSuccess(cc.zendelor.bang.bean.Location location) {
            result(location);
        }

        @Override
        public void reGeoCodeSuccess(cc.zendelor.bang.bean.Location location) {
            result(location);
        }

        @Override
        public void geoCodeFailed(String error) {
            // Failures are only logged; no listener is told, so a caller waiting on OnResult gets
            // no call.
            LogUtil.logError("LocationHelper", error);
        }

        private void result(cc.zendelor.bang.bean.Location found) {
            if (listener == null) {
                return;
            }
            // Converts to the domain type: a null street or street number becomes "", the other
            // fields are copied as they are, and latLng must not be null.
            Location location = new Location();
            location.province = found.province;
            location.city = found.city;
            location.district = found.district;
            location.street = found.street == null ? "" : found.street;
            location.streetNumber = found.streetNum == null ? "" : found.streetNum;
            location.address = found.address;
            location.lat = found.latLng.latitude;
            location.lng = found.latLng.longitude;
            listener.OnResult(location);
        }
    }
}
