/*
 * Caches the icon, number and name views of one recommended-tag row.
 */
package cc.zendelor.bang.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表行的控件
 */
class UserRecommendViewHolder {
	ImageView icon;
	TextView number;
	TextView name;

	UserRecommendViewHolder(UserRecommendAdapter adapter) {
	}
}
