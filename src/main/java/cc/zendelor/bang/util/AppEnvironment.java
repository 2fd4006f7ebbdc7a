/*
 * Holds process-wide device and app facts in a lazily created shared instance: screen size,
 * density and a layout scale, the version code and name, and the prefix and suffix handed to
 * SecretCodec. The init methods return this so they can be chained at startup. Each must run
 * before its getters are read; until then the getters return 0 or null. loadSecrets reads its two
 * values from manifest meta-data through getMetaData.
 */
package cc.zendelor.bang.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 应用的运行环境
 */
public class AppEnvironment {

    private static AppEnvironment instance;

    public static AppEnvironment getInstance() {
        if (null == instance) {
            instance = new AppEnvironment();
        }
        return instance;
    }

    private int screenWidth;

    private int screenHeight;

    private float density;

    private float scale;

    public AppEnvironment initScreen(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        // Compares the screen against a 640 by 1136 reference and keeps the smaller ratio, so
        // anything sized by it fits both ways. For example, a 720x1280 screen gives min(1.125,
        // 1.127) = 1.125.
        scale = Math.min((float) screenWidth / 640, (float) screenHeight / 1136);
        return this;
    }

    public AppEnvironment loadSecrets(Context context) {
        String prefix = getMetaData(context, "secret_prefix");
        String suffix = getMetaData(context, "secret_suffix");
        // SecretCodec.decode reads both values, so this must run before any decode call.
        SecretCodec.setPrefix(prefix);
        SecretCodec.setSuffix(suffix);
        return this;
    }

    private int versionCode;

    private String versionName;

    public AppEnvironment loadVersion(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the fields keep 0 and null, so UpdateManager then treats any server
            // version code above 0 as newer.
            LogUtil.logErrorWithException("SystemUtil", "获取版本信息出现错误", e);
        }

        return this;
    }

    public String getMetaData(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for an absent key, and a failed package lookup also
            // leaves null, so callers must accept null.
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public float getScale() {
        return scale;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Initial height of a dialog, before DialogContentTask fits it to its content.
     */
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public String getVersionName() {
        return versionName;
    }

    public float getDensity() {
        return density;
    }
}
