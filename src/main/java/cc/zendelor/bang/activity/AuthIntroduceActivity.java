/*
 * Shows the bundled auth.html introduction in a WebView with caching off and a white background. A
 * loading dialog stays up until the page reports full progress. The agreement toggle starts
 * selected; tapping agree while it is selected opens the verification form and closes this screen,
 * and otherwise a toast asks the user to agree.
 */
package cc.zendelor.bang.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.R;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.widget.BangToast;

/**
 * 认证介绍
 *
 */
public class AuthIntroduceActivity extends BaseActivity {
	private WebView introWebView;
	private ImageView agreeCheck;

	
	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        header.titleText.setText(R.string.auth_introduce);
		AnalyticsTracker.getInstance().trackScreenById(R.string.auth_introduce);
		addContentLayout(R.layout.activity_auth_introduce);
		
		agreeCheck=(ImageView) findViewById(R.id.agree_check);
		agreeCheck.setSelected(true);
		introWebView = (WebView) findViewById(R.id.introduce_view);
		introWebView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        WebSettings webSettings = introWebView.getSettings();
        // The single-column layout fits the page content to the width of the view.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        introWebView.loadUrl("file:///android_asset/auth.html");
        loadingDialog.show();
        introWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress==100) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	@Override
	protected void onRequestSuccess(int requestCode, String result) {
		
	}

	@Override
	protected void onRequestFailed(int requestCode, String error) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.agree_check:
				agreeCheck.setSelected(!agreeCheck.isSelected());
				break;
			case R.id.agree:
				if (agreeCheck.isSelected()) {
					IntentNavigator.toAuth(AuthIntroduceActivity.this);
					// Finishing here means that going back from the form returns to the screen
					// before this introduction.
					finish();
				} else {
					BangToast.makeText(this, R.string.unagree_auth, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
		super.onClick(v);
	}
}
