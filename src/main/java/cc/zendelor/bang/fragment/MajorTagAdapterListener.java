/*
 * Handles a tap on a major-tag row by putting a task center into the fragment container, filtered
 * by the tag's name under the "tag" argument.
 */
package cc.zendelor.bang.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.AdapterListener;
import cc.zendelor.bang.domain.UserTag;

/**
 * 点标签：打开按这个标签筛选的任务中心
 */
class MajorTagAdapterListener implements AdapterListener<UserTag> {
	private final ServerFragment fragment;

	MajorTagAdapterListener(ServerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClicked(int position, View view) {
		// The tag is read through the tapped view's parent, which must be the AdapterView showing
		// the rows; getItemAtPosition gives the UserTag at that position.
		UserTag tag = (UserTag) ((AdapterView<?>) view.getParent()).getItemAtPosition(position);
		Bundle arguments = new Bundle();
		arguments.putString("tag", tag.tagName);
		TaskCenterFragment taskCenter = new TaskCenterFragment();
		// The transaction replaces the container's current fragment and is not added to the back
		// stack.
		taskCenter.setArguments(arguments);
		((FragmentActivity) fragment.getActivity()).getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, taskCenter).commit();
	}
}
