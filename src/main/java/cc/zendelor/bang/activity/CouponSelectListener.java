/*
 * Dialog callback for entering a coupon number on PayActivity. The dialog always closes, and only
 * the positive button with non-blank text turns the input into a Coupon.
 */
package cc.zendelor.bang.activity;

import android.content.DialogInterface;

import cc.zendelor.bang.domain.Coupon;
import cc.zendelor.bang.callback.OnDialogClickListener;

/**
 * 输入优惠券号：保存后作为本次支付使用的优惠券
 */
class CouponSelectListener implements OnDialogClickListener {
	private final PayActivity activity;

	CouponSelectListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, String value) {
		dialog.dismiss();
		// Whitespace-only input, or any other button, leaves the previous coupon text and tag
		// unchanged.
		if (DialogInterface.BUTTON_POSITIVE == which && value != null && value.trim().length() > 0) {
			Coupon coupon = new Coupon();
			coupon.couponNumber = value.trim();
			activity.couponText.setVisibility(android.view.View.VISIBLE);
			activity.couponText.setText(coupon.couponNumber);
			// The Coupon is kept as the tag of the view that shows it. For example, an input of "
			// AB12 " is shown and stored as "AB12".
			activity.couponText.setTag(coupon);
		}
	}
}
