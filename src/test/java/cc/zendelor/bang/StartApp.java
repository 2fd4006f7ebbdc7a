/*
 * Runs the app by hand under Robolectric against a live BangServer. The server's url is stored in
 * the system property named by ServerConfig.PROPERTY, and the permissions the screens check are
 * granted up front. The launcher is then built and its visible texts printed. Next, enter is
 * pressed, and the screen it starts is built from that intent and printed too. The two print
 * methods walk each window's view tree depth first.
 */
package cc.zendelor.bang;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.zendelor.bang.activity.IndexActivity;
import cc.zendelor.bang.stub.server.BangServer;
import cc.zendelor.bang.util.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend stand-in, points the app at it (bang.server),
 * launches IndexActivity as Android would, and prints the texts of each screen that shows: the
 * launcher, then, after "enter" on the first-run intro, the screen it routes on to.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The port comes from the system property bang.port, and is 8086 when that property is
		// unset.
		BangServer server = new BangServer().start(Integer.getInteger("bang.port", 8086));
		System.setProperty(ServerConfig.PROPERTY, server.url());
		// These are granted before any screen exists, so the screens find them already held when
		// they check.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
		Activity screen = Robolectric.buildActivity(IndexActivity.class).setup().get();
		print(screen);
		screen.findViewById(R.id.enter).performClick();
		// Advances the main looper's clock by six seconds so that posts delayed after the enter
		// click can run. If the launcher starts its next screen later than that,
		// getNextStartedActivity returns null and the next line fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The class is looked up by name from the started intent, so whichever screen the launcher
		// routes to is built with that intent's extras.
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		print(screen);
		server.stop();
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is invisible or gone is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint instead, so blank input fields still appear. Input
			// fields are bracketed to set them apart from labels.
			CharSequence shown = text.getText().length() == 0 && view instanceof EditText ? text.getHint() : text.getText();
			// A TextView with neither text nor a hint prints nothing.
			if (shown != null && shown.length() > 0) {
				System.out.println((view instanceof EditText ? "  [" + shown + "]" : "  " + shown));
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
