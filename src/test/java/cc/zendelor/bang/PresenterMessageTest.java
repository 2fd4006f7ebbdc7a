/*
 * Opens the message list, scans every row for the title "欢迎使用" (the last match wins) and taps that
 * row. The started intent must carry messageId 1. MessageActivity is then started with that
 * intent, and its WebView must have been loaded through loadDataWithBaseURL with HTML that
 * contains the notice text.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import cc.zendelor.bang.activity.MessageActivity;
import cc.zendelor.bang.activity.MessageListActivity;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PresenterMessageTest extends PresenterTestBase {

	@Test
	public void aNoticeOfTheListOpensWithItsContent() throws Exception {
		MessageListActivity list = start(MessageListActivity.class);
		final ListView rows = rows((PullToRefreshListView) list.findViewById(R.id.message_list));
		// The adapter may be null until the list's first load, so the wait checks for both.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		int row = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if ("欢迎使用".equals(text(rows.getAdapter().getView(i, null, rows), R.id.title))) {
				row = i;
			}
		}
		// row stays -1 when no title matches.
		assertTrue(row >= 0);
		rows.getAdapter().getView(row, null, rows).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(1, opened.getIntExtra("messageId", 0));

		MessageActivity detail = start(MessageActivity.class, opened);
		final WebView content = (WebView) detail.findViewById(R.id.content);
		waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("下单、充值、消息都在这里"));
	}
}
