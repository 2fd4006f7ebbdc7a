/*
 * Base for one shared location service. getInstance creates the provider on first use; the
 * constructor makes a listener stack and a Handler and then calls the subclass's init. Location
 * results go only to the top of the stack, and mLocationTimeout reports failure to that listener
 * when a subclass posts it and it is not cancelled in time.
 */
package cc.zendelor.bang.location;

import android.content.Context;
import android.os.Handler;

import cc.zendelor.bang.location.gaode.GaoDeLocationProvider;
import cc.zendelor.bang.map.MapProvider;
import cc.zendelor.bang.bean.LatLng;

import java.util.Stack;

public abstract class LocationProvider {
    protected static LocationProvider sInstance;
    /**
     * Listeners are kept in the order they were added; results go to lastElement, so the most
     * recently added listener still present receives each one.
     */
    protected Stack<LocationListener> mLocationListeners;
    protected Context mContext;
    protected Handler mHandler;
    protected Runnable mLocationTimeout = new Runnable() {
        @Override
        public void run() {
            if (mLocationListeners != null && !mLocationListeners.isEmpty()) {
                mLocationListeners.lastElement().onLocationFailed(-1, "定位失败,请检查网络");
            }
        }
    };

    protected LocationProvider() {
        mLocationListeners = new Stack<>();
        // A Handler built with no arguments binds to the calling thread's Looper, so the first
        // getInstance call must come from a thread that has one, such as the main thread.
        mHandler = new Handler();
        // init runs inside this constructor, before subclass field initializers, so subclass
        // fields it assigns must have no initializers of their own or they would be overwritten.
        init();
    }

    public static LocationProvider getInstance() {
        if (sInstance == null) {
            sInstance = getInstance(MapProvider.GAODE);
        }
        return sInstance;
    }

    /**
     * mapProvider matters only on the first call; afterwards the existing sInstance is returned
     * whatever is passed.
     */
    public static LocationProvider getInstance(MapProvider mapProvider) {
        if (sInstance == null) {
            switch (mapProvider) {
                case GAODE:
                    sInstance = GaoDeLocationProvider.obtain();
                    break;
            }
        }
        return sInstance;
    }

    protected abstract void init();

    public abstract double calculateDistance(LatLng startLatLng, LatLng endLatLng);

    public abstract void startLocation(Context context, boolean sendBroadcast);

    /**
     * 地址搜索
     *
     * @param context
     * @param keyword
     * @param poiType
     * @param city
     * @param listener
     */
    public abstract void searchPoi(Context context, String keyword, String poiType, String city, PoiSearchListener
            listener);

    /**
     * 地理编码 根据地址获取经纬度
     *
     * @param context
     * @param address
     * @param cityCode
     * @param listener
     */
    public abstract void geocode(Context context, String address, String cityCode, GeoCodeListener listener);

    /**
     * 逆地址编码 根据经纬度获取地址
     *
     * @param context
     * @param latLng
     * @param listener
     */
    public abstract void reverseGeocode(Context context, LatLng latLng, GeoCodeListener listener);

    /**
     * 根据中心点坐标半径内查询附近人数
     *
     * @param context
     * @param centerLat
     * @param centerLon
     * @param radius
     * @param checkTime
     * @param listener
     */
    public abstract void searchNearby(Context context, double centerLat,
                                      double centerLon, int radius, int checkTime, NearbyListener listener);

    public LocationProvider addListener(LocationListener listener) {
        // contains uses equals, so a listener already present is not pushed again and keeps its
        // place.
        if (!mLocationListeners.contains(listener)) {
            mLocationListeners.add(listener);
        }
        return this;
    }

    public LocationProvider removeListener(LocationListener listener) {
        if (mLocationListeners.contains(listener)) {
            mLocationListeners.remove(listener);
        }
        return this;
    }
}
