/*
 * Runs process-wide setup once when the application starts, before any activity. It configures, in
 * this order, environment and version data, analytics, the preferences cache, the image loader,
 * storage directories, crash reporting and the two payment clients. Each helper is a singleton, so
 * later screens use the state set up here.
 */
package cc.zendelor.bang;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cc.zendelor.bang.callback.ConfigKeys;
import cc.zendelor.bang.callback.StoragePaths;
import cc.zendelor.bang.callback.TextCallback;
import cc.zendelor.bang.order.ErrorReporter;
import cc.zendelor.bang.pay.alipay.AlipayPay;
import cc.zendelor.bang.pay.wechat.WxPayManager;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.AppEnvironment;
import cc.zendelor.bang.util.CrashHandler;
import cc.zendelor.bang.util.FileUtil;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.util.UpdateManager;

import java.util.HashSet;

public class BangApplication extends Application {

	// Creates the storage directories used by the app
	private void initStorage(){
		// Directories are created only when absent, so repeat starts change nothing; the update
		// downloader is then pointed at the APK directory made here.
		FileUtil.mkdirsIfAbsent(StoragePaths.SERVER_DIR);
		FileUtil.mkdirsIfAbsent(StoragePaths.IMAGE_DIR);
		FileUtil.mkdirsIfAbsent(StoragePaths.APK_DIR);
		FileUtil.mkdirsIfAbsent(StoragePaths.CACHE_DIR);
		UpdateManager.setSavePath(StoragePaths.APK_DIR);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppEnvironment.getInstance().initScreen(this)
				.loadVersion(this).loadSecrets(this);
		AnalyticsTracker.getInstance().init(this,"UA-XXXXXXXX-X");
		// The application context is used so the cached singletons hold nothing tied to one
		// activity's lifetime.
		PrefsCache.getInstance().setContext(getApplicationContext());
		ImageLoaderHelper.getInstance().initImageLoader(getApplicationContext());

		initStorage();

		CrashHandler.getInstance()
				.init(getApplicationContext())
				.setLogCallback(new TextCallback() {
					@Override
					public void onText(String errorReport) {
						// 崩溃可能发生在没有 Looper 的线程上
						ErrorReporter reporter = new ErrorReporter(new Handler(Looper.getMainLooper()), new HashSet<>());
						reporter.reportError(errorReport);
					}
				});

		AlipayPay.getInstance()
				.setSellerId(ConfigKeys.ALIPAY_SELLER_ID)
				.setPrivateKey(ConfigKeys.ALIPAY_PRIVATE_KEY)
				.setPublicKey(ConfigKeys.ALIPAY_PUBLIC_KEY);

		WxPayManager.getInstance()
				.setAppId(ConfigKeys.WX_APP_ID)
				.setApiKey(ConfigKeys.WX_API_KEY)
				.setPartnerId(ConfigKeys.WX_PARTNER_ID);
	}


}
