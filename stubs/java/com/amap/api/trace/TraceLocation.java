/* Stand-in for the AMap trace SDK (not available here): one recorded track point. */
package com.amap.api.trace;

public class TraceLocation {

    private double latitude;
    private double longitude;
    private long time;

    public void setLatitude(double latitude) { this.latitude = latitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public void setTime(long time) { this.time = time; }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public long getTime() { return time; }
}
