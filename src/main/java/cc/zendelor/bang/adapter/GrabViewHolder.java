/*
 * Holds the views of one grab row, including the agree and refuse buttons, the chat and map icons
 * and a rating bar. GrabAdapter fills it, and the constructor ignores the adapter.
 */
package cc.zendelor.bang.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zendelor.bang.widget.BangRatingBar;

/**
 * 抢单行的控件
 */
public class GrabViewHolder {
	ImageView headImage;
	ImageView chatIcon;
	ImageView mapIcon;
	ImageView authImage;
	TextView statusText;
	TextView nameText;
	TextView feeText;
	TextView distanceText;
	Button agreeButton;
	Button refuseButton;
	BangRatingBar ratingBar;

	GrabViewHolder(GrabAdapter adapter) {
	}
}
