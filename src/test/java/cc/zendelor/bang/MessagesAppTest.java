/*
 * Tests the crash handler, the app update flow and the WeChat entry screen. A background thread's
 * uncaught exception must reach the server's error log with the user and OS, and must be appended
 * to crash.log, which is trimmed below 256 KiB. A version published on the server is shown on
 * AboutUsActivity, downloaded, checked against the served bytes by MD5, and offered for install;
 * the test also covers a dropped network and AutoUpdateServer's notifications. WXEntryActivity is
 * resolved at its manifest path and reacts to two command types.
 */
package cc.zendelor.bang;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cc.zendelor.bang.activity.AboutUsActivity;
import cc.zendelor.bang.activity.AutoUpdateServer;
import cc.zendelor.bang.activity.IndexActivity;
import cc.zendelor.bang.activity.wxapi.WXEntryActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.callback.StoragePaths;
import cc.zendelor.bang.domain.Version;
import cc.zendelor.bang.stub.server.MessageScreenEndpoints;
import cc.zendelor.bang.util.Md5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6 and 7: crash reports, the app update (and its download service), the WeChat callback. */
public class MessagesAppTest extends MessagesTestBase {

	/**
	 * Read when the test instance is built, after Robolectric has set up the application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void uncaughtExceptionIsLoggedAndReported() throws Exception {
		LoginUser user = login("13800005001");
		File log = app.getFileStreamPath("crash.log");
		// Each entry is 14 UTF-8 bytes, since each of the four characters takes 3 bytes and two
		// newlines follow. 20000 entries make 280000 bytes, which is above the 256 KiB limit
		// checked below.
		Files.write(log.toPath(), "旧的记录\n\n".repeat(20000).getBytes("UTF-8")); // 280 KB: the new entry trims it
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("订单列表为空");
		});
		// The exception escapes the thread's run, so the app's default uncaught-exception handler
		// deals with it; join waits for that to finish.
		worker.start();
		worker.join();

		waitFor("error report", () -> !MessageScreenEndpoints.errorLogs(server).isEmpty());
		Map<String, String> report = MessageScreenEndpoints.errorLogs(server).get(0);
		assertTrue(report.get("error").contains("IllegalStateException: 订单列表为空"));
		// The report names the user as userId, then a dash, then userPhone, so a login is needed
		// beforehand.
		assertEquals(user.userId + "-" + user.userPhone, report.get("phone"));
		assertTrue(report.get("os").startsWith("android-"));
		waitFor("crash log", () -> new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("订单列表为空"));
		// After trimming, the file still starts with whole old entries, so the cut falls on an
		// entry boundary.
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").startsWith("旧的记录\n\n旧的记录"));
		assertTrue(log.length() < 256 * 1024);
	}

	@Test
	public void newVersionIsOfferedDownloadedAndInstalled() throws Exception {
		MessageScreenEndpoints.publishVersion(server, 2, "1.1", "<p>修复已知问题</p>", false);
		AboutUsActivity about = launch(AboutUsActivity.class, null).get();
		TextView newVersion = about.findViewById(R.id.new_version);
		// The label changes only after the version check against the server has answered.
		waitFor("version check", () -> about.getString(R.string.remote_new).equals(newVersion.getText().toString()));

		about.findViewById(R.id.layout_version).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		// The published notes are wrapped in a paragraph tag, but the dialog shows only the text;
		// trim drops surrounding whitespace.
		assertEquals("修复已知问题", ((TextView) offer.findViewById(R.id.message)).getText().toString().trim());
		offer.findViewById(R.id.deal).performClick();

		// Only an ACTION_VIEW intent counts, so other started screens in the queue do not end the
		// wait.
		waitFor("install", () -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		});
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("bang.apk", apk.getName());
		byte[] served = new java.net.URL(server.url() + "/download/bang.apk").openStream().readAllBytes();
		// The served hash is upper-cased so that it compares equal with md5OfFile's result.
		assertEquals(Md5Util.md5(served).toUpperCase(), Md5Util.md5OfFile(apk));
		// nothing on the way crashed (a crash would reach the server's error log)
		assertTrue(MessageScreenEndpoints.errorLogs(server).isEmpty());
	}

	@Test
	public void failedDownloadClosesTheProgressAndSaysSo() throws Exception {
		MessageScreenEndpoints.publishVersion(server, 2, "1.1", "修复已知问题", true);
		// Removing an earlier copy means the update cannot skip the download it is supposed to
		// fail.
		new File(StoragePaths.APK_DIR, "bang.apk").delete();
		AboutUsActivity about = launch(AboutUsActivity.class, null).get();
		waitFor("version check", () -> about.getString(R.string.remote_new).equals(text(about, R.id.new_version)));
		about.findViewById(R.id.layout_version).performClick();
		// The server stops after the offer is shown but before it is accepted, so only the
		// download itself fails.
		server.stop(); // the network drops
		clickDialog(R.id.deal);
		Dialog progress = ShadowDialog.getLatestDialog();
		// A failed download must close the progress dialog, not leave it open.
		waitFor("the failure", () -> !progress.isShowing());
		assertEquals(about.getString(R.string.update_failed), lastToast());
	}

	@Test
	public void updateServiceSavesTheDownloadOrSaysItFailed() throws Exception {
		Version version = new Version();
		version.path = server.url() + "/download/bang.apk";
		// The service is given the version as an extra and started directly, without
		// AboutUsActivity.
		Robolectric.buildService(AutoUpdateServer.class, new Intent().putExtra("version", version)).create().startCommand(0, 1);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both downloads report under notification id 0, so the second one replaces the first.
		waitFor("download", () -> "bang.apk下载完成".equals(String.valueOf(shadowOf(notices).getNotification(0).tickerText)));

		version.path = server.url() + "/download/gone.apk";
		Robolectric.buildService(AutoUpdateServer.class, new Intent().putExtra("version", version)).create().startCommand(0, 1);
		waitFor("failure", () -> "gone.apk下载失败".equals(String.valueOf(shadowOf(notices).getNotification(0).tickerText)));
		// The failure notice must not carry FLAG_NO_CLEAR, so the user can dismiss it.
		assertEquals(0, shadowOf(notices).getNotification(0).flags & Notification.FLAG_NO_CLEAR);
	}

	@Test
	public void weChatRequestsAreHandled() throws Exception {
		// WeChat starts <package>.wxapi.WXEntryActivity
		Intent show = new Intent().setClassName(app, "cc.zendelor.bang.wxapi.WXEntryActivity")
				.putExtra("_wxapi_command_type", 4).putExtra("_wxappextendobject_extInfo", "order=500001");
		// Proves the manifest declares the activity under the package's wxapi path, where the
		// comment above says WeChat looks.
		assertNotNull(app.getPackageManager().resolveActivity(show, 0));
		WXEntryActivity entry = launch(WXEntryActivity.class, show).get();
		// Command type 4 shows the extInfo text as a toast and then closes the screen.
		assertEquals("order=500001", lastToast());
		assertTrue(entry.isFinishing());

		launch(WXEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 3));
		// Command type 3 starts IndexActivity.
		assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
