/*
 * Adds up the bytes of every file under the StoragePaths.cacheDirs directories and formats the
 * total for display. getCacheSize walks each directory with the recursive sizeOf and passes the
 * sum to Android's Formatter, so the text follows the context's locale.
 */
package cc.zendelor.bang.util;

import android.content.Context;
import android.text.format.Formatter;

import cc.zendelor.bang.callback.StoragePaths;

import java.io.File;

/**
 * 缓存大小
 */
public class CacheManager {

    private static CacheManager instance;

    public static CacheManager getInstance() {
        if (null == instance) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * 缓存目录 (StoragePaths.cacheDirs) 里文件的总大小, 格式化后的文字
     */
    public String getCacheSize(Context context) {
        long size = 0;
        for (File dir : StoragePaths.cacheDirs(context)) {
            size += sizeOf(dir);
        }
        return Formatter.formatFileSize(context, size);
    }

    /**
     * listFiles returns null for anything that is not a readable directory, which ends the
     * recursion: a regular file adds its length and a missing path adds 0.
     */
    private long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }
}
