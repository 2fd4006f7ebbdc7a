/*
 * Exercises BuyPeakActivity against the local server: the count stepper, buying with enough and
 * with too little balance, the permission request on start, and the link to PeakIntroduceActivity.
 * open() waits for the buy button to become enabled before any test touches the screen. binding()
 * reaches the data-binding object through a view it bound, so the count field can be read.
 */
package cc.zendelor.bang;

import android.Manifest;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zendelor.bang.activity.BuyPeakActivity;
import cc.zendelor.bang.activity.PeakIntroduceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: buying peak props, and the peak introduction. */
public class PublishPeakTest extends PublishTestBase {

	private BuyPeakActivity open() throws Exception {
		BuyPeakActivity buy = Robolectric.buildActivity(BuyPeakActivity.class).setup().get();
		waitFor(() -> buy.findViewById(R.id.btn_buy).isEnabled());
		return buy;
	}

	private static ActBuyPeakBinding binding(BuyPeakActivity buy) {
		return (ActBuyPeakBinding) DataBindingUtil.findBinding(buy.findViewById(R.id.btn_buy));
	}

	@Test
	public void buysPeakProps() throws Exception {
		login("13800007001", 10, 0, 0);
		BuyPeakActivity buy = open();
		ActBuyPeakBinding b = binding(buy);
		assertEquals("单价：2元/张", ((TextView) ((ViewGroup) b.getRoot()).getChildAt(1)).getText().toString());
		assertEquals("1", b.countEdit.getText().toString());
		// Reduce at a count of 1 leaves it at 1, so the count never drops below one.
		buy.findViewById(R.id.reduce).performClick();
		idle();
		assertEquals("1", b.countEdit.getText().toString());
		buy.findViewById(R.id.increase).performClick();
		idle();
		buy.findViewById(R.id.increase).performClick();
		idle();
		assertEquals("3", b.countEdit.getText().toString());

		// Three props at 2 each cost 6, which takes the balance from 10 down to 4.
		buy.findViewById(R.id.btn_buy).performClick();
		waitFor(buy::isFinishing);
		assertEquals("购买成功", lastToast());
		assertEquals(3, account.peak_nums);
		assertEquals(4, account.user_balance, 0.001);
	}

	@Test
	public void shortBalanceShowsRefusal() throws Exception {
		login("13800007002", 1, 0, 0);
		BuyPeakActivity buy = open();
		buy.findViewById(R.id.btn_buy).performClick();
		// A balance of 1 is below the single-prop price of 2, so the server refuses and the screen
		// stays open.
		waitFor(() -> "余额不足".equals(lastToast()));
		assertFalse(buy.isFinishing());
		assertEquals(0, account.peak_nums);
	}

	/** With the phone permission granted, the permissions still missing are asked for. */
	@Test
	public void missingPermissionsAreAskedForBesideThePhoneOne() throws Exception {
		login("13800007004", 0, 0, 0);
		// CALL_PHONE is granted before setup, so a request still made on start must be for the
		// other permissions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		BuyPeakActivity buy = Robolectric.buildActivity(BuyPeakActivity.class).setup().get();
		assertEquals(4096, shadowOf(buy).getLastRequestedPermission().requestCode);
	}

	@Test
	public void introductionOpensAndBuyNowReturns() throws Exception {
		login("13800007003", 0, 0, 0);
		BuyPeakActivity buy = open();
		buy.findViewById(R.id.btn_know).performClick();
		Intent next = shadowOf(buy).getNextStartedActivity();
		assertEquals(PeakIntroduceActivity.class.getName(), next.getComponent().getClassName());
		PeakIntroduceActivity intro = Robolectric.buildActivity(PeakIntroduceActivity.class, next).setup().get();
		idle();
		assertEquals(intro.getString(R.string.peak), text(intro, R.id.header_title));
		intro.findViewById(R.id.buy_now).performClick();
		// Buy now closes the introduction and leaves the buy screen beneath it.
		assertTrue(intro.isFinishing());
	}
}
