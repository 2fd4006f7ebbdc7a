/*
 * Helpers for the message-screen tests. A user is registered through UserModel and stored as
 * logged in. Screens are built with Robolectric, and the Intents the app fires are followed as new
 * screens. PullToRefreshListView is driven by adapter row clicks and by synthetic touch drags.
 * Form POSTs go straight to the test server. The screen helpers are static and work on the
 * application's shadow, while login and post use per-test state from BangTestBase such as server.
 */
package cc.zendelor.bang;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the Messages* tests: the app (BangApplication) against the backend stand-in started
 * here; a user registered through UserModel and kept as logged in; screens started and followed as
 * the app starts them (plumbing in BangTestBase).
 */
public abstract class MessagesTestBase extends BangTestBase {

	/** Registers the phone with its SMS code and keeps the user as LoginResultHandler does. */
	protected LoginUser login(String phone) throws Exception {
		// UserModel posts its Messages through the collector into this list, and
		// registerWithSmsCode is given the same list to read them back.
		List<Message> replies = new ArrayList<>();
		// The HashSet is a new, empty BaseModel set, so this model shares nothing with models
		// created by any screen.
		LoginUser user = registerWithSmsCode(new UserModel(collector(replies), new HashSet<BaseModel>()), replies, phone);
		storeUser(user);
		return user;
	}

	protected static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
		// setup() drives the activity through create, start, resume and visible, so its views are
		// laid out when this returns.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The screen the app asked to start last, started as Android would. */
	protected static <T extends Activity> T follow(Class<T> screen) {
		// getNextStartedActivity removes the Intent it returns, so a later call yields a different
		// Intent or null.
		Intent intent = nextStarted();
		assertScreen(screen, intent);
		return launch(screen, intent).get();
	}

	protected static Intent nextStarted() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Failing here with a message is clearer than the NullPointerException that launch would
		// hit on a null Intent.
		assertNotNull("no screen started", intent);
		return intent;
	}

	/** Taps a row of the list. */
	protected static void tapRow(PullToRefreshListView list, int position) {
		ListView view = list.getRefreshableView();
		// A null convertView makes the adapter inflate a fresh row. performClick only runs
		// listeners the adapter set on that row, not the ListView's item-click listener.
		view.getAdapter().getView(position, null, view).performClick();
	}

	/** Drags the list by dy (positive: pull down to refresh, negative: pull up for more). */
	protected static void drag(PullToRefreshListView list, float dy) {
		// All three events share t as down time and are 50 ms apart. x stays at 100 and y goes
		// from 400 to 400 + dy, so dy = -300 ends at y = 100, an upward drag.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
	}

	/** Pulls up for the second page (rows in all), leaves the screen and comes back to the first page, no row twice. */
	protected static void secondPageThenBack(ActivityController<?> screen, PullToRefreshListView list, int rows) throws Exception {
		ListView view = list.getRefreshableView();
		// The first page must hold exactly 10 rows, so rows must be above 10 for the drag to add
		// anything.
		waitFor("first page", () -> view.getAdapter().getCount() == 10);
		drag(list, -300);
		waitFor("second page", () -> view.getAdapter().getCount() == rows);
		// Pausing and resuming makes the screen reload. Expecting exactly 10 afterwards shows the
		// first page replaced the list rather than being appended to it.
		screen.pause().resume();
		settle();
		assertEquals(10, view.getAdapter().getCount());
	}

	/** A form POST to the stand-in, as another client of the backend would send it. */
	protected String post(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream sends the request and throws IOException on an error status. The body is
		// decoded as UTF-8.
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
