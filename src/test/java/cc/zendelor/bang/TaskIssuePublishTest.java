/*
 * Exercises PublishActivity. The issue text, an optional voice note and its length arrive as
 * extras, and the server answers with address rows in theme_container. The publish button sends
 * the form and opens IssueDetailActivity with the new issue's id. The tests pick an address by
 * handing EditLocationMapActivity's result back by hand, step the fee buttons and check what the
 * server stored. They also check that a form without an address is refused and stays open.
 */
package cc.zendelor.bang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zendelor.bang.activity.EditLocationMapActivity;
import cc.zendelor.bang.activity.IssueDetailActivity;
import cc.zendelor.bang.activity.PublishActivity;
import cc.zendelor.bang.callback.StoragePaths;
import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.stub.server.TaskIssueEndpoints.Issue;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing: text, voice note, the address picked through EditLocationMapActivity, fees; the new issue opens. */
public class TaskIssuePublishTest extends TaskIssueTestBase {

	@Test
	public void publishesTheFormAndOpensTheNewIssue() throws Exception {
		// A small file under StoragePaths.audioDir, named as the audioName extra, gives the screen
		// a voice note to send. Only its .amr ending is checked later.
		new File(StoragePaths.audioDir).mkdirs();
		try (FileOutputStream out = new FileOutputStream(StoragePaths.audioDir + "note.amr")) {
			out.write(new byte[] {1, 2, 3});
		}
		Bundle extras = extra("issue", "帮我取快递送到公司");
		extras.putString("audioName", "note.amr");
		extras.putLong("seconds", 5);
		PublishActivity screen = open(PublishActivity.class, extras);
		LinearLayout themes = (LinearLayout) screen.findViewById(R.id.theme_container);
		// "送"/"取" in the text: the server adds a delivery address after the current address
		waitFor("themes", () -> themes.getChildCount() == 2);

		// Tapping the first row's value starts EditLocationMapActivity for a result. Taking that
		// intent from both queues keeps a later started() call from seeing it.
		themes.getChildAt(0).findViewById(R.id.theme_value).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertScreen(EditLocationMapActivity.class, pick);
		assertScreen(EditLocationMapActivity.class, shadowOf(screen).getNextStartedActivity());
		// The result names its field under "key", and every value carries that name as a prefix,
		// here current_address.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key", "current_address")
				.putExtra("current_address_lat", LAT).putExtra("current_address_lng", LNG)
				.putExtra("current_address_province", "浙江省").putExtra("current_address_city", "杭州市")
				.putExtra("current_address_district", "西湖区").putExtra("current_address_street", "文三路90号"));
		// a location that arrives after the pick leaves the picked address
		Location late = new Location();
		late.province = "四川省";
		late.city = "成都市";
		late.district = "青羊区";
		late.address = "四川省成都市青羊区";
		screen.setLocation(late);
		assertEquals("浙江省杭州市西湖区文三路90号",
				((TextView) themes.getChildAt(0).findViewById(R.id.theme_value)).getText().toString());
		// A five-second note is shown as 5'.
		assertEquals("5'", text(screen, R.id.issue_audio_time));

		// The clicks start from an emptied field, with a decrease first, and the server must end
		// up with fees 10.
		type(screen, R.id.issue_fees, "");
		click(screen, R.id.decrease_issue_fees_button);
		click(screen, R.id.increase_issue_fees_button);
		click(screen, R.id.increase_issue_fees_button);
		click(screen, R.id.decrease_issue_fees_button);
		click(screen, R.id.increase_issue_fees_button);
		click(screen, R.id.publish_service_button);

		Intent detail = started(screen);
		assertScreen(IssueDetailActivity.class, detail);
		Issue issue = issues().issue(detail.getStringExtra("id"));
		assertEquals("帮我取快递送到公司", issue.title);
		assertEquals(10, issue.fees);
		// The picked street becomes issue_address, and province, city and district are joined with
		// '-' into area.
		assertEquals("文三路90号", issue.issue_address);
		assertEquals("浙江省-杭州市-西湖区", issue.area);
		assertEquals(5, issue.remark_mp3_time);
		assertTrue(issue.remark_mp3.endsWith(".amr"));
		// No coupon was chosen, so the form sends "no".
		assertEquals("no", issue.coupon);
	}

	@Test
	public void addressRowsShowTheDevicePosition() throws Exception {
		// Without any pick, both address rows must show the address the server gives for this
		// device position.
		placeDevice(30.657452, 104.065708); // 天府广场 in the stand-in places
		LinearLayout themes = (LinearLayout) open(PublishActivity.class, extra("issue", "帮我取快递送到公司")).findViewById(R.id.theme_container);
		String at = "四川省成都市青羊区人民南路一段";
		waitFor("address rows", () -> themes.getChildCount() == 2
				&& at.equals(((TextView) themes.getChildAt(0).findViewById(R.id.theme_value)).getText().toString())
				&& at.equals(((TextView) themes.getChildAt(1).findViewById(R.id.theme_value)).getText().toString()));
	}

	@Test
	public void publishingWithoutAnAddressIsRefusedAndKeepsTheForm() throws Exception {
		PublishActivity screen = open(PublishActivity.class, extra("issue", "排队挂号"));
		waitFor("themes", () -> "排队挂号".equals(text(screen, R.id.issue_description)));
		// Toggling the coupon does not get past the address check: nothing reaches the server and
		// the screen stays open.
		click(screen, R.id.use_coupon);
		click(screen, R.id.publish_service_button);
		waitForToast("请选择任务地址");
		assertTrue(issues().issues().isEmpty());
		assertTrue(!screen.isFinishing());
	}
}
