/*
 * Shows one help article. The "id" extra (0 if missing) is sent to HelpModel, and request 1025
 * returns a HelpInfo: its title goes into the header and its HTML body into a transparent WebView.
 * After that, the WebView's loading progress drives the progress dialog.
 */
package cc.zendelor.bang.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.HelpInfo;
import cc.zendelor.bang.order.HelpModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.InjectView;

public class HelpInfoActivity extends BaseBangActivity {

	@InjectView(id = R.id.web_view)
	private WebView webView;

	private HelpModel helpInfoModel;

	@Override
	protected void initModel() {
		helpInfoModel = new HelpModel(handler, modelSet);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.getInstance().trackScreenById(R.string.help_info);
		setChildView(R.layout.act_web);

		// Fully transparent, so the screen's background shows behind the article.
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		WebSettings webSettings = webView.getSettings();
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// JavaScript is turned on, so scripts inside the article body run.
		webSettings.setJavaScriptEnabled(true);

		int id = getIntent().getIntExtra("id", 0);
		progressDialog.show();
		helpInfoModel.loadHelpDetail(id);
	}

	@Override
	protected void requestFailure(int requestCode, Object... resultObjs) {
		progressDialog.dismiss();
		switch (requestCode) {
		case 1025:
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
		case 1025:
			HelpInfo helpInfo = (HelpInfo) resultObjs[1];
			headerTitle.setText(helpInfo.title);
			// The style prefix scales images down to at most 80% of the view's width while keeping
			// their aspect ratio.
			webView.loadDataWithBaseURL(null, "<style>img{max-width:80%; height:auto;}</style>"
					+ helpInfo.content, "text/html", "UTF-8", null);
			// Installed after the load starts; the dialog dismissed above receives progress
			// updates and is dismissed again at 100.
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					progressDialog.setProgress(newProgress);
					if (100 == newProgress) {
						progressDialog.dismiss();
					}
				}
			});
			break;
		default:
			break;
		}
	}

}
