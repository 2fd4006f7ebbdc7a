/* Stand-in for the AMap location SDK (not available here): the callback the app implements. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
