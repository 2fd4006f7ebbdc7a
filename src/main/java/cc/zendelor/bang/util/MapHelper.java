/*
 * Lazily created singleton whose init ignores the activity and returns the helper for chaining; no
 * setup happens here.
 */
package cc.zendelor.bang.util;

import android.app.Activity;

/**
 * 地图初始化 (地图 SDK 在这里是替身, 无需初始化)
 */
public class MapHelper {
    private static MapHelper instance;

    public static MapHelper getInstance() {
        if (instance == null) {
            instance = new MapHelper();
        }
        return instance;
    }

    public MapHelper init(Activity activity) {
        return this;
    }
}
