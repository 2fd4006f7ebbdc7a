/*
 * Runs the location service on the AMap SDK. startLocation builds a new one-shot client from the
 * options prepared in init and arms the base class's 15-second timeout. On a fix it either
 * broadcasts the Location as JSON or hands it to the top listener. searchPoi, geocode,
 * reverseGeocode and searchNearby each start an asynchronous AMap query, turn its result into the
 * app's Poi list, Location or count, and call the listener passed in; 1000 is the only code
 * treated as success. calculateDistance rounds AMap's straight-line distance between two points.
 */
package cc.zendelor.bang.location.gaode;

import android.content.Context;
import android.content.Intent;

import cc.zendelor.bang.bean.LatLng;
import cc.zendelor.bang.bean.Location;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.location.GeoCodeListener;
import cc.zendelor.bang.location.LocationProvider;
import cc.zendelor.bang.location.NearbyListener;
import cc.zendelor.bang.location.PoiSearchListener;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.LogUtil;
import cc.zendelor.bang.util.NumberUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德定位实现层
 */
public class GaoDeLocationProvider extends LocationProvider {

    /**
     * obtain creates and returns this instance, and getInstance(GAODE) in the base class stores it
     * as the shared provider.
     */
    private static GaoDeLocationProvider singleton = null;
    private AMapLocationClient mLocationClient;
    /**
     * Set by init, which the base constructor calls; it has no initializer, so the value survives
     * construction of this subclass.
     */
    private AMapLocationClientOption mLocationClientOption;

    private GaoDeLocationProvider() {
    }

    public static GaoDeLocationProvider obtain() {
        if (null == singleton) {
            singleton = new GaoDeLocationProvider();
        }
        return singleton;
    }

    @Override
    protected void init() {
        mLocationClientOption = new AMapLocationClientOption();
        mLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//定位模式
        mLocationClientOption.setNeedAddress(true);//是否返回地址
        mLocationClientOption.setOnceLocation(true);//一次定位
        mLocationClientOption.setKillProcess(false);//是否杀死定位service
        // With setOnceLocation(true) a single fix is requested; the 15-second values match the
        // delay used for mLocationTimeout in startLocation.
        mLocationClientOption.setInterval(15 * 1000);//定位间隔
        mLocationClientOption.setHttpTimeOut(15 * 1000);//网络请求超时
    }

