/*
 * Notified with the BangRatingBar, its new rating, and whether fromUser.
 */
package cc.zendelor.bang.callback;

import cc.zendelor.bang.widget.BangRatingBar;

/**
 * 星星评分变化
 *
 */
public interface RatingChangeListener {
	
	void onRatingChanged(BangRatingBar ratingBar, float rating, boolean fromUser);
}
