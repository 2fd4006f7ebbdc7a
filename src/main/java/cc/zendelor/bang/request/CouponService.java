/*
 * Requests the user's coupons as a paged list under code 1792, taking the page from page key 256
 * of this instance.
 */
package cc.zendelor.bang.request;

import android.content.Context;
import android.os.Handler;

import cc.zendelor.bang.domain.Coupon;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券：1792 列表（页码键 256）
 */
public class CouponService extends BaseRequest {

	public CouponService(Handler handler, Context context) {
		super(handler, context);
	}

	/**
	 * @param tab 0 可用，1 已用或过期
	 */
	public void loadCoupons(String userId, int tab) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("users_id", userId);
		// tab goes out as the type field; when switching tab, the page must first be reset to 0 or
		// the new list is appended to the old one.
		params.put("type", tab);
		requestPage("/Home/Coupon/lists", params, 1792, 256, new TypeToken<List<Coupon>>() {}.getType());
	}
}