    @Override
    public void startLocation(Context context, final boolean sendBroadcast) {
        // Cancels a timeout still pending from an earlier call so it cannot report failure for
        // this new request.
        mHandler.removeCallbacks(mLocationTimeout);
        mContext = context;
        // Each call builds a new client on the application context; the callback below tears it
        // down after the first non-null result.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationClient.setLocationOption(mLocationClientOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null result is ignored, so the pending timeout is left to report failure.
                if (null != amapLocation) {
                    //定位失败
                    if (amapLocation.getErrorCode() != 0) {
                        // The client is unregistered, stopped and destroyed before the listener is
                        // told, so a listener that calls startLocation again gets a new client
                        // without the old one still running.
                        mLocationClient.unRegisterLocationListener(this);
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();
                        if (null != mLocationListeners && !mLocationListeners.isEmpty()) {
                            // AMap's own error code and text go to the top listener; nothing is
                            // called when no listener is registered.
                            mLocationListeners.lastElement().onLocationFailed(amapLocation.getErrorCode(),
                                    amapLocation.getErrorInfo());
                        }
                        //定位成功
                    } else {
                        //停止定位并销毁资源
                        mLocationClient.unRegisterLocationListener(this);
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();
                        // The AMap object stays readable after the client is destroyed. Every text
                        // field except cityCode becomes an empty string when AMap gives null.
                        Location location = new Location();
                        location.cityCode = amapLocation.getCityCode();
                        location.country = amapLocation.getCountry() == null ? "" : amapLocation.getCountry();
                        location.province = amapLocation.getProvince() == null ? "" : amapLocation.getProvince();
                        location.city = amapLocation.getCity() == null ? "" : amapLocation.getCity();
                        location.district = amapLocation.getDistrict() == null ? "" : amapLocation.getDistrict();
                        location.street = amapLocation.getRoad() == null ? "" : amapLocation.getRoad();
                        // Coordinates are written into the latLng object the new Location already
                        // holds, not into a new LatLng.
                        location.latLng.latitude = amapLocation.getLatitude();
                        location.latLng.longitude = amapLocation.getLongitude();
                        //发广播
                        if (sendBroadcast) {
                            Intent intent = new Intent();
                            intent.setAction("cc.zendelor.bang.location");
                            intent.putExtra("location", GsonUtil.toJson(location));
                            // The second argument is a receiver permission, so only receivers
                            // holding it get the intent; the location travels as a JSON string
                            // under the extra "location".
                            context.sendBroadcast(intent, "cc.zendelor.bang.server.location");
                        } else {
                            if (null != mLocationListeners && !mLocationListeners.isEmpty()) {
                                mLocationListeners.lastElement().onLocationSuccess(location);
                            }
                        }
                        // Reached only on the success path, so the timeout cannot report failure
                        // after a fix was delivered here.
                        mHandler.removeCallbacks(mLocationTimeout);
                    }
                }
            }
        });
        mLocationClient.startLocation();
        mHandler.postDelayed(mLocationTimeout, 15 * 1000);
    }

    /**
     * 高德两点间距离
     * @param startLatLng
     * @param endLatLng
     * @return
     */
    @Override
    public double calculateDistance(LatLng startLatLng, LatLng endLatLng) {
        // calculateLineDistance gives the straight-line distance between the two points; it is
        // passed through NumberUtil.parseNumber with the "#.##" pattern, which asks for at most
        // two fraction digits, and returned as a double.
        return NumberUtil.parseNumber(
                AMapUtils.calculateLineDistance(new com.amap.api.maps.model.LatLng(
                        startLatLng.latitude, startLatLng.longitude), new com.amap.api.maps.model.LatLng(
                        endLatLng.latitude, endLatLng.longitude)), "#.##")
                .doubleValue();
    }

    @Override
    public void searchPoi(Context context, final String keyword, final String poiType, final String city, final
    PoiSearchListener listener) {
        // setCityLimit keeps results inside the given city and setPageSize asks for 20 per page;
        // searchPOIAsyn is called once, so a single page is requested.
        final PoiSearch.Query query = new PoiSearch.Query(keyword, poiType, city);
        query.setCityLimit(true);
        query.setPageSize(20);
        PoiSearch poiSearch = new PoiSearch(context.getApplicationContext(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                List<Poi> pois = new ArrayList<>();
                // The listener is called only on code 1000 with a non-null POI list; other codes
                // are just logged, so the caller gets no callback for them.
                if (rCode == 1000) {
                    // Comparing with the query built here drops a result that belongs to a
                    // different query.
                    if (result != null && result.getQuery().equals(query)) {
                        if (result.getPois() != null) {
                            Poi poi;
                            for (PoiItem item : result.getPois()) {
                                poi = new Poi();
                                poi.address = item.getSnippet();
                                poi.poiName = item.getTitle();
                                poi.poiId = item.getPoiId();
                                poi.latitude = item.getLatLonPoint().getLatitude();
                                poi.longitude = item.getLatLonPoint().getLongitude();
                                pois.add(poi);
                            }
                            // totalNum is the number of POIs converted from this page, not a count
                            // across all pages.
                            listener.searchSuccess(pois.size(), pois);
                        }
                    }
                } else {
                    LogUtil.logError("GaoDeLocationUtil", "高德地图关键字搜索出错,错误码：" + rCode);
                }

            }

            @Override
            public void onPoiItemSearched(PoiItem arg0, int arg1) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void geocode(Context context, String address, String cityCode, final GeoCodeListener listener) {
        // A new GeocodeSearch is made for each call.
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        GeocodeQuery query = new GeocodeQuery(cityCode, address);
        geocodeSearch.getFromLocationNameAsyn(query);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int errorCode) {
                // Each branch below ends in one listener call: geoCodeSuccess with the first
                // address, or geoCodeFailed, whose message carries the code when it is not 1000.
                if (1000 == errorCode) {
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null) {
                        List<GeocodeAddress> addresses = geocodeResult.getGeocodeAddressList();
                        if (addresses != null && !addresses.isEmpty()) {
                            // Only the first match is used; if AMap returns three candidates for
                            // an ambiguous address, the Location is built from the first and the
                            // other two are dropped.
                            GeocodeAddress geocodeAddress = addresses.get(0);
                            Location location = new Location();
                            location.province = geocodeAddress.getProvince();
                            location.city = geocodeAddress.getCity();
                            location.district = geocodeAddress.getDistrict();
                            location.nearBuild = geocodeAddress.getNeighborhood();
                            location.address = geocodeAddress.getFormatAddress();
                            // A new LatLng replaces whatever one the Location was created with.
                            location.latLng = new LatLng(geocodeAddress.getLatLonPoint().getLatitude(),
                                    geocodeAddress.getLatLonPoint().getLongitude());
                            listener.geoCodeSuccess(location);
                        } else {
                            LogUtil.logError("GaoDeLocationUtil", "高德地址解析不成功");
                            listener.geoCodeFailed("地址错误请重新输入");
                        }
                    } else {
                        listener.geoCodeFailed("地址错误请重新输入");
                    }
                } else {
                    LogUtil.logError("GaoDeLocationUtil", "高德地图址解析出错,错误码：" + errorCode);
                    listener.geoCodeFailed("地址解析出错,错误码：" + errorCode);
                }
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
            }
        });
    }

    /**
     * 根据经纬度获取地址
     */
    @Override
    public void reverseGeocode(Context context, LatLng latLng,
                               final GeoCodeListener listener) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        // Asks for address data within 500 meters of the point, with the coordinates given in
        // AMap's "autonavi" system.
        final RegeocodeQuery query = new RegeocodeQuery(
                new LatLonPoint(latLng.latitude, latLng.longitude), 500,
                "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
                                            int rCode) {
                // Success fills the fields from province to street number plus the nearby POIs and
                // calls reGeoCodeSuccess. An empty result calls geoCodeFailed; so does a code
                // other than 1000, with the code in the message.
                if (1000 == rCode) {
                    if (regeocodeResult != null
                            && regeocodeResult.getRegeocodeAddress() != null) {
                        RegeocodeAddress regeocodeAddress = regeocodeResult
                                .getRegeocodeAddress();
                        Location location = new Location();
                        location.province = regeocodeAddress.getProvince();
                        location.city = regeocodeAddress.getCity();
                        location.cityCode = regeocodeAddress.getCityCode();
                        location.district = regeocodeAddress.getDistrict();
                        location.nearBuild = regeocodeAddress.getNeighborhood();
                        StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
                        // latLng comes from the street number's point, not from the queried
                        // coordinate, unless no street number is near it.
                        location.street = streetNumber.getStreet();
                        location.streetNum = streetNumber.getNumber();
                        location.latLng = streetNumber.getLatLonPoint() == null ? latLng
                                : new LatLng(streetNumber.getLatLonPoint()
                                .getLatitude(), streetNumber.getLatLonPoint()
                                .getLongitude());
                        // Each nearby POI is appended to location.poiList in the order AMap
                        // returns it; a null or empty list leaves poiList as the Location was
                        // created.
                        List<PoiItem> poiItems = regeocodeAddress.getPois();
                        if (poiItems != null && !poiItems.isEmpty()) {
                            for (PoiItem item : poiItems) {
                                location.poiList.add(new Poi(item.getPoiId(),
                                        item.getTitle(), item.getSnippet(), item
                                        .getLatLonPoint().getLatitude(), item
                                        .getLatLonPoint().getLongitude()));
                            }
                        }
                        listener.reGeoCodeSuccess(location);
                    } else {
                        listener.geoCodeFailed("地址解析出错");
                    }
                } else {
                    LogUtil.logError("GaoDeLocationUtil", "高德地图逆地址解析出错,错误码："
                            + rCode);
                    listener.geoCodeFailed("地址解析出错,错误码：" + rCode);
                }
            }
        });
    }

    @Override
    public void searchNearby(Context context, double centerLat, double centerLon, int radius,
                             int searchTime,
                             final NearbyListener listener) {
        // The NearbySearch object comes from getInstance, not from a new instance, and each call
        // adds one more listener to it.
        NearbySearch mNearbySearch = NearbySearch.getInstance(context.getApplicationContext());
        NearbySearch.NearbyQuery mNearbyQuery = new NearbySearch.NearbyQuery();
        mNearbyQuery.setType(NearbySearchFunctionType.DISTANCE_SEARCH);
        mNearbyQuery.setTimeRange(searchTime);
        mNearbyQuery.setRadius(radius);
        mNearbyQuery.setCenterPoint(new LatLonPoint(centerLat, centerLon));
        mNearbySearch.searchNearbyInfoAsyn(mNearbyQuery);
        mNearbySearch.addNearbyListener(new NearbySearch.NearbyListener() {

            @Override
            public void onUserInfoCleared(int arg0) {
            }

            @Override
            public void onNearbyInfoUploaded(int arg0) {
            }

            @Override
            public void onNearbyInfoSearched(NearbySearchResult mNearbySearchResult, int errorCode) {
                // The listener removes itself on its first result, so it answers one search and is
                // not called for later ones.
                mNearbySearch.removeNearbyListener(this);
                // Code 1000 gives resultType 1 with AMap's total count. Any other code gives
                // resultType 0, a count of 0 and a message with the code.
                if (errorCode == 1000) {
                    int num = mNearbySearchResult.getTotalNum();
                    listener.onNearbyResult(1, num, "查询附近人数成功");
                } else {
                    listener.onNearbyResult(0, 0, "查询附近人数出现错误,错误码:" + errorCode);
                }
            }
        });
    }
}
