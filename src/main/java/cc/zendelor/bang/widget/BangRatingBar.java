/*
 * RatingBar subclass with no added behaviour, offering only the plain constructor and the one used
 * for XML inflation.
 */
package cc.zendelor.bang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 星星评分条
 */
public class BangRatingBar extends RatingBar {

	public BangRatingBar(Context context) {
		super(context);
	}

	public BangRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
