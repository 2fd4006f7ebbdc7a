/*
 * Shows one message, whose id comes from the intent's id extra, as HTML in a WebView. The loading
 * dialog opens in onCreate, the request is sent in onResume and the dialog closes on either
 * result, so the message is fetched again on each resume.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.domain.Message;
import cc.zendelor.bang.request.IndexRequest;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.widget.BangToast;

/**
 * 查看内部消息界面
 */
public class ViewMessageActivity extends BaseActivity {

	private WebView contentWebView;
	private IndexRequest messageRequest;
	private String messageId;

	@Override
	protected void initData() {
		messageRequest = new IndexRequest(handler, this);
		tasks.add(messageRequest);
	}

	@Override
	protected void onRequestSuccess(int requestCode, String message) {

		loadingDialog.dismiss();
		switch (requestCode) {
			// message detail loaded
			case 259:
				Message detail = (Message) messageRequest.getResult(requestCode);
				// The content is loaded as UTF-8 HTML with an empty base URL; the result must not
				// be null.
				contentWebView.loadDataWithBaseURL("", detail.content, "text/html", "utf-8", null);
				break;

		}

	}

	@Override
	protected void onRequestFailed(int requestCode, String message) {
		loadingDialog.dismiss();
		BangToast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		header.titleText.setText(R.string.message_detail_title);
		AnalyticsTracker.getInstance().trackScreenById(R.string.message_detail_title);
		setContentLayout(R.layout.layout_message_detail_view);

		contentWebView = (WebView) findViewById(R.id.default_text);
		WebSettings settings = contentWebView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Caching is turned off for page loads.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		messageId = getIntent().getStringExtra("id");
		loadingDialog.show();

	}

	@Override
	protected void onResume() {
		// Each resume sends a new request, but the dialog is shown only once in onCreate.
		messageRequest.loadMessage(messageId, loginUser.userId);
		super.onResume();
	}

	public String getMessageId() {
		return messageId;
	}

	@Override
	public Object getCurrentId() {
		return getMessageId();
	}

}
