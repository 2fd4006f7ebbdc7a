/*
 * Shows one system message as HTML in a WebView, titled from the "title" extra. The message is
 * fetched through MessageModel by the id in the "messageId" extra, and requestSuccess loads its
 * content into the page. The progress dialog follows the page's load progress and closes at 100.
 */
package cc.zendelor.bang.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Message;
import cc.zendelor.bang.order.MessageModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.InjectView;

/**
 * 系统消息界面
 */
public class SystemMsgActivity extends BaseBangActivity {

    @InjectView(id = R.id.web_view)
    private WebView webView;

    private MessageModel messageRequest;
    private Message message;

    @Override
    protected void initModel() {
        messageRequest = new MessageModel(handler, modelSet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setChildView(R.layout.act_web);

        // Opaque white, so the page background is white before any content arrives.
        webView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        WebSettings webseting = webView.getSettings();
        // 适应屏幕
        webseting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 编码统一utf-8大写
        webseting.setDefaultTextEncodingName("UTF-8");
        // 开启JavaScript支持
        webseting.setPluginState(WebSettings.PluginState.ON);
        webseting.setJavaScriptEnabled(true);

        // Shown here and again further down. It closes when load progress reaches 100 or when a
        // request result comes back.
        progressDialog.show();
        progressDialog.setProgress(0);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressDialog.setProgress(progress);
                if (100 == progress) {
                    progressDialog.dismiss();
                }
            }
        });

        // An id of 0 means no id was passed; in that case nothing is requested.
        int messageId = getIntent().getIntExtra("messageId", 0);
        String tip = getIntent().getStringExtra("title");

        headerTitle.setText(tip);
        // Tracked under the passed title rather than a string resource id.
        AnalyticsTracker.getInstance().trackScreen(tip);

        progressDialog.show();
        if (messageId != 0) {
            messageRequest.loadMessageDetail(messageId);
        }
    }

    @Override
    protected void requestFailure(int requestCode, Object... tips) {
        progressDialog.dismiss();
        switch (requestCode) {
            case 770:
                showMessage((String) tips[0]);
                break;
        }
    }

    @Override
    protected void requestSuccess(int requestCode, Object... data) {
        progressDialog.dismiss();
        switch (requestCode) {
            case 770:
                // The Message is taken from data[1]; data[0] is not read here.
                message = (Message) data[1];
                // The style caps images at 80% of the width and keeps their aspect ratio. The HTML
                // goes in as it is, not as a URL, so '#' and '%' in it stay text.
                webView.loadDataWithBaseURL(null, "<style>img{max-width:80%; height:auto;}</style>" + message.content,
                        "text/html", "UTF-8", null);
                break;
        }
    }
}
