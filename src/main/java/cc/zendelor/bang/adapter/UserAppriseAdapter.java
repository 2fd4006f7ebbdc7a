/*
 * Fills comment rows with the author's head image, the comment text, the author's nickname and the
 * creation time. Recycled rows are reused through a UserAppriseViewHolder kept in the view's tag.
 * This adapter attaches no click listener and holds no listener field.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.UserComment;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;

import java.util.List;

public class UserAppriseAdapter extends SimpleBaseAdapter<UserComment> {

	public UserAppriseAdapter(Context context, List<UserComment> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		UserAppriseViewHolder viewHolder = null;
		if (view != null) {
			viewHolder = (UserAppriseViewHolder) view.getTag();
		} else {
			viewHolder = new UserAppriseViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.listitem_user_apprise, null, false);
			// Scales the newly inflated layout to the screen size from ScreenInfo; recycled views
			// skip this step because they were already adapted when first inflated.
			ScreenAdapter.adapt(view, ScreenInfo.getInstance().getWidth(),
					ScreenInfo.getInstance().getHeight());
			viewHolder.headIcon = (ImageView) view.findViewById(R.id.user_head);
			viewHolder.content = (TextView) view.findViewById(R.id.listitem_user_apprise_content);
			viewHolder.nickname = (TextView) view.findViewById(R.id.listitem_user_apprise_user);
			viewHolder.time = (TextView) view.findViewById(R.id.listitem_user_apprise_appraise_time);
			view.setTag(viewHolder);
		}
		UserComment data = this.data.get(position);
		ImageLoaderHelper.getInstance().display(viewHolder.headIcon, data.publish_users_head);
		viewHolder.content.setText(data.comment);
		viewHolder.nickname.setText(data.publish_users_nickname);
		// The timestamp uses the year-month-day-hour-minute pattern, which is fuller than the
		// month-day form used in task rows.
		viewHolder.time.setText(DateUtil.formatTimestamp(data.created, DateUtil.DatePattern.YEAR_MONTH_DAY_HOUR_MINUTE));
		return view;
	}

}
