/*
 * Logs a fresh user in before every test and gives the subclasses short helpers for opening
 * screens, clicking views and drawing list rows.
 */
package cc.zendelor.bang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.stub.server.TaskUserEndpoints;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the TaskUser* tests: a user registered and logged in through the program's own
 * UserModel and stored the way the program stores it (prefs userCache/login_user), the task screens
 * started as Android starts them, and the user-side state of the stand-in.
 */
public abstract class TaskUserTestBase extends AccountTestBase {

	protected static final String PHONE = "13900002222";
	protected static final String PASSWORD = "secret1";

	protected LoginUser user;

	/**
	 * Runs before each test, so every test starts with a newly registered user saved in the
	 * preferences; the result of login is the one kept.
	 */
	@Before
	public void logIn() throws Exception {
		register(PHONE, PASSWORD);
		user = login(PHONE, PASSWORD);
		storeUser(user);
	}

	protected TaskUserEndpoints users() {
		return TaskUserEndpoints.of(server);
	}

	protected <T extends Activity> T open(Class<T> screen, Bundle extras) {
		Intent intent = new Intent(context(), screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// the returned screen is already showing.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		return controller.get();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The rows a list shows (after the adapter's data changed). */
	protected static View row(ListView list, int position) {
		// populateItems lays the list out against the adapter's current data; the row is then
		// drawn with a null convertView, so it is never a reused view.
		shadowOf(list).populateItems();
		return list.getAdapter().getView(position, null, list);
	}
}
