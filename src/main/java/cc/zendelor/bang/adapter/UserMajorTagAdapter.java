/*
 * Renders UserTag rows with an icon, an optional nearby-count badge, a name, finished and
 * unfinished counts, and a star rating. Rows are reused through a UserMajorTagViewHolder kept in
 * the view's tag. Two flags fixed at construction shape each row: showNumber gates the badge, and
 * manage chooses which name field is shown. Every row gets a UserMajorTagClickListener built from
 * this adapter, its position and its tag.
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
import cc.zendelor.bang.widget.BangRatingBar;

import java.util.List;

public class UserMajorTagAdapter extends SimpleBaseAdapter<UserTag> {
	
	AdapterListener<UserTag> adapterListener;
	
	private boolean showNumber;
	
	private boolean manage;
	
	public UserMajorTagAdapter(Context context, List<UserTag> data, boolean showNumber, boolean manage) {
		super(context, data);
		this.showNumber = showNumber;
		this.manage = manage;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		UserMajorTagViewHolder viewHolder = null;
		if (view != null) {
			viewHolder = (UserMajorTagViewHolder) view.getTag();
		} else {
			viewHolder = new UserMajorTagViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.listitem_user_major_tag, null, false);
			ScreenAdapter.adapt(view, ScreenInfo.getInstance().getWidth(),
					ScreenInfo.getInstance().getHeight());
			viewHolder.icon = (ImageView) view.findViewById(R.id.listitem_tag_manage_icon);
			viewHolder.number = (TextView) view.findViewById(R.id.listitem_tag_manage_number);
			viewHolder.name = (TextView) view.findViewById(R.id.listitem_tag_manage_name);
			viewHolder.finishedCount = (TextView) view.findViewById(R.id.listitem_tag_manage_finish);
			viewHolder.unfinishedCount = (TextView) view.findViewById(R.id.listitem_tag_manage_unfinish);
			viewHolder.ratingBar = (BangRatingBar) view.findViewById(R.id.listitem_tag_manage_star);
			view.setTag(viewHolder);
		}
		UserTag data = this.data.get(position); 
		
		// An empty icon falls back to the bundled about_icon, so both branches set the image view
		// of a possibly recycled row.
		if (StringUtils.isNotEmpty(data.icon)){
			ImageLoaderHelper.getInstance().display(viewHolder.icon, data.icon);
		}else{
			viewHolder.icon.setImageResource(R.drawable.about_icon);
		}
		if (0 != data.nearCount){
			viewHolder.number.setText(String.valueOf(data.nearCount));
		}else{
			viewHolder.number.setVisibility(View.GONE);
		}
		// This check sets the final visibility and overrides the branch above. With showNumber
		// false and nearCount 5, the text "5" is set but the badge stays hidden; with nearCount 0
		// the badge is hidden either way.
		if (showNumber && 0 != data.nearCount){
			viewHolder.number.setVisibility(View.VISIBLE);
		}else{
			viewHolder.number.setVisibility(View.GONE);
		}

		// In manage mode the row shows the name field; otherwise it shows tagName.
		if (manage){
			viewHolder.name.setText(data.name);
		}else{
			viewHolder.name.setText(data.tagName);
		}
		
		// The finished and unfinished counts are substituted into their format string resources,
		// and star is passed directly to the BangRatingBar.
		viewHolder.finishedCount.setText(String.format(context.getString(R.string.tag_manage_finished),  data.finished));
		viewHolder.unfinishedCount.setText(String.format(context.getString(R.string.tag_manage_unfinished),  data.unfinished));
		viewHolder.ratingBar.setRating(data.star);
		view.setOnClickListener(new UserMajorTagClickListener(this, position, data));
		return view;
	}
	
	public void setAdapterListener(AdapterListener<UserTag> adapterListener){
		this.adapterListener = adapterListener;
	}

}
