/*
 * Shows the user's invite text, with "#code#" replaced by loginUser.inviteCode. That text comes
 * first from a local string and then from the text returned for request sign 260. Share sends
 * whatever text is displayed, and the header's right button opens the invite records.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.request.IndexRequest;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.ShareHelper;

public class InviteActivity extends BaseActivity {

	private IndexRequest presenter;
	private TextView inviteCodeText;

	@Override
	protected void initData() {
		presenter = new IndexRequest(handler, this);
		tasks.add(presenter);
	}

	@Override
	protected void onRequestSuccess(int requestSign, String msg) {
		loadingDialog.dismiss();
		switch (requestSign) {
		case 260:
			inviteCodeText.setText(msg.replaceAll("#code#",
					loginUser.inviteCode));
			break;
		}
	}

	@Override
	protected void onRequestFailed(int requestSign, String msg) {
		// A failed load only closes the dialog, so the local invite text stays on screen.
		loadingDialog.dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_right:
			IntentNavigator.openInviteRecord(this);
			break;
		case R.id.share:
			ShareHelper.getInstance().share(this,
					inviteCodeText.getText().toString());
			break;
		}
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.titleText.setText(R.string.invite_title);
		AnalyticsTracker.getInstance().trackScreenById(R.string.invite_title);
		header.rightText.setText(R.string.invite_record);
		header.rightImage.setVisibility(View.GONE);
		addContentLayout(R.layout.activity_invite);
		inviteCodeText = (TextView) findViewById(R.id.invite);
		// The local text fills the view at once, so something is shown even if the request below
		// fails.
		inviteCodeText.setText(getString(R.string.invite_tip).replaceAll(
				"#code#", loginUser.inviteCode));
		loadingDialog.show();
		presenter.load(0);
	}
}
