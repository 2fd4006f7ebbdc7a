/*
 * Wraps SharedPreferences in one shared instance that holds a context and whichever file was
 * opened last. setContext must be called before open, and open before put, get or clear. Because
 * the opened file is shared, an open by one caller redirects the next put, get or clear by any
 * caller.
 */
package cc.zendelor.bang.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * base for SharedPreferences
 * 该类利用SharedPreferences实现的本地存储类
 */

public class PrefsCache {

    private static PrefsCache instance;

    private Context context;

    private SharedPreferences prefs;

    public static PrefsCache getInstance() {
        if (null == instance) {
            instance = new PrefsCache();
        }
        return instance;
    }

    public PrefsCache setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * 打开一个SharedPreferences文件
     *
     * @param fileName
     * @return
     */
    public PrefsCache open(String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return this;
    }

    /**
     * 向SharedPreferences中保存键值对
     *
     * @param key
     * @param value
     * @param <T>
     */
    public <T> void put(String key, T value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Only Boolean, String, Integer, Float and Long are stored; any other type, such as a
        // Double, writes nothing, though apply still runs.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }

        editor.apply();
    }

    /**
     * 获取key对应值的数值
     *
     * @param key 键
     * @param defValue 默认值
     * @param <T>
     * @return
     */
    public <T> T get(String key, T defValue) {
        T data = defValue;
        try {
            Object obj = prefs.getAll().get(key);
            if (null != obj) {
                // The cast is unchecked, so a stored value of another type is returned as it is,
                // for example an Integer read with a String default. The mismatch shows only where
                // the caller uses the value.
                data = (T) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError("CacheUtil", "读取本地缓存数据'" + key + "'出现错误");
        }
        return data;
    }

    /**
     * 清空SharedPreferences中的所有键值对
     */
    public void clear() {
        prefs.edit().clear().apply();
    }
}
