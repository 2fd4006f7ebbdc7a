/*
 * Caches the views of one appraisal row: head icon, content, nickname and time.
 */
package cc.zendelor.bang.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.widget.BangRatingBar;

/**
 * 列表行的控件
 */
class UserAppriseViewHolder {
	ImageView headIcon;
	TextView content;
	TextView nickname;
	TextView time;

	UserAppriseViewHolder(UserAppriseAdapter adapter) {
	}
}
