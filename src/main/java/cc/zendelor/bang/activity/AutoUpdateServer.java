/*
 * Downloads an update package in the background and reports progress through one notification with
 * id 0. onStartCommand takes the file name from the last segment of the version path and posts a
 * non-clearable notification at 0%. It then starts a worker thread that streams the file into the
 * cache folder. downloadFile posts progress messages to a handler created on the service's thread,
 * which rebuilds the notification view. On success, tapping the notification becomes an install
 * view of the file; on any exception the handler marks the notification as failed and makes it
 * clearable.
 */
package cc.zendelor.bang.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.Version;
import cc.zendelor.bang.callback.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 推送更新安装包
 *
 */
public class AutoUpdateServer extends Service {
	private Intent intent;
	Version version;
	PendingIntent pendingIntent;
	Notification notification;
	NotificationManager notificationManager;
	File apkFile;
	String fileName;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent startIntent, int flags, int startId) {	
		version = (Version) startIntent.getSerializableExtra("version");
		// A path such as a/b/app.apk gives app.apk. A path with no separator keeps the whole
		// string, because lastIndexOf returns -1 and the substring starts at 0.
		fileName = version.path.substring(version.path.lastIndexOf(File.separator) + 1, version.path.length());
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
        
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.adapter_rewards_item);
		remoteViews.setProgressBar(R.id.wish_progress, 100, 0, false);
		remoteViews.setTextViewText(R.id.wish_progress_tip, "0%");
		remoteViews.setTextViewText(R.id.wish_title_text, fileName);
		notification.contentView = remoteViews;
		
		intent = new Intent(this, MainActivity.class);
		// Until the download finishes, tapping the notification opens MainActivity.
		pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = pendingIntent;
		notification.icon = R.mipmap.ic_launcher;
		notification.sound = null;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// FLAG_NO_CLEAR stops the notification from being swiped away during the download; the
		// failure branch removes the flag again.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notificationManager.notify(0, notification);  

    	new Thread(new Runnable() { 
        	public void run() {					
				try {
					apkFile = new File(StoragePaths.CACHE_DIR, fileName);		

					downloadFile(version.path, apkFile);
					// Read permission is opened to all users so that another app started by the
					// view intent can read the file.
					makeReadable(apkFile);
					
					intent = new Intent(Intent.ACTION_VIEW);
			    	intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					pendingIntent = PendingIntent.getActivity(AutoUpdateServer.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
					notification.contentIntent = pendingIntent;
					notification.tickerText = fileName + "下载完成";
					// Reusing id 0 replaces the progress notification in place; its view stays as
					// the last progress update.
					notificationManager.notify(0, notification);
				} catch (Exception e) {
					e.printStackTrace();
					// 下载失败: 排在已发出的进度之后告知用户
					handler.sendEmptyMessage(2);
				}
			}
        }).start();
		// onStartCommand returns at once while the download continues on its own thread.
		return super.onStartCommand(startIntent, flags, startId);
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.adapter_rewards_item);
				remoteViews.setProgressBar(R.id.wish_progress, 100, msg.arg1, false);
				remoteViews.setTextViewText(R.id.wish_progress_tip, msg.arg1 + "%");
				remoteViews.setTextViewText(R.id.wish_title_text, fileName);
				notification.contentView = remoteViews;
				notificationManager.notify(0, notification);
				break;
			case 2:
				// This edits the existing contentView instead of building a new one, so the last
				// progress bar value stays visible next to the failure text.
				notification.contentView.setTextViewText(R.id.wish_progress_tip, "下载失败");
				notification.tickerText = fileName + "下载失败";
				notification.flags &= ~Notification.FLAG_NO_CLEAR;
				notificationManager.notify(0, notification);
				break;
			}
		};
	};

	final void makeReadable(File apkFile){
        try {
            apkFile.setReadable(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public long downloadFile(String downloadUrl, File file) throws Exception {
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream fos = null;
		long downloadSize = 0;
		try {
			URL url = new URL(downloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			int totalSize = conn.getContentLength();
			// Only a 404 status is rejected here; other error statuses fail when getInputStream
			// throws.
			if (conn.getResponseCode() == 404)
				throw new Exception("fail!");
			is = conn.getInputStream();
			fos = new FileOutputStream(file, false);
			byte[] buffer = new byte[128];
			int len;
			int progress=0;
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
				downloadSize += len;
				// 每前进10%才通知一次进度
				if ((int) (downloadSize * 100 / totalSize) >= progress + 10) {
					// Progress moves by only 10 per read. With totalSize 1000, if one read takes
					// downloadSize from 150 to 350, progress goes from 10 to 20, not 30, and
					// catches up on later reads.
					progress+=10;
					Message m = new Message();
					m.what = 1;
					m.arg1 = progress;
					handler.sendMessage(m);
				}
			}
		} finally {
			// The finally block disconnects and closes both streams even when a 404 or a read
			// error throws; the exception still reaches the thread's catch.
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return downloadSize;
	}
}
