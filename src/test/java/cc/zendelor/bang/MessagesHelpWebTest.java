/*
 * Tests the help list and entry screens and LoadWebActivity against the server's content. The help
 * list shows one page of entries, says so when pulled past the end, and opens an entry with its
 * title and HTML body. With more entries it pages without repeating rows. LoadWebActivity loads a
 * URL, as for the agreement opened from the login screen, or shows given HTML as data when no URL
 * is passed.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.activity.HelpCenterActivity;
import cc.zendelor.bang.activity.HelpInfoActivity;
import cc.zendelor.bang.activity.LoadWebActivity;
import cc.zendelor.bang.activity.LoginActivity;
import cc.zendelor.bang.stub.server.MessageScreenEndpoints;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: the help center and a help entry; the web page screen. */
public class MessagesHelpWebTest extends MessagesTestBase {

	@Test
	public void helpListOpensAnEntry() throws Exception {
		login("13800003001");
		HelpCenterActivity help = launch(HelpCenterActivity.class, null).get();
		PullToRefreshListView list = help.findViewById(R.id.message_list);
		ListView rows = list.getRefreshableView();
		// The server holds four help entries before the test adds any.
		waitFor("help list", () -> rows.getAdapter().getCount() == 4);
		// Builds the row view at position 1 to read the title as it would be rendered.
		TextView row = rows.getAdapter().getView(1, null, rows).findViewById(R.id.title);
		assertEquals("运费怎么算", row.getText().toString());
		// one page only: pulling up says there is no more
		drag(list, -300);
		// The same helper as the message lists, so the tip text is the help list's own.
		waitFor("no more tip", () -> "没有更多帮助信息了".equals(lastToast()));

		tapRow(list, 1);
		HelpInfoActivity info = follow(HelpInfoActivity.class);
		TextView title = info.findViewById(R.id.header_title);
		waitFor("help entry", () -> "运费怎么算".equals(title.getText().toString()));
		WebView web = info.findViewById(R.id.web_view);
		// The title has arrived by now, so the body has already been loaded as data.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("3公里内6元"));
	}

	@Test
	public void helpListComesBackWithoutRepeats() throws Exception {
		login("13800003002");
		for (int i = 0; i < 7; i++) {
			// Seven more make 11 entries, the count expected after coming back.
			MessageScreenEndpoints.addHelp(server, "问题" + i, "<p>答</p>");
		}
		ActivityController<HelpCenterActivity> help = launch(HelpCenterActivity.class, null);
		secondPageThenBack(help, help.get().findViewById(R.id.message_list), 11);
	}

	@Test
	public void agreementOpensFromLoginOnTheServer() throws Exception {
		LoginActivity login = launch(LoginActivity.class, null).get();
		login.findViewById(R.id.login_agreement).performClick();
		LoadWebActivity page = follow(LoadWebActivity.class);

		assertEquals(login.getString(R.string.login_agreement),
				((TextView) page.findViewById(R.id.header_title)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The agreement path is built on the configured server URL.
		assertEquals(server.url() + "/Webapp/Index/zcxy", url);
		// Fetching the same URL checks that the server really serves the agreement page.
		String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html.contains("用户注册协议"));
	}

	@Test
	public void pageWithoutUrlShowsItsContent() throws Exception {
		String content = "<p style=\"color:#c00\">满100元减10%</p>";
		Intent intent = new Intent().putExtra("title", "说明").putExtra("content", content);
		LoadWebActivity page = launch(LoadWebActivity.class, intent).get();
		WebView web = page.findViewById(R.id.web_view);
		// No URL was loaded, so the content went in as data.
		assertEquals(null, shadowOf(web).getLastLoadedUrl());
		// as HTML, not as a URL where '#' ends the page and '%' starts an escape
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith(content));
	}
}
