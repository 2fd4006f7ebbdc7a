/* Stand-in for the AMap location SDK (not available here): reports the last position Android's
 * LocationManager knows (GPS, then network), posted on the main looper; error code 12 when none
 * is known. The address comes from the stand-in places list when a place is within 50 km. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import standin.Places;

public class AMapLocationClient {

    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }
    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void unRegisterLocationListener(AMapLocationListener l) {
        if (listener == l) listener = null;
    }

    /**
     * Posts one report per call and ignores the option's interval. AMap instead keeps reporting at
     * that interval unless once-location is set, so a screen that waits for a later fix gets none
     * here.
     */
    public void startLocation() {
        started = true;
        Places.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (started && l != null) l.onLocationChanged(locate());
            }
        });
    }

    public void stopLocation() { started = false; }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation result = new AMapLocation();
        Location fix = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (fix == null) fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            result.errorCode = 12;
            result.errorInfo = "location permission missing";
            return result;
        }
        if (fix == null) {
            result.errorCode = 12;
            result.errorInfo = "no location known";
            return result;
        }
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        Places.Place p = option.isNeedAddress() ? Places.nearest(result.latitude, result.longitude, 50000) : null;
        if (p != null) {
            result.country = "中国";
            result.province = p.province();
            result.city = p.city();
            result.cityCode = p.cityCode();
            result.district = p.district;
            result.road = p.street;
        }
        return result;
    }
}
