package cc.zendelor.bang.callback;

import android.os.Environment;

public interface StoragePaths {
	String SERVER_DIR = Environment.getExternalStorageDirectory().toString() + "/exampleapp/server/";
	String IMAGE_DIR = SERVER_DIR + "image/";
	String APK_DIR = SERVER_DIR + "apk/";
}
