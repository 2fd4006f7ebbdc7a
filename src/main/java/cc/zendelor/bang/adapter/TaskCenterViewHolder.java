/*
 * Caches the views of one task-center row: the publisher's avatar and name, the fee, content,
 * distance and time, three images with their layout, and the grab button.
 */
package cc.zendelor.bang.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 任务中心行的控件
 */
public class TaskCenterViewHolder {
	ImageView publisherHead;
	ImageView image1;
	ImageView image2;
	ImageView image3;
	LinearLayout imageLayout;
	TextView publisher;
	TextView publishFee;
	TextView content;
	TextView distance;
	TextView time;
	Button grabButton;

	TaskCenterViewHolder(TaskCenterAdapter adapter) {
	}
}
