/*
 * Shows one message's HTML content in a WebView. onCreate asks MessagePresenter for the message
 * whose id came in the intent. A type 769 success stores the Message and renders it, while a
 * failure shows the returned text as a toast.
 */
package cc.zendelor.bang.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Message;
import cc.zendelor.bang.presenter.MessagePresenter;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.widget.BangToast;

public class MessageActivity extends BaseBangActivity {

    @InjectView(id = R.id.content)
    private WebView contentWebView;

    private MessagePresenter messagePresenter;

    private Message message;

    private void showContent() {
        // "#00000000" has zero alpha, so the WebView background is fully transparent and the
        // layout behind it shows through.
        contentWebView.setBackgroundColor(Color.parseColor("#00000000"));
        WebSettings settings = contentWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        // A style rule is prepended so images scale to at most 80% of the width while keeping
        // their aspect ratio.
        contentWebView.loadDataWithBaseURL(null, "<style>img{max-width:80%; height:auto;}</style>"+message.content, "text/html", "UTF-8", null);
        // The dialog starts at zero; any progress updates come through the chrome client set on
        // the next line.
        progressDialog.show();
        progressDialog.setProgress(0);
        contentWebView.setWebChromeClient(new MessageWebChromeClient(this));
    }

    @Override
    protected void initModel() {
        messagePresenter = new MessagePresenter(handler, modelSet);
    }

    @Override
    protected void requestSuccess(int type, Object... data) {
        switch (type) {
            case 769:
                message = (Message) data[2];
                showContent();
                break;
        }
    }

    @Override
    protected void requestFailure(int type, Object... data) {
        switch (type) {
            case 769:
                BangToast.makeText(this, (String) data[0], Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerTitle.setText(R.string.message_detail);
        AnalyticsTracker.getInstance().trackScreenById(R.string.message_detail);
        setChildView(R.layout.activity_message);
        int messageId = getIntent().getIntExtra("messageId", 0);
        // An id of 0, which is also the default when the extra is missing, means no request is
        // made and the page stays empty.
        if (messageId != 0) {
            messagePresenter.loadMessage(messageId);
        }
    }
}
