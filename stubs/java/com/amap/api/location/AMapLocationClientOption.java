/* Stand-in for the AMap location SDK (not available here): location options, kept in fields. */
package com.amap.api.location;

/**
 * Options are kept in fields; this stub's mode enum has only Hight_Accuracy, unlike AMap, which
 * also offers Battery_Saving and Device_Sensors.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode { Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean killProcess;
    private long interval = 2000;
    private long httpTimeOut = 30000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { locationMode = mode; return this; }
    public AMapLocationClientOption setNeedAddress(boolean need) { needAddress = need; return this; }
    public AMapLocationClientOption setOnceLocation(boolean once) { onceLocation = once; return this; }
    public AMapLocationClientOption setKillProcess(boolean kill) { killProcess = kill; return this; }
    public AMapLocationClientOption setInterval(long millis) { interval = millis; return this; }
    public AMapLocationClientOption setHttpTimeOut(long millis) { httpTimeOut = millis; return this; }

    public boolean isNeedAddress() { return needAddress; }
}
