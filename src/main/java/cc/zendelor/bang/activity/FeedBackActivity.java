/*
 * Sends free-text feedback for the logged-in user through UserModel. A length listener on the
 * input attaches or removes the commit button's click handler and changes its colour. Request 263
 * reports success or failure with a server message, and success also empties the input.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.callback.ValueCallback;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.view.BangEditText;

public class FeedBackActivity extends BaseBangActivity {

	@InjectView(id = R.id.content)
	private BangEditText contentInput;

	@InjectView(id = R.id.btn_commit)
	private Button commitButton;

	private UserModel feedbackModel;

	@Override
	protected void initModel() {
		feedbackModel = new UserModel(handler, modelSet);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_commit:
			// This progress dialog is dismissed by either response to the submission.
			progressDialog.show();
			feedbackModel.submitAdvice(loginUser.userId, contentInput
					.getText().toString().trim());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerTitle.setText(R.string.feed_back);
		AnalyticsTracker.getInstance().trackScreenById(R.string.feed_back);
		setChildView(R.layout.act_feed);
		
		// The commit button is enabled only for more than six characters
		contentInput.setLengthChangerListener(new ValueCallback() {
			@Override
			public void onValue(String value, int maxLength, int length) {
				// Below the threshold the click listener is removed, so taps do nothing; for
				// example, 7 characters enable the button and 6 do not.
				if (length > 6) {
					commitButton.setOnClickListener(FeedBackActivity.this);
					commitButton.setBackgroundResource(R.drawable.fillet_blue);
				} else {
					commitButton.setOnClickListener(null);
					commitButton.setBackgroundResource(R.drawable.fillet_grey);
				}
			}
		});
	}

	@Override
	protected void requestFailure(int requestCode, Object... resultObjs) {
		progressDialog.dismiss();
		switch (requestCode) {
		case 263:
			showMessage((String) resultObjs[0]);
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestSuccess(int requestCode, Object... resultObjs) {
		progressDialog.dismiss();
		switch (requestCode) {
		case 263:
			showMessage((String) resultObjs[0]);
			// Emptying the input lets the user start a new message.
			contentInput.setText("");
			break;
		}
	}

}
