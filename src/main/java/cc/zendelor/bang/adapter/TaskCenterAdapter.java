/*
 * Renders task rows with the publisher, fee, HTML content, up to three images, distance and
 * creation time. A grab button appears only for tasks that the logged-in user neither published
 * nor already holds an order on. That user is read once in the constructor, and isGrab checks
 * orders against it. Rows are reused through a TaskCenterViewHolder kept in the view's tag, and
 * the row, the grab button and each image each get their own click listener built from this
 * adapter.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.LoginUser;
import cc.zendelor.bang.domain.TaskCenter;
import cc.zendelor.bang.domain.TaskCenter.TaskCenterOrder;
import cc.zendelor.bang.listener.AdapterListener;
import cc.zendelor.bang.Base.UserManager;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class TaskCenterAdapter extends SimpleBaseAdapter<TaskCenter> {

	/**
	 * 抢单成功
	 */
	public interface GrabListener extends AdapterListener<TaskCenter> {
		/**
		 * Adds a no-argument success callback on top of the generic adapter callbacks; the
		 * grabListener field below is stored under the wider AdapterListener type.
		 */
		void onGrabSuccess();
	}
	
	AdapterListener<TaskCenter> adapterListener;
	
	AdapterListener<TaskCenter> grabListener;
	
	private LoginUser userInfo; 
	
	public TaskCenterAdapter(Context context, List<TaskCenter> data) {
		super(context, data);
		// The user is read only once, so the ID used for the grab check stays fixed for this
		// adapter's lifetime. getView and isGrab dereference userInfo.userId, so a logged-in user
		// must be stored before any rows are drawn.
		userInfo = UserManager.readLoginUser(this.context);

	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		TaskCenterViewHolder viewHolder = null;
		if (view != null) {
			viewHolder = (TaskCenterViewHolder) view.getTag();
		} else {
			viewHolder = new TaskCenterViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.listitem_task_center, null, false);
			ScreenAdapter.adapt(view, ScreenInfo.getInstance().getWidth(),
					ScreenInfo.getInstance().getHeight());
			viewHolder.publisherHead = (ImageView) view
					.findViewById(R.id.user_head);
			viewHolder.imageLayout = (LinearLayout) view.findViewById(R.id.listitem_task_center_image_layout);
			viewHolder.image1 = (ImageView) view.findViewById(R.id.listitem_task_center_image_1);
			viewHolder.image2 = (ImageView) view.findViewById(R.id.listitem_task_center_image_2);
			viewHolder.image3 = (ImageView) view.findViewById(R.id.listitem_task_center_image_3);
			viewHolder.publisher = (TextView) view
					.findViewById(R.id.listitem_task_center_name);
			viewHolder.publishFee = (TextView) view
					.findViewById(R.id.listitem_task_center_pay);
			viewHolder.content = (TextView) view
					.findViewById(R.id.listitem_task_center_content);			
			viewHolder.distance = (TextView) view
					.findViewById(R.id.listitem_task_center_distance);
			viewHolder.time = (TextView) view
					.findViewById(R.id.listitem_task_center_time);
			viewHolder.grabButton = (Button) view.findViewById(R.id.listitem_task_center_button);
			view.setTag(viewHolder);
		}
		final TaskCenter data = this.data.get(position);
		viewHolder.publisher.setText(data.publisher);
		viewHolder.publishFee.setText(String.format(context.getString(R.string.task_center_publish_fee), data.publishFee));
		ImageLoaderHelper.getInstance().display(viewHolder.publisherHead,
				data.publisherHead);
		viewHolder.content.setText(Html.fromHtml(data.issueContext));
		
		// Both branches set visibility because a recycled row may have shown or hidden the button
		// for an earlier task. Whenever the button is shown, a new listener for this position
		// replaces the old one.
		if (!userInfo.userId.equals(data.userId) && !isGrab(data.orders)){
			viewHolder.grabButton.setVisibility(View.VISIBLE);
			viewHolder.grabButton.setOnClickListener(new TaskCenterGrabClickListener(this, position, data));
		}else{
			viewHolder.grabButton.setVisibility(View.GONE);
		}
		
		if (data.images != null && !data.images.isEmpty()){
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			showImageView(data.images, viewHolder);
		}else{
			viewHolder.imageLayout.setVisibility(View.GONE);
		}

		// Above 1000 the distance is rounded up to whole kilometres: 1500 gives Math.ceil(1.5) =
		// 2.0, which is appended as "2.0" before the kilometre string. Exactly 1000 or less is
		// shown in metres through the "#0" pattern.
		if (1000f < data.distance){
			viewHolder.distance.setText(String.format(context.getString(R.string.task_center_distance), Math.ceil(data.distance/1000f) + context.getResources().getString(R.string.kilometre)));
		}else{
			viewHolder.distance.setText(String.format(context.getString(R.string.task_center_distance), NumberUtil.formatNumber(data.distance, "#0") + context.getResources().getString(R.string.metre)));
		}
		viewHolder.time.setText(String.format(context.getString(R.string.task_center_time),  DateUtil.formatTimestamp(data.taskCreate, DateUtil.DatePattern.MONTH_DAY_HOUR_MINUTE)));
		view.setOnClickListener(new TaskCenterItemClickListener(this, position, data));
		return view;
	}
	
	public void setAdapterListener(AdapterListener<TaskCenter> adapterListener){
		this.adapterListener = adapterListener;
	}

	public void setGrabListener(AdapterListener<TaskCenter> grabListener) {
		this.grabListener = grabListener;
	}

	// Whether the logged-in user already has an order on this task
	private boolean isGrab(List<TaskCenterOrder> orders){
		// Returns false for a null or empty list, and otherwise stops at the first order whose
		// userId equals the logged-in user's. Each scanned order's userId must be non-null.
		boolean value = false;
		if (orders != null && !orders.isEmpty()){
			for (TaskCenterOrder item : orders) {
				if (item.userId.equals(userInfo.userId)){
					value = true;
					break;
				}
			}
		}		
		return value;
	}
	
	private void showImageView(List<String> images, TaskCenterViewHolder viewHolder){		
		// Precondition: images holds at most three URLs, one per slot. All three slots are first
		// hidden and stripped of listeners, so a row reused from a task with more images shows no
		// stale ones.
		ImageView[] imageViews = new ImageView[]{viewHolder.image1, viewHolder.image2, viewHolder.image3};		
		for (int i = 0; i < imageViews.length; i ++){
			imageViews[i].setOnClickListener(null);
			imageViews[i].setVisibility(View.GONE);
		}		
		// Only the first images.size() slots are turned back on: two URLs show image1 and image2
		// and leave image3 hidden.
		for (int i = 0; i < images.size(); i ++){
			imageViews[i].setVisibility(View.VISIBLE);
			ImageLoaderHelper.getInstance().displayImage(imageViews[i], images.get(i), ImageScaleType.EXACTLY_STRETCHED, true);
			// The URL is stored as the view's tag, and the click listener is built from the
			// adapter alone.
			imageViews[i].setTag(images.get(i));
			imageViews[i].setOnClickListener(new TaskCenterImageClickListener(this));		
		}
	}

}
