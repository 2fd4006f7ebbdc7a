/*
 * Maps a task status code to display text by position: the index of the code in STATUSES picks the
 * entry of the publisher or grabber string array.
 */
package cc.zendelor.bang.util;

import android.content.Context;

import cc.zendelor.bang.R;

/**
 * 任务状态文字：-10 已关闭，-2 已退款，-1 已过期，0 等待抢单，1 有人抢单，2/3 已接单，4 已付款，5 已完成，6 抢单已拒绝
 */
public class IssueStatusText {

	private static final int[] STATUSES = {-10, -2, -1, 0, 1, 2, 3, 4, 5, 6};

	/**
	 * @param publisher 发布人看到的文字（true）或抢单人看到的文字（false）
	 */
	public static String getText(Context context, int status, boolean publisher) {
		// Both arrays must list their texts in STATUSES order; status 4 sits at index 7, so
		// texts[7] is returned, and a code not in STATUSES returns "".
		String[] texts = context.getResources().getStringArray(publisher ? R.array.issue_status_publisher : R.array.issue_status_grabber);
		for (int i = 0; i < STATUSES.length; i++) {
			if (STATUSES[i] == status) {
				return texts[i];
			}
		}
		return "";
	}
}
