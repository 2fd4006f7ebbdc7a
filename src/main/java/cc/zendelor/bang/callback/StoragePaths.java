/*
 * Builds the app's folder paths under external storage once, when the interface is initialized. It
 * also offers helpers that name new photos and empty the cache folders; clearCache walks each
 * folder from cacheDirs and passes every entry to deleteFile.
 */
package cc.zendelor.bang.callback;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.UUID;

public interface StoragePaths {
	String SERVER_DIR = Environment.getExternalStorageDirectory().toString() + "/exampleapp/server/";
	String IMAGE_DIR = SERVER_DIR + "image/";
	String APK_DIR = SERVER_DIR + "apk/";
	// 拍照、裁剪和选取的图片都放在缓存目录里
	String CACHE_DIR = SERVER_DIR + "cache/";
	String photoDir = CACHE_DIR;
	String PHOTO_PATH = CACHE_DIR;
	String audioDir = SERVER_DIR + "audio/";

	/**
	 * 新照片的文件名 (在 photoDir 下)
	 */
	static String generatePhotoName() {
		// Removing the dashes from a random UUID leaves 32 hex characters before .jpg.
		return UUID.randomUUID().toString().replace("-", "") + ".jpg";
	}

	/**
	 * 会被清除的缓存目录
	 */
	static File[] cacheDirs(Context context) {
		return new File[] { new File(CACHE_DIR), new File(IMAGE_DIR), context.getCacheDir() };
	}

	/**
	 * 清除缓存: 删除缓存目录里的文件
	 */
	static void clearCache(Context context) {
		for (File dir : cacheDirs(context)) {
			// listFiles returns null for a missing folder, which is then skipped; the folder
			// itself is kept.
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					deleteFile(file);
				}
			}
		}
	}

	static void deleteFile(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory; failed
		// deletes are silently ignored.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
