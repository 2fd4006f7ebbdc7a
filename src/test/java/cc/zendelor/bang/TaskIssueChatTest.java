/*
 * Checks the chat screen for a grabbed order end to end. An issue is published, a second user
 * grabs it directly in server state, and ChatActivity is opened with the grab's id and the grabber
 * as the other party. A text typed and sent with the keyboard's send action must be stored on the
 * server under that grab. It must then appear as the last list row once the input has been
 * cleared.
 */
package cc.zendelor.bang;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.activity.ChatActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.stub.server.TaskIssueEndpoints.Grab;
import cc.zendelor.bang.stub.server.TaskIssueEndpoints.Issue;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Chat about a grabbed order: the text goes to the server and comes back in the list. */
public class TaskIssueChatTest extends TaskIssueTestBase {

	@Test
	public void sendsATextAndShowsIt() throws Exception {
		Issue issue = publish("取快递", 6);
		LoginUser grabber = registerGrabber();
		Grab grab = issues().grab(server.state(), issue.id, grabber.userId);
		// The chat is keyed by the grab id, not the issue id. toUserName is the grabber's phone as
		// registerGrabber registers it.
		Bundle extras = extra("id", grab.id);
		extras.putString("toUserId", String.valueOf(grabber.userId));
		extras.putString("toUserName", "13900003333");
		ChatActivity screen = open(ChatActivity.class, extras);
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.chat_list)).getRefreshableView();

		// The text field becomes visible only after the input mode is switched, which the
		// visibility check confirms.
		click(screen, R.id.switch_input);
		EditText input = (EditText) screen.findViewById(R.id.text_input);
		assertEquals(View.VISIBLE, input.getVisibility());
		input.setText("到楼下了吗");
		// Sends through the keyboard's send action; no button is involved.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor("the chat on the server", () -> issues().chats(grab.id).size() == 1);
		assertEquals("到楼下了吗", issues().chats(grab.id).get(0).writing);
		// Waiting for an emptied input as well as a row ties the check to the screen having
		// handled its send. The last row is read because the newest message is expected at the
		// end.
		waitFor("the chat in the list", () -> "".equals(input.getText().toString()) && list.getAdapter().getCount() > 0);
		assertEquals("到楼下了吗", ((TextView) row(list, list.getAdapter().getCount() - 1).findViewById(R.id.message_text)).getText().toString());
	}
}
