/*
 * Logs a user in either by phone number and SMS verification code (quick mode, loginMode 0) or by
 * account and password (mode 1). Two ValueCallback watchers on the text fields turn the get-code
 * and login buttons on or off. They do this by attaching or removing this activity as the click
 * listener and by switching the background between blue and grey. Sending a code starts a
 * 30-second countdown driven by handler posts, during which a not-received button appears.
 * Requests go through UserModel, and their results are handled by request code in requestSuccess
 * and requestFailure; a successful login stores the user as JSON and routes onward.
 */
package cc.zendelor.bang.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.callback.ValueCallback;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.Checks;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.view.BangEditText;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends BaseBangActivity {
    @InjectView(id = R.id.quick_layout)
    private LinearLayout quickLayout;

    @InjectView(id = R.id.password_layout)
    private LinearLayout passwordLayout;

    @InjectView(id = R.id.quick_line)
    private ImageView quickLine;

    @InjectView(id = R.id.password_line)
    private ImageView passwordLine;

    @InjectView(id = R.id.btn_getVerify)
    private Button getVerifyButton;

    @InjectView(id = R.id.btn_login)
    private Button loginButton;

    @InjectView(id = R.id.btn_quick, clickable = true)
    private Button quickButton;

    @InjectView(id = R.id.btn_password, clickable = true)
    private Button passwordButton;

    @InjectView(id = R.id.btn_unReceive, clickable = true)
    private Button unReceiveButton;

    @InjectView(id = R.id.account)
    private BangEditText accountEdit;

    @InjectView(id = R.id.verify_code)
    private BangEditText verifyCodeEdit;

    @InjectView(id = R.id.user_account)
    private BangEditText userAccountEdit;

    @InjectView(id = R.id.user_password)
    private BangEditText userPasswordEdit;

    private UserModel loginPresenter;

    /**
     * False while a countdown runs. The phone watcher enables the get-code button only while this
     * is true.
     */
    private boolean canGetVerify = true;

    /**
     * Seconds left before another code may be requested; set back to 30 when the countdown
     * finishes.
     */
    private int countdown = 30;

    /**
     * 0 selects quick login by SMS code and 1 selects password login. submitLogin reads it to pick
     * the fields and the model call.
     */
    private int loginMode = 0;

    /**
     * Attached to both quick-mode fields, so an edit to either one checks both again. The get-code
     * button is enabled only for an 11-character phone while no countdown runs. Any other state,
     * including an edit made during the countdown, cancels the pending tick, restores the button
     * label, hides the not-received button and greys the button out.
     */
    private ValueCallback phoneTextWatcher = new ValueCallback() {
        @Override
        public void onValue(String value, int maxLength, int length) {
            String phone = accountEdit.getText().toString();
            String verify = verifyCodeEdit.getText().toString();

            if (StringUtils.isNotBlank(phone) && phone.length() == 11 && canGetVerify) {
                getVerifyButton.setOnClickListener(LoginActivity.this);
                getVerifyButton.setBackgroundResource(R.drawable.fillet_blue);

            } else {
                handler.removeCallbacks(countdownRunnable);
                canGetVerify = true;
                getVerifyButton.setText(R.string.get_verify);
                unReceiveButton.setVisibility(View.GONE);
                getVerifyButton.setOnClickListener(null);
                getVerifyButton.setBackgroundResource(R.drawable.fillet_grey);
            }

            // Login needs an 11-character phone and a 4-character code. For example, 11 and 3
            // characters leave the button grey with no listener.
            if (StringUtils.isNotBlank(phone) && StringUtils.isNotBlank(verify) && phone.length() == 11 && verify.length() == 4) {
                loginButton.setBackgroundResource(R.drawable.fillet_blue);
                loginButton.setOnClickListener(LoginActivity.this);

            } else {
                loginButton.setBackgroundResource(R.drawable.fillet_grey);
                loginButton.setOnClickListener(null);
            }
        }
    };

    private ValueCallback passwordTextWatcher = new ValueCallback() {
        @Override
        public void onValue(String value, int maxLength, int length) {
            String account = userAccountEdit.getText().toString();
            String password = userPasswordEdit.getText().toString();
            // Password login needs an 11-character account and a password of at least six
            // characters.
            if (StringUtils.isNotBlank(account) && StringUtils.isNotBlank(password) && account.length() == 11 && password.length() >= 6) {
                loginButton.setBackgroundResource(R.drawable.fillet_blue);
                loginButton.setOnClickListener(LoginActivity.this);

            } else {
                loginButton.setBackgroundResource(R.drawable.fillet_grey);
                loginButton.setOnClickListener(null);
            }
        }
    };

    /**
     * Each run shows the remaining seconds, so 30 displays as 30s, then posts itself again one
     * second later and decrements. The not-received button appears once the value is 20 or below,
     * about ten seconds in. The run that finds zero restores the label, enables the button again
     * and resets the counter to 30 without posting.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                if (countdown <= 20) {
                    unReceiveButton.setVisibility(View.VISIBLE);

                } else {
                    unReceiveButton.setVisibility(View.GONE);
                }

                canGetVerify = false;
                getVerifyButton.setOnClickListener(null);
                getVerifyButton.setBackgroundResource(R.drawable.fillet_grey);
                getVerifyButton.setText(String.format("%1$ss", countdown));
                handler.postDelayed(this, 1000L);
                countdown--;

            } else {
                canGetVerify = true;
                getVerifyButton.setText(R.string.get_verify);
                handler.removeCallbacks(this);
                getVerifyButton.setBackgroundResource(R.drawable.fillet_blue);
                getVerifyButton.setOnClickListener(LoginActivity.this);
                countdown = 30;
            }
        }
    };

    /**
     * The countdown starts as soon as the request is sent, without waiting for a reply. The
     * progress dialog is closed in requestSuccess and requestFailure.
     */
    private void requestVerifyCode() {
        String phone = accountEdit.getText().toString().trim();
        progressDialog.setMessageRes(R.string.wait_for_verify_code).show();
        handler.post(countdownRunnable);

        loginPresenter.sendSmsCode(phone, 1, 1);
    }

    /**
     * Entering quick mode clears the password-mode fields. Entering password mode clears the
     * quick-mode fields. In both cases the login button stays disabled until a
     * watcher enables it again.
     */
    private void switchLoginMode(int viewId) {
        if (viewId == R.id.btn_quick) {
            loginMode = 0;
            userAccountEdit.setText("");
            userPasswordEdit.setText("");
            quickLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            quickButton.setTextColor(getResources().getColor(R.color.text_black));
            passwordButton.setTextColor(getResources().getColor(R.color.grey));
            quickLine.setBackgroundColor(getResources().getColor(R.color.blue));
            passwordLine.setBackgroundColor(getResources().getColor(R.color.grey));

        } else {
            loginMode = 1;
            accountEdit.setText("");
            verifyCodeEdit.setText("");
            passwordLayout.setVisibility(View.VISIBLE);
            quickLayout.setVisibility(View.GONE);
            quickButton.setTextColor(getResources().getColor(R.color.grey));
            passwordButton.setTextColor(getResources().getColor(R.color.text_black));
            passwordLine.setBackgroundColor(getResources().getColor(R.color.blue));
            quickLine.setBackgroundColor(getResources().getColor(R.color.grey));
        }

        loginButton.setBackgroundResource(R.drawable.fillet_grey);
        loginButton.setOnClickListener(null);
    }

    private void submitLogin(){
        progressDialog.setMessageRes(R.string.committing).show();
        // Fields are read as typed, without trimming, from the layout of the current mode.
        if (loginMode == 0) {
            String account = accountEdit.getText().toString();
            String verifyCode = verifyCodeEdit.getText().toString();
            loginPresenter.quickLogin(account, verifyCode);

        } else {
            String account = userAccountEdit.getText().toString();
            String password = userPasswordEdit.getText().toString();
            loginPresenter.loginWithPassword(account, password);
        }
    }

    @Override
    protected void requestSuccess(int requestCode, Object... params) {
        progressDialog.dismiss();
        switch (requestCode) {
            // Code 256 answers a code request. When params[1] is 1, the message in params[0] is
            // shown; otherwise a fixed prompt from resources is shown.
            case 256:
                if (1 == (Integer) params[1]) {
                    showMessage((String) params[0]);

                } else {
                    showMessage(R.string.listen_verify_code);
                }
                break;

            // Both login codes are handled alike: params[0] is a message and params[1] the
            // LoginUser. The user is kept on the activity, saved as JSON under login_user in the
            // userCache prefs, and used for routing.
            case 257:
            case 258:

                showMessage((String)params[0]);
                this.loginUser = (LoginUser) params[1];
                PrefsCache.getInstance().open("userCache").put("login_user",
                        GsonUtil.toJson(loginUser));
                IntentNavigator.routeByUser(this, loginUser);
                break;
        }
    }

    @Override
    protected void requestFailure(int requestCode, Object... params) {
        // Each listed failure code carries its message in params[0]; other codes only close the
        // dialog.
        progressDialog.dismiss();
        switch (requestCode) {
            case 256:
            case 257:
            case 258:
                showMessage((String) params[0]);
                break;
        }
    }

    @Override
    protected void initModel() {
        // The model is given the activity's handler and modelSet.
        loginPresenter = new UserModel(handler, modelSet);
    }

    @Override
    public void onBackPressed() {
        // Back calls appExit instead of the default back behaviour; the left header button is also
        // hidden in onCreate.
        appExit();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.header_right:
                // The register screen opens with 0 here and with 1 for the forgotten-password
                // button.
                IntentNavigator.toRegister(this, 0);
                break;

            case R.id.btn_quick:
            case R.id.btn_password:
                switchLoginMode(view.getId());
                break;

            case R.id.btn_getVerify:
                requestVerifyCode();
                break;

            case R.id.btn_unReceive:
                // The phone is captured as final, so the dialog sends the code to the number shown
                // in its message even if the field changes later. Only the positive button sends a
                // request, with 2 as the second argument instead of 1; either button dismisses the
                // dialog.
                final String phone = accountEdit.getText().toString().trim();
                DialogHelper.getInstance().showTwoButtonDialog(this, getString(R.string.tip), String.format(getString(R.string.audio_message), phone), Gravity.CENTER, getString(R.string.ok), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    loginPresenter.sendSmsCode(phone, 2, 1);
                                }
                                dialog.dismiss();
                            }
                        });
                break;

            case R.id.btn_forgetPwd:
                IntentNavigator.toRegister(this, 1);
                break;

            case R.id.btn_login:
                submitLogin();
                break;

            case R.id.login_agreement:
                // Opens the agreement page by URL, with its title and no HTML content.
                IntentNavigator.toLoadWeb(this,"http://www.app-host.example/Webapp/Index/zcxy",getString(R.string.login_agreement),null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance().trackScreenById(R.string.login);
        setChildView(R.layout.act_login);
        headerTitle.setText(R.string.login);

        headerRight.setText(R.string.register_now);
        headerLeft.setVisibility(View.GONE);

        // The header button text size is set in raw pixels, 28 px, not in scaled units.
        headerRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28.0F);
        Checks.applyStyle(headerRight);

        // Each mode's two fields share one watcher, so changing either field checks that mode's
        // buttons again.
        accountEdit.setLengthChangerListener(phoneTextWatcher);
        verifyCodeEdit.setLengthChangerListener(phoneTextWatcher);
        userAccountEdit.setLengthChangerListener(passwordTextWatcher);
        userPasswordEdit.setLengthChangerListener(passwordTextWatcher);
    }
}
