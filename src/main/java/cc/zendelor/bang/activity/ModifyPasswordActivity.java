/*
 * Collects the old, new and confirmation passwords, checks them locally and sends the change
 * through UserInfoRequest. Any success shows the server message, stops the PushManager service and
 * closes the screen; a failure only shows the message.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.request.UserInfoRequest;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.widget.BangToast;

import com.igexin.sdk.PushManager;

public class ModifyPasswordActivity extends BaseActivity {

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;

	/**
	 * Registered in tasks by initData and used only for the password change.
	 */
	private UserInfoRequest passwordService;

	/**
	 * Validates the three inputs and submits the change. Checks run in
	 * order, only the first failing one is reported, and nothing is sent in that case.
	 */
	private void submitPasswordChange() {
		String oldPassword = oldPasswordInput.getText().toString();
		String newPassword = newPasswordInput.getText().toString();
		String comfirmPassword = confirmPasswordInput.getText().toString();
		if (StringUtils.isEmpty(oldPassword)) {
			BangToast.makeText(this, R.string.old_password_error,
					Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(newPassword)) {
			BangToast.makeText(this, R.string.new_password_error,
					Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(comfirmPassword)) {
			BangToast.makeText(this, R.string.confirm_password_error,
					Toast.LENGTH_SHORT).show();
		} else if (!newPassword.equals(comfirmPassword)) {
			BangToast.makeText(this, R.string.confirm_different,
					Toast.LENGTH_SHORT).show();
		} else {
			loadingDialog.setMessageRes(R.string.modify_password_wait).show();
			passwordService.modifyPassword(loginUser.userId,
					oldPassword, newPassword);
		}

	}

	@Override
	protected void initData() {
		passwordService = new UserInfoRequest(handler, this);
		tasks.add(passwordService);

	}

	/**
	 * Every success id is treated as a finished change: the PushManager service is stopped before
	 * the activity finishes.
	 */
	@Override
	protected void onRequestSuccess(int id, String message) {
		loadingDialog.dismiss();
		BangToast.makeText(this, message, Toast.LENGTH_SHORT).show();
		PushManager.getInstance().stopService(getApplicationContext());
		finish();
	}

	@Override
	protected void onRequestFailed(int id, String message) {
		loadingDialog.dismiss();
		BangToast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button triggers submission; the base class still gets every click.
		switch (v.getId()) {
		case R.id.btn_comfirm:
			submitPasswordChange();
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.titleText.setText(R.string.title_activity_changepassword);
		AnalyticsTracker.getInstance().trackScreenById(R.string.title_activity_changepassword);
		addContentLayout(R.layout.activity_changepassword);
		oldPasswordInput = (EditText) findViewById(R.id.et_oldpassword);
		newPasswordInput = (EditText) findViewById(R.id.et_newpassword);
		confirmPasswordInput = (EditText) findViewById(R.id.et_comfirmpassword);
	}

}
