/*
 * Handles a pick in the distance list: it stores the picked text as pendingDistance, closes the
 * popup, and sends it as accept_distance for the logged-in user.
 */
package cc.zendelor.bang.fragment;

import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.UserManager;

/**
 * 选择接单距离：关闭弹窗并保存到服务器，成功（6）后才生效
 */
class DistanceSelectListener implements cc.zendelor.bang.c.AdapterListener<String> {
	private final ServerFragment fragment;

	DistanceSelectListener(ServerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClicked(int position, View view) {
		// The clicked row view must be a TextView, because its text is the value sent.
		fragment.pendingDistance = ((TextView) view).getText().toString();
		// 再点一次距离按钮即关闭弹窗
		fragment.onClick(fragment.getView().findViewById(R.id.server_distance));
		fragment.userInfoRequest.updateField(UserManager.readLoginUser(fragment.getActivity()).userId,
				"accept_distance", fragment.pendingDistance);
	}
}
