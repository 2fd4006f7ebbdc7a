/*
 * Renders recommended UserTag rows with an icon, a nearby-count badge and the tag name, reusing
 * rows through a UserRecommendViewHolder stored in the view's tag. Each row gets a
 * UserRecommendClickListener built from this adapter, its position and its tag. A listener can be
 * set through setAdapterListener.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.UserTag;
import cc.zendelor.bang.listener.AdapterListener;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.util.StringUtils;

import java.util.List;

public class UserRecommendAdapter extends SimpleBaseAdapter<UserTag> {

	AdapterListener<UserTag> adapterListener;

	public UserRecommendAdapter(Context context, List<UserTag> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		UserRecommendViewHolder viewHolder = null;
		if (view != null) {
			viewHolder = (UserRecommendViewHolder) view.getTag();
		} else {
			viewHolder = new UserRecommendViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.listitem_user_recommend, null, false);
			ScreenAdapter.adapt(view, ScreenInfo.getInstance().getWidth(),
					ScreenInfo.getInstance().getHeight());
			viewHolder.icon = (ImageView) view
					.findViewById(R.id.listitem_tag_manage_icon);
			viewHolder.number = (TextView) view
					.findViewById(R.id.listitem_tag_manage_number);
			viewHolder.name = (TextView) view
					.findViewById(R.id.listitem_tag_manage_name);
			view.setTag(viewHolder);
		}
		UserTag data = this.data.get(position);

		// An empty icon falls back to the bundled about_icon, so both branches set the image view
		// of a possibly recycled row.
		if (StringUtils.isNotEmpty(data.icon)) {
			ImageLoaderHelper.getInstance().display(viewHolder.icon, data.icon);
		} else {
			viewHolder.icon.setImageResource(R.drawable.about_icon);
		}
		// The badge is shown only for a nonzero nearCount, so 3 shows "3" and zero hides it.
		// Unlike UserMajorTagAdapter, no flag suppresses the badge, and the row name is always
		// tagName.
		if (0 != data.nearCount) {
			viewHolder.number.setVisibility(View.VISIBLE);
			viewHolder.number.setText(String.valueOf(data.nearCount));
		} else {
			viewHolder.number.setVisibility(View.GONE);
		}
		viewHolder.name.setText(data.tagName);
		view.setOnClickListener(new UserRecommendClickListener(this, position,
				data));
		return view;
	}

	public void setAdapterListener(AdapterListener<UserTag> adapterListener) {
		this.adapterListener = adapterListener;
	}

}
