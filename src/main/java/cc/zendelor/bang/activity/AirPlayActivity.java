/*
 * Hosts a payment page in a WebView with the header hidden. onCreate reads the url, payment_id and
 * issue extras and builds the page address on either the stable host or the main host, chosen by
 * ServerConfig.useStableServer. It passes that address through ServerConfig.rewrite and loads it.
 * A chrome client checks every page that finishes loading: reaching the chosen host's payment page
 * shows a failure dialog that closes the activity on OK, and reaching the partner's success page
 * opens the issue detail with the issue extra.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.IssueBean;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.ServerConfig;

public class AirPlayActivity extends BaseActivity {
	WebView webView;
	private String url;
	private String paymentId;
	IssueBean issue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.titleText.setText(R.string.issue_pay_head_title);
		header.headerLayout.setVisibility(View.GONE);
		AnalyticsTracker.getInstance().trackScreenById(R.string.issue_pay_head_title);
		addContentLayout(R.layout.activity_airplay);
		// The url extra goes straight after the host and payment_id is joined with '&', so the
		// query is only well formed if the url extra already holds a '?'. A missing extra is
		// concatenated as the text null.
		url = getIntent().getStringExtra("url");
		paymentId=getIntent().getStringExtra("payment_id");
		issue=(IssueBean) getIntent().getSerializableExtra("issue");
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);// 支持js
		settings.setBuiltInZoomControls(true);// 支持缩放
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollbarOverlay(false);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// 根据当前环境选择服务器地址
		if (ServerConfig.useStableServer) {
			webView.loadUrl(ServerConfig.rewrite("https://stable.service.example/"+url+"&payment_id="+paymentId));
		}else {
			webView.loadUrl(ServerConfig.rewrite("https://www.service.example/"+url+"&payment_id="+paymentId));
		}
		
		// Returning false lets the WebView follow every link itself, so redirects in the payment
		// flow stay in this view and still reach the progress check below.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 marks a finished load. The current URL is compared by exact string
				// equality with the rewritten addresses, so any extra query or trailing slash
				// matches neither branch and nothing happens.
				if(newProgress==100){
					if(ServerConfig.rewrite((ServerConfig.useStableServer ? "https://stable.service.example" : "https://www.service.example")+"/pay/payment").equals(view.getUrl())){
						DialogHelper.getInstance().showMessageDialog(AirPlayActivity.this,
								R.string.wechat_pay_faild_title,
								R.string.wechat_pay_faild_tip,
								R.string.ok,
								new OnClickListener() {

									@Override
									public void onClick(View view) {
										finish();
									}
								});
						}else if (ServerConfig.rewrite("http://www.pay-partner.example/pay/wechat_success").equals(view.getUrl())) {
							// This branch only navigates; the activity is not finished here.
							IntentNavigator.toIssueDetail(AirPlayActivity.this, "paid", issue);										
						}
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onRequestSuccess(int requestCode, String result) {

	}

	@Override
	protected void onRequestFailed(int requestCode, String error) {

	}

	/**
	 * 显示支付结果弹窗，确认后关闭页面
	 */
	final void showAlipayDialog() {
		DialogHelper.getInstance().showMessageDialog(this,
				R.string.ali_pay_success_title,
				R.string.ali_pay_success_tip,
				R.string.ok,
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});
	}
	/**
	 * 显示支付结果弹窗，确认后关闭页面
	 */
	final void showWechatDialog(){
		DialogHelper.getInstance().showMessageDialog(this,
				R.string.wechat_pay_success_title,
				R.string.wechat_pay_success_tip,
				R.string.ok,
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});
	
	}
}
