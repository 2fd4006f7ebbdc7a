/*
 * Shows the installed version, asks UserModel for the latest one and reports whether a newer
 * release exists. The result arrives in requestSuccess under code 265 with the Version in args[1],
 * and that stored Version also gates the update dialog. The header's right button logs out.
 */
package cc.zendelor.bang.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Version;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.push.PushHelper;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.AppEnvironment;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.util.UpdateManager;

public class AboutUsActivity extends BaseBangActivity{

	@InjectView(id = R.id.new_version)
	private TextView newVersionText;

	@InjectView(id = R.id.current_version)
	private TextView currentVersionText;

	private Version version;

    private UserModel presenter;

	@Override
	protected void initModel() {
        presenter = new UserModel(handler, modelSet);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerTitle.setText(R.string.about_us);
        headerRight.setText(R.string.login_out);
		AnalyticsTracker.getInstance().trackScreenById(R.string.about_us);

		setChildView(R.layout.act_about);

		currentVersionText.setText("V" + AppEnvironment.getInstance().getVersionName());

		presenter.checkVersion();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.layout_connect:
				DialogHelper.getInstance().showTwoButtonDialog(this, getString(R.string.connect_us),
						getString(R.string.connect_service_tip), Gravity.CENTER, getString(R.string.deal),getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(which == DialogInterface.BUTTON_POSITIVE){
									IntentNavigator.callPhone(AboutUsActivity.this,getString(R.string.service_phone));
								}
								dialog.dismiss();
							}
						});
				break;

			case R.id.layout_version:
				// version stays null until request 265 succeeds, so taps before then, or after a
				// failed check, do nothing.
				if(null != version){
					UpdateManager.showUpdateDialog(this, version);
				}
				break;
			case R.id.header_right://退出登录
				// Logout order: the user cache is cleared, push stops, the server gets an empty
				// push token, then navigation leaves. loginUser is still the in-memory object, so
				// its userId remains readable after the cache is cleared.
				PrefsCache.getInstance().open("userCache").clear();
				PushHelper.getInstance().stopPush(this);
                presenter.uploadPushToken(loginUser.userId, "");
				IntentNavigator.logout(this);
				break;
		}
	}

	@Override
	protected void requestSuccess(int requestCode, Object... args) {
		switch (requestCode){
			case 265:
				version = (Version)args[1];
				// For example, a remote versionCode of 12 against an installed 11 shows
				// remote_new; an equal or lower code shows remote_old.
				if(version.versionCode > AppEnvironment.getInstance().getVersionCode()){
					newVersionText.setText(R.string.remote_new);
				} else {
					newVersionText.setText(R.string.remote_old);
				}
				break;
		}
	}

	@Override
	protected void requestFailure(int requestCode, Object... args) {

	}
}
