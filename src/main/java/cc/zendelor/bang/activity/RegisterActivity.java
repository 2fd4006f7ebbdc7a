/*
 * One screen serves both sign-up and password reset, chosen by the "type" extra. Length callbacks
 * on the four fields turn the verify-code and submit buttons on and off. Tapping the verify button
 * posts a countdown on the handler and requests an SMS code. Partway through the countdown, a
 * second button appears that asks for the code by voice instead. Results come back by request id:
 * 256 for a code sent, 259 for registration and 260 for a reset. The countdown task and the
 * account watcher share canGetVerifyCode and countdownSeconds.
 */
package cc.zendelor.bang.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.callback.ValueCallback;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.view.BangEditText;

import org.apache.commons.lang3.StringUtils;

/**
 * 注册和找回密码
 *
 */
public class RegisterActivity extends BaseBangActivity {

	@InjectView(id = R.id.btn_register)
	private Button registerButton;
	@InjectView(id = R.id.btn_getVerify)
	private Button getVerifyButton;
    @InjectView(id = R.id.btn_unReceive, clickable = true)
    private Button unReceiveButton;
	@InjectView(id = R.id.account)
	private BangEditText accountEdit;
	@InjectView(id = R.id.verify_code)
	private BangEditText verifyCodeEdit;
	@InjectView(id = R.id.password)
	private BangEditText passwordEdit;
	@InjectView(id = R.id.password_config)
	private BangEditText passwordConfigEdit;
	@InjectView(id = R.id.server_agreement_layout)
	private RelativeLayout agreementLayout;
	
	private UserModel accountModel;
	
	/**
	 * Any value other than 0 from the "type" extra selects the reset flow.
	 */
	private int accountType; // 0 注册 ; 1 找回密码.
	private boolean canGetVerifyCode = true; // 是否可以获取验证码.
    /**
     * Counts down once per tick and is set back to 30 only when a countdown runs to zero.
     */
    private int countdownSeconds = 30;
	/**
	 * Attached only to the account field. It controls the verify button and then re-runs the form
	 * check.
	 */
	private ValueCallback accountWatcher = new ValueCallback() {

		@Override
		public void onValue(String value, int maxLength, int length) {
			// The button is enabled only for an 11-character account that passes isNotBlank, and only
			// while no countdown is running. Any account edit during a countdown lands in the else
			// branch, because canGetVerifyCode is false. That stops the countdown and hides the
			// unReceive button. The button stays grey until the next edit.
			String account = accountEdit.getText().toString();
			if (StringUtils.isNotBlank(account) && account.length() == 11 && canGetVerifyCode) {
				getVerifyButton.setOnClickListener(RegisterActivity.this);
				getVerifyButton.setBackgroundResource(R.drawable.fillet_blue);
			} else {
				handler.removeCallbacks(countdownTask);
                canGetVerifyCode = true;
                getVerifyButton.setText(R.string.get_verify);
                unReceiveButton.setVisibility(View.GONE);
				getVerifyButton.setOnClickListener(null);
				getVerifyButton.setBackgroundResource(R.drawable.fillet_grey);
			}
			// The account is one of the register form's fields too.
			formWatcher.onValue(value, maxLength, length);
		}
	};
	/**
	 * Attached to the code and both password fields, and called from accountWatcher for the
	 * account field.
	 */
	private ValueCallback formWatcher = new ValueCallback() {

		@Override
		public void onValue(String value, int maxLength, int length) {
			
			// The register button is enabled only when all four fields pass isNotBlank: account exactly
			// 11 characters, code exactly 4, both passwords at least 6. Whether the passwords
			// match is checked only on click.
			String account = accountEdit.getText().toString();
			String verifyCode = verifyCodeEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			String _password = passwordConfigEdit.getText().toString();
			
			if (StringUtils.isNotBlank(account) && StringUtils.isNotBlank(verifyCode) && StringUtils.isNotBlank(password) && StringUtils.isNotBlank(_password) && account.length() == 11 && verifyCode.length() == 4 && password.length() >= 6 && _password.length() >= 6) {
				registerButton.setBackgroundResource(R.drawable.fillet_blue);
				registerButton.setOnClickListener(RegisterActivity.this);
			} else {
				registerButton.setBackgroundResource(R.drawable.fillet_grey);
				registerButton.setOnClickListener(null);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setChildView(R.layout.act_register);
		accountType = getIntent().getIntExtra("type", 0);
		// In reset mode the agreement row is hidden and the submit button reads as reset.
		if (accountType == 0) {
			// 注册
			headerTitle.setText(R.string.register_now);
            AnalyticsTracker.getInstance().trackScreenById(R.string.register_now);
			registerButton.setText(R.string.register);
		} else {
			// 找回密码
			headerTitle.setText(R.string.reset_password);
			agreementLayout.setVisibility(View.GONE);
            AnalyticsTracker.getInstance().trackScreenById(R.string.reset_password);
			registerButton.setText(R.string.reset);
		}
		accountEdit.setLengthChangerListener(accountWatcher);
		verifyCodeEdit.setLengthChangerListener(formWatcher);
		passwordEdit.setLengthChangerListener(formWatcher);
		passwordConfigEdit.setLengthChangerListener(formWatcher);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		switch (view.getId()) {
		case R.id.btn_getVerify:
			String account = accountEdit.getText().toString().trim();
			// The progress dialog is dismissed by requestSuccess or requestFailure, whichever
			// answers.
			progressDialog.setMessageRes(R.string.wait_for_verify_code).show();
            // The first tick greys the button and removes its click listener, so no second request
            // can be sent until the countdown ends.
            handler.post(countdownTask);
			if (accountType == 0) {
				// The second argument is 1 here and 2 from the voice dialog. requestSuccess reads
				// it back as result[1] to choose its message. The third argument is 2 when
				// registering and 3 when resetting.
				accountModel.sendSmsCode(account, 1, 2);
			} else {
				accountModel.sendSmsCode(account, 1, 3);
			}
			break;
		case R.id.login_agreement:
			IntentNavigator.toLoadWeb(this, "http://www.helpcenter.example/Webapp/Index/zcxy", getString(R.string.login_agreement), null);
			break;
		case R.id.btn_unReceive:
			// Declared final because the dialog listener below captures it.
			final String account2 = accountEdit.getText().toString().trim();
            DialogHelper.getInstance().showTwoButtonDialog(this, getString(R.string.tip), String.format(getString(R.string.audio_message), account2), Gravity.CENTER, getString(R.string.ok), getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only OK sends the request.
                            // Cancel just dismisses.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                if (accountType == 0) {
                                    accountModel.sendSmsCode(account2, 2, 2);
                                } else {
                                    accountModel.sendSmsCode(account2, 2, 3);
                                }
                            }
                            dialog.dismiss();
                        }
                    });

