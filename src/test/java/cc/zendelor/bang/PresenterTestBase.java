/*
 * Helpers for screen tests. start builds a screen through Robolectric and idles, string reads a
 * resource, and dialogMessage and next read what a screen showed or started. payByBalance posts to
 * a main-looper handler and then waits on the server's status, where OrdersTestBase.pay reads a
 * collected reply.
 */
package cc.zendelor.bang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.order.OrderModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

import static org.robolectric.Shadows.shadowOf;

/**
 * The presenter screens on the stand-in server (set-up and helpers of OrdersTestBase): start a
 * screen with an intent, read dialogs and the next screen.
 */
public abstract class PresenterTestBase extends OrdersTestBase {

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass replaces any component already in the intent, so an intent recorded from
		// another screen can be reused. The intent passed in is changed.
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The message of the dialog shown last, or null when none is showing. */
	protected static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null both when no dialog has been shown and when the latest one has been
		// dismissed. The dialog layout must contain R.id.message.
		return dialog == null || !dialog.isShowing() ? null
				: ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	/** The screen the activity started next (class name), or null. */
	protected static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so a second call gives the
		// following one or null.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Pays the order from the balance through the app's OrderModel. */
	protected void payByBalance(final int orderId) throws Exception {
		new OrderModel(new Handler(Looper.getMainLooper()), new HashSet<BaseModel>()).payByBalance(orderId);
		waitFor(() -> server.order(orderId).status == 1);
	}
}
