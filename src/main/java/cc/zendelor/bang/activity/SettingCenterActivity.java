/*
 * Settings screen that shows the cache size, clears the cache, opens the about page and exits
 * after a confirmation. It sends no requests, so the request callbacks are left empty.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.CacheManager;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.callback.StoragePaths;

/**
 * 设置界面
 */
public class SettingCenterActivity extends BaseActivity {

	private TextView cacheSizeText;

	@Override
	protected void initData() {

	}

	@Override
	protected void onRequestSuccess(int requestCode, String message) {

	}

	@Override
	protected void onRequestFailed(int requestCode, String message) {

	}

	@Override
	public void onClick(View v) {

		switch(v.getId()) {

			case R.id.clear_data_button:
				// The size is read again after clearing, so the label shows what remains.
				StoragePaths.clearCache(this);
				cacheSizeText.setText(CacheManager.getInstance().getCacheSize(this));
				break;

			case R.id.about_us_button:
				IntentNavigator.toAboutUs(this);
				break;

			case R.id.exit_app_button:
				DialogHelper.getInstance().showConfirmDialog(this, R.string.exit_app_title, R.string.btn_ok_caption, R.string.btn_cancel_caption, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the confirm button's listener clears the user and exits the app.
						userManager.clear();
						exitApp();
					}
				});
				break;

		}

		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		header.titleText.setText(R.string.account_setting_system_button_caption);
		AnalyticsTracker.getInstance().trackScreenById(R.string.account_setting_system_button_caption);
		setContentLayout(R.layout.layout_setttings);

		cacheSizeText = (TextView) findViewById(R.id.clear_data_tips);
		// The cache size label is filled once when the screen is created.
		cacheSizeText.setText(CacheManager.getInstance().getCacheSize(this));

	}

}
