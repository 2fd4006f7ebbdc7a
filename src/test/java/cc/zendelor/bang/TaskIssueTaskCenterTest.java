/*
 * Tests TaskCenterFragment and ServerFragment by adding each one to a bare FragmentActivity with
 * commitNow, so its view exists immediately. The task center receives a location through
 * setLocation and then lists the open tasks within the accepted distance. Grabbing one records the
 * cached user's grab on that issue. The server tab's distance popup saves the choice both on
 * screen and in the user's profile on the server.
 */
package cc.zendelor.bang;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.fragment.ServerFragment;
import cc.zendelor.bang.fragment.TaskCenterFragment;
import cc.zendelor.bang.stub.server.TaskIssueEndpoints.Issue;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task center fragment (no host screen in the tree: attached here to a plain FragmentActivity):
 * nearby open tasks within the chosen distance, and grabbing one; the server tab's distance choice.
 */
public class TaskIssueTaskCenterTest extends TaskIssueTestBase {

	@Test
	public void listsNearbyTasksAndGrabsOne() throws Exception {
		Issue near = publish("帮我取快递", 12);
		// At roughly 111 km per degree of latitude, 0.05 degrees puts this issue about 5.5 km
		// north, beyond the default distance.
		issues().addIssue(server.state(), user.userId, "代买早餐", 5, LAT + 0.05, LNG);
		LoginUser grabber = registerGrabber();
		// The grabber is cached as logged in, so the grab is made in the grabber's name rather
		// than the publisher's.
		storeUser(grabber);

		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		TaskCenterFragment fragment = new TaskCenterFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		Location here = new Location();
		here.lat = LAT;
		here.lng = LNG;
		here.province = "浙江省";
		here.city = "杭州市";
		// The location is set by hand instead of coming from a device fix.
		fragment.setLocation(here);

		ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.fragment_taskcenter_list)).getRefreshableView();
		// default distance 1km: the task 5.5 km away is not listed
		waitFor("nearby tasks", () -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.listitem_task_center_button).performClick();
		waitForToast("抢单成功");
		assertEquals(1, near.status);
		assertEquals(String.valueOf(grabber.userId), near.orders.get(0).users_id);
		// The far issue is the second one in server state, and it received no grab.
		assertTrue(issues().issues().get(1).orders.isEmpty());
	}

	@Test
	public void theServerTabSavesTheChosenDistance() throws Exception {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		ServerFragment tab = new ServerFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		tab.getView().findViewById(R.id.server_distance).performClick();
		ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_list);
		// Position 2 of the distance options is the 5km entry, as the assertions below confirm.
		options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
		waitForToast("修改成功");
		assertEquals("5km", ((TextView) tab.getView().findViewById(R.id.server_distance)).getText().toString());
		assertEquals("5km", users().profile(user.userId).accept_distance);
	}
}
