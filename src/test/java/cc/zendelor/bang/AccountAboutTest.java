/*
 * Robolectric tests of the About screen and the feedback screen against the BangServer from
 * AccountTestBase. One test restarts the server with an edited seed so that a newer version is
 * offered, then checks the update dialog and the support dial intent. Another checks that logout
 * turns push off, clears the stored user and reports the push shutdown to the server. The last
 * checks the feedback length gate and the text that is sent. Server calls are checked through the
 * server's request log.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.widget.Button;

import cc.zendelor.bang.activity.AboutUsActivity;
import cc.zendelor.bang.activity.FeedBackActivity;
import cc.zendelor.bang.activity.LoginActivity;
import cc.zendelor.bang.stub.server.BangServer;
import cc.zendelor.bang.util.ServerConfig;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** AboutUsActivity (versions, update, contact, logout) and FeedBackActivity. */
public class AccountAboutTest extends AccountTestBase {

	/**
	 * True when any logged request line contains both the path and the text; e.g. the addAdvice
	 * path together with the feedback body.
	 */
	private boolean logged(String path, String part) {
		for (String line : server.log()) {
			if (line.contains(path) && line.contains(part)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aboutShowsVersionsUpdateAndContact() throws Exception {
		// a stand-in whose latest version is newer than the app's (1)
		String seed = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8);
		// The edited seed goes to a temp file, so the shared seed file stays unchanged for the
		// other tests.
		File newer = File.createTempFile("seed", ".json");
		Files.write(newer.toPath(), seed.replace("\"version_code\": 1", "\"version_code\": 2").getBytes(StandardCharsets.UTF_8));
		// The base class's server is stopped before it is replaced, and the seed property is
		// cleared in finally so later servers use the default seed even if start fails.
		server.stop();
		System.setProperty("bang.server.seed", newer.getPath());
		try {
			// Port 0 lets the server pick a free port, so its url is published again below.
			server = new BangServer().start(0);
		} finally {
			System.clearProperty("bang.server.seed");
		}
		// Points the app's server config at the new server's url.
		System.setProperty(ServerConfig.PROPERTY, server.url());
		storeUser(register("13800005001", "secret1"));

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("V1.0", text(about, R.id.current_version));
		// The version check is asynchronous, so the test polls until the new-version text appears.
		waitFor("version", () -> text(about, R.id.new_version).equals("有新版本"));
		about.findViewById(R.id.layout_version).performClick();
		assertEquals("发现新版本", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		clickDialog(R.id.cancel);

		about.findViewById(R.id.layout_connect).performClick();
		clickDialog(R.id.deal);
		Intent dial = started(about);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void logoutStopsPushClearsTokenAndGoesToLogin() throws Exception {
		storeUser(register("13800005002", "secret1"));
		// Push is initialised first, so the later assertion shows that logout turned it off.
		PushManager.getInstance().initialize(context());
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		waitFor("version", () -> text(about, R.id.new_version).equals("已是最新版本"));
		about.findViewById(R.id.header_right).performClick();
		assertScreen(LoginActivity.class, started(about));
		assertNull(storedUser());
		assertFalse(PushManager.getInstance().isPushTurnedOn(context()));
		// The token upload happens after logout, so the log is polled for the push-off message.
		waitFor("empty push token", () -> logged("/UserCenter/Index/pushtoken", "推送已关闭"));
	}

	@Test
	public void feedbackNeedsMoreThanSixCharacters() throws Exception {
		storeUser(register("13800005003", "secret1"));
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		Button commit = feedback.findViewById(R.id.btn_commit);
		// Six characters is not enough: the commit button gets a click listener only when the text
		// is longer, as with the nine-character text below.
		type(feedback, R.id.content, "配送很快很好");
		assertFalse(commit.hasOnClickListeners());
		type(feedback, R.id.content, "配送很快，服务很好");
		assertTrue(commit.hasOnClickListeners());
		commit.performClick();
		waitForToast("感谢您的反馈");
		// A successful send clears the input field.
		assertEquals("", text(feedback, R.id.content));
		assertTrue(logged("/UserCenter/Index/addAdvice", "配送很快，服务很好"));
	}
}
