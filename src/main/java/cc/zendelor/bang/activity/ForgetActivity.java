/*
 * Resets a password by phone. The code button checks the number and requests a code; after a
 * successful send a countdown keeps the button from being pressed again. Save checks all three
 * fields and sends the reset. Success for request sign 3 starts the countdown and success for sign
 * 4 closes the screen; failures only show the message. The countdown runnable reposts itself
 * through handler and shares the countdown field with it.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BlueBaseActivity;
import cc.zendelor.bang.request.UserInfoRequest;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.widget.BangToast;

public class ForgetActivity extends BlueBaseActivity {

	private EditText phoneInput;
	private EditText codeInput;
	private EditText passwordInput;

	Button sendCodeButton;

	private UserInfoRequest presenter;

	/**
	 * Checks phone, code and password in that order. The first empty one shows its prompt and
	 * stops; the request is sent only when all three are filled.
	 */
	private void resetPassword() {
		String phone = phoneInput.getText().toString();
		String code = codeInput.getText().toString();
		String password = passwordInput.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			BangToast.makeText(this, R.string.enter_phone, Toast.LENGTH_SHORT)
					.show();
		} else if (StringUtils.isEmpty(code)) {
			BangToast.makeText(this, R.string.enter_code, Toast.LENGTH_SHORT)
					.show();
		} else if (StringUtils.isEmpty(password)) {
			BangToast.makeText(this, R.string.enter_password,
					Toast.LENGTH_SHORT).show();
		} else {
			loadingDialog.setMessageRes(R.string.please_wait).show();
			presenter.resetPassword(phone, code, password);
		}
	}

	@Override
	protected void initData() {
		presenter = new UserInfoRequest(handler, this);
		tasks.add(presenter);
	}

	/**
	 * Seconds left on the resend countdown. It is reset to 60 at the end, so the next send starts
	 * a full countdown again.
	 */
	int countdown = 60;
	private Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
			// Each tick decrements, updates the label and reposts itself after 1000 ms. Once at
			// zero, the count resets to 60 and the button becomes clickable again.
			if (countdown <= 0) {
				countdown = 60;
				sendCodeButton.setText(R.string.get_code);
				sendCodeButton.setOnClickListener(ForgetActivity.this);
			} else {
				countdown--;
				// Writes the count into "#seconds#" as two digits, e.g. 9 shows as "09" and 45 as
				// "45".
				sendCodeButton.setText(getString(R.string.get_code_repeat)
						.replaceFirst(
								"#seconds#",
								(countdown < 10 ? "0".concat(String
										.valueOf(countdown)) : String
										.valueOf(countdown))));
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onRequestSuccess(int requestSign, String msg) {
		loadingDialog.dismiss();
		switch (requestSign) {
		case 3:
			BangToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			// Dropping the click listener keeps the button inert. The first tick runs immediately
			// and shows 59; after about 60 one-second ticks the count reaches 0 and the next tick
			// restores the label and listener.
			sendCodeButton.setOnClickListener(null);
			handler.post(countdownTask);
			break;
		case 4:
			BangToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	@Override
	protected void onRequestFailed(int requestSign, String msg) {
		loadingDialog.dismiss();
		switch (requestSign) {
		case 3: {
			BangToast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
			break;
		case 4:
			BangToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.get_code_button:
			String phone = phoneInput.getText().toString();
			// The number must pass StringUtils.isMobile before a code is requested; otherwise only
			// the phone prompt is shown.
			if (StringUtils.isMobile(phone)) {
				loadingDialog.setMessageRes(R.string.please_wait).show();
				presenter.sendCode(phone, 1);
			} else
				BangToast.makeText(this, R.string.enter_phone,
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.save:
			resetPassword();
			break;
		}
		// Runs after the cases above for every click, so the base class still handles its own
		// views.
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBodyLayout(R.layout.forget);
		AnalyticsTracker.getInstance().trackScreenById(R.string.forget_password);
		phoneInput = (EditText) findViewById(R.id.phone);
		codeInput = (EditText) findViewById(R.id.code);
		passwordInput = (EditText) findViewById(R.id.password);
		sendCodeButton = (Button) findViewById(R.id.get_code_button);
	}
}
