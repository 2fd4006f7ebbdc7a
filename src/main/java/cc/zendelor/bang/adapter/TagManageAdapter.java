/*
 * Builds list rows for UserTag items in one of three styles chosen by each tag's tagType, reusing
 * recycled rows through a TagManageViewHolder kept as the row view's tag. Each row gets a fresh
 * TagManageClickListener built from this adapter, the row position and the tag. The adapter also
 * keeps a listener set through setAdapterListener.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class TagManageAdapter extends SimpleBaseAdapter<UserTag> {
	
	/**
	 * Its type is the nested AdapterListener declared below, not the imported one, because the
	 * member interface shadows the import inside this class.
	 */
	AdapterListener adapterListener;

	/**
	 * 点一个标签
	 */
	public interface AdapterListener extends cc.zendelor.bang.listener.AdapterListener<UserTag> {
		/**
		 * Adds a click callback that carries the row view, the parent AdapterView, the tapped tag
		 * and its position. The extends clause names the imported interface in full because the
		 * simple name here means this nested one.
		 */
		void onItemClickListener(View itemView, AdapterView<?> parentView, UserTag tag, int position);
	}

	public TagManageAdapter(Context context, List<UserTag> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		TagManageViewHolder viewHolder = null;
		if (view != null) {
			viewHolder = (TagManageViewHolder) view.getTag();
		} else {
			viewHolder = new TagManageViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.listitem_tag_manage, null, false);
			ScreenAdapter.adapt(view, ScreenInfo.getInstance().getWidth(),
					ScreenInfo.getInstance().getHeight());
			viewHolder.icon = (ImageView) view
					.findViewById(R.id.listitem_tag_manage_icon);
			viewHolder.selectedIcon = (ImageView) view
					.findViewById(R.id.listitem_tag_manage_selected);
			viewHolder.name = (TextView) view
					.findViewById(R.id.listitem_tag_manage_name);
			viewHolder.letter = (TextView) view
					.findViewById(R.id.listitem_tag_manage_letter);
			view.setTag(viewHolder);
		}
		UserTag data = this.data.get(position);
		// A recycled row may still show a tick or a letter from an earlier tag, so both are hidden
		// first, and only cases 1 and 2 turn them back on; a tagType outside 0 to 2 gets only
		// these two resets.
		viewHolder.selectedIcon.setVisibility(View.GONE);
		viewHolder.letter.setVisibility(View.GONE);
		switch (data.tagType) {
		case 0:
			viewHolder.name.setText(data.tagName);
			ImageLoaderHelper.getInstance().display(viewHolder.icon, data.icon);
			break;
		case 1:
			viewHolder.name.setText(data.tagName);
			
			viewHolder.letter.setVisibility(View.VISIBLE);
			if (StringUtils.isNotBlank(data.tagName)) {
				viewHolder.letter.setText(data.tagName.substring(0, 1));
			}
			// Icons alternate by row parity: position 4 gets select_one_icon and position 5 gets
			// select_two_icon.
			if (position % 2 == 0) {
				viewHolder.icon.setImageResource(R.drawable.select_one_icon);
			} else {
				viewHolder.icon.setImageResource(R.drawable.select_two_icon);
			}
			
			break;
		case 2:
			if (data.selected){
				viewHolder.selectedIcon.setVisibility(View.VISIBLE);
			}
			ImageLoaderHelper.getInstance().display(viewHolder.icon, data.icon);				
			// Type 2 shows the name field, while types 0 and 1 show tagName.
			viewHolder.name.setText(data.name);
			break;
		}
		view.setOnClickListener(new TagManageClickListener(this, position, data));
		return view;
	}
	
	public void setAdapterListener(AdapterListener adapterListener){
		this.adapterListener = adapterListener;
	}

}