            break;
		case R.id.btn_register:
			// Reuses the account variable declared in the first case, since all cases share one
			// scope. Only the account is trimmed; the code and passwords are sent as typed.
			account = accountEdit.getText().toString().trim();
			String verifyCode = verifyCodeEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			String _password = passwordConfigEdit.getText().toString();
			// On a mismatch, nothing is sent and no progress dialog is shown.
			if (password.equals(_password)) {
				if (accountType == 0) {
					// 注册
					progressDialog.setMessageRes(R.string.committing).show();
					accountModel.register(account, password, verifyCode);
				} else {
					// 重设密码
					progressDialog.setMessageRes(R.string.committing).show();
					accountModel.resetPassword(account, password, verifyCode);
				}
			} else {
				showMessage(R.string.pwd_not_equal);
			}
			break;
		}
	}

	@Override
	protected void initModel() {
		// accountModel stays null until this runs, and every request in onClick goes through it.
		accountModel = new UserModel(handler, modelSet);
	}

	@Override
	protected void requestSuccess(int what, Object... result) {
		progressDialog.dismiss();
		
		switch (what) {
		// 发送验证码
		case 256:
			// Gain type 1, the SMS path, shows the server's message; any other value shows the
			// prompt to listen for a voice code.
			int gainType = (Integer) result[1];
            if (gainType == 1) {
                showMessage((String) result[0]);
            } else {
                showMessage(R.string.listen_verify_code);
            }
			break;
		// 注册成功
		case 259:
			showMessage(R.string.register_success);
			// 注册成功自动登录. 跳转.
            loginUser = (LoginUser) result[1];
            // 更新到Prefs
            PrefsCache.getInstance().open("userCache").put("login_user", GsonUtil.toJson(loginUser));
			IntentNavigator.routeByUser(this, loginUser);
			break;
		// 重设密码成功
		case 260:
			showMessage((String) result[0]);
			// After a successful reset the screen closes back to the previous one.
			onBackPressed();
			break;
		}
	}
	
	@Override
	protected void requestFailure(int what, Object... error) {
		// For all three request ids, error[0] is expected to be a String message.
		progressDialog.dismiss();
		
		switch (what) {
		// 发送验证码
		case 256:
			showMessage((String) error[0]);
			break;
		// 注册失败
		case 259:
			showMessage((String) error[0]);
			break;
		// 重设密码失败
		case 260:
			showMessage((String) error[0]);
			break;
		}
	}

    /**
     * Example: after a tap it shows "30s" and decrements to 29, and so on down to "1s" and 0. The
     * next tick restores the button and resets the count to 30. The voice button appears from
     * "20s" onward, about ten seconds after the tap. The else branch leaves that button's
     * visibility as it was.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds > 0) {
                if (countdownSeconds <= 20) {
                    unReceiveButton.setVisibility(View.VISIBLE);
                } else {
                    unReceiveButton.setVisibility(View.GONE);
                }
                canGetVerifyCode = false;
                getVerifyButton.setOnClickListener(null);
                getVerifyButton.setBackgroundResource(R.drawable.fillet_grey);
                getVerifyButton.setText(String.format("%1$ss", countdownSeconds));
                // 设置1秒后执行任务
                handler.postDelayed(this, 1000);
                countdownSeconds--;
            } else {
                canGetVerifyCode = true;
                getVerifyButton.setText(R.string.get_verify);
                // Clears any pending copy of this task so the finished countdown cannot tick
                // again.
                handler.removeCallbacks(this);
                getVerifyButton.setBackgroundResource(R.drawable.fillet_blue);
                getVerifyButton.setOnClickListener(RegisterActivity.this);
                countdownSeconds = 30;
            }
        }
    };
}
