/* Stand-in for the AMap location SDK (not available here): one location fix or its error. */
package com.amap.api.location;

/**
 * Unlike AMap's class, which extends android.location.Location, this stub offers only these
 * getters.
 */
public class AMapLocation {

    int errorCode;
    String errorInfo = "success";
    String cityCode, country, province, city, district, road;
    double latitude, longitude;

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getCityCode() { return cityCode; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getRoad() { return road; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
