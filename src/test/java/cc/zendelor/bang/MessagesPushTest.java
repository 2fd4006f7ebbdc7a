/*
 * Tests push handling from the Getui broadcast through BangReceiver to the screen in front. A
 * client id binds to the logged-in user on the server and unbinds on logout. A payload broadcast
 * becomes a dialog plus a notification that both open the order or chat it names. A push without a
 * title is dropped, and each new push's dialog replaces the one already showing.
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
import cc.zendelor.bang.activity.ChatActivity;
import cc.zendelor.bang.activity.MessageCenterActivity;
import cc.zendelor.bang.activity.OrderActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.receiver.BangReceiver;
import cc.zendelor.bang.stub.server.MessageScreenEndpoints;
import cc.zendelor.bang.util.IntentNavigator;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: Getui push through BangReceiver into the screen in front (BaseBangActivity.notifyPush). */
public class MessagesPushTest extends MessagesTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** What the Getui service broadcasts to the app's receiver. */
	private void getuiBroadcast(Intent extras) throws Exception {
		// The explicit intent delivers the extras to BangReceiver only.
		app.sendBroadcast(new Intent(app, BangReceiver.class).putExtras(extras));
		// The condition is true at once, so this only runs the looper once to deliver the
		// broadcast.
		waitFor("broadcast", () -> true);
	}

	private void push(String json) throws Exception {
		// Action 10001 carries the JSON as UTF-8 bytes under "payload".
		getuiBroadcast(new Intent().putExtra("action", 10001).putExtra("payload", json.getBytes(StandardCharsets.UTF_8)));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void clientIdIsBoundToTheUserAndLogoutUnbindsIt() throws Exception {
		LoginUser user = login("13800004001");
		AboutUsActivity about = launch(AboutUsActivity.class, null).get();
		// Routing the logged-in user turns push on, so a client id exists from here on.
		IntentNavigator.routeByUser(about, user);
		String cid = PushManager.getInstance().getClientid(app);
		assertNotNull(cid);
		assertTrue(PushManager.getInstance().isPushTurnedOn(app));

		// Action 10002 carries the client id, which the app has to send to the server for this
		// user.
		getuiBroadcast(new Intent().putExtra("action", 10002).putExtra("clientid", cid));
		waitFor("token bound", () -> cid.equals(MessageScreenEndpoints.pushToken(server, user.userId)));

		about.findViewById(R.id.header_right).performClick();
		assertFalse(PushManager.getInstance().isPushTurnedOn(app));
		// Unbinding leaves an empty token on the server, not a missing one.
		waitFor("token unbound", () -> "".equals(MessageScreenEndpoints.pushToken(server, user.userId)));
	}

	@Test
	public void orderPushShowsDialogAndNotificationThatOpenTheOrder() throws Exception {
		login("13800004002");
		launch(MessageCenterActivity.class, null);
		push("{\"type\":\"agreesingle\",\"order_id\":500123,\"title\":\"订单已被接单\",\"content\":\"张师傅已接单\"}");

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("张师傅已接单", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		List<Notification> shown = notifications();
		assertEquals(1, shown.size());
		// getSavedIntent reads the intent wrapped in the notification's PendingIntent.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(OrderActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(500123, open.getIntExtra("orderId", 0));

		// The dialog's confirm button opens the same order as the notification.
		dialog.findViewById(R.id.deal).performClick();
		Intent go = nextStarted();
		assertEquals(OrderActivity.class.getName(), go.getComponent().getClassName());
		assertEquals(500123, go.getIntExtra("orderId", 0));
	}

	@Test
	public void receiverTurnsPushTypesIntoScreensAndDropsIncompletePushes() throws Exception {
		login("13800004003");
		launch(MessageCenterActivity.class, null);
		push("{\"type\":5,\"id\":\"88\",\"title\":\"新消息\",\"content\":\"在吗\",\"to_uid\":\"90001\",\"to_name\":\"张师傅\"}");

		// the receiver's own notification (chat) besides the screen's one
		assertEquals(2, notifications().size());
		Intent chat = null;
		for (Notification n : notifications()) {
			Intent saved = shadowOf(n.contentIntent).getSavedIntent();
			if (saved.getComponent() != null && ChatActivity.class.getName().equals(saved.getComponent().getClassName())) {
				chat = saved;
			}
		}
		assertNotNull(chat);
		assertEquals("88", chat.getStringExtra("id"));
		assertEquals("90001", chat.getStringExtra("toUserId"));
		assertEquals("张师傅", chat.getStringExtra("toUserName"));
		assertEquals("在吗", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

		Dialog before = ShadowDialog.getLatestDialog();
		// This payload has no title; nothing may be added, neither a notification nor a dialog.
		push("{\"type\":3,\"id\":\"9\",\"content\":\"无标题\"}");
		assertEquals(2, notifications().size());
		// Same instance, so no new dialog was made.
		assertTrue(before == ShadowDialog.getLatestDialog());

		// the next push's dialog takes the place of the one shown
		push("{\"type\":3,\"id\":\"9\",\"title\":\"通知\",\"content\":\"新通知\"}");
		// The earlier dialog is dismissed when the new one appears.
		assertFalse(before.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
