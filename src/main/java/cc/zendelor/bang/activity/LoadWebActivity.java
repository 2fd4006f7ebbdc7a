/*
 * Shows either a web page or a piece of HTML passed in the launching intent, with a title in the
 * header. The url extra wins when it is non-empty and goes through ServerConfig.rewrite; otherwise
 * the content extra is rendered as HTML. A progress dialog follows page loading and closes at 100
 * percent.
 */
package cc.zendelor.bang.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.ServerConfig;

public class LoadWebActivity extends BaseBangActivity {

    @InjectView(id = R.id.web_view)
    private WebView webView;

    @Override
    protected void requestSuccess(int requestCode, Object... params) {

    }

    @Override
    protected void requestFailure(int requestCode, Object... params) {

    }

    @Override
    protected void initModel() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        String htmlContent = getIntent().getStringExtra("content");
        headerTitle.setText(title);
        AnalyticsTracker.getInstance().trackScreen(title);
        setChildView(R.layout.act_web);
        webView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(url)) {
            webView.loadUrl(ServerConfig.rewrite(url));

        } else {
            // The prepended style caps images at 80% of the view width and scales their height to
            // keep the ratio. A null base URL is passed.
            webView.loadDataWithBaseURL(null, "<style>img{max-width:80%; height:auto;}</style>" + htmlContent,
                    "text/html", "UTF-8", null);
        }

        progressDialog.show();
        // Progress starts at zero, and the chrome client moves it with each onProgressChanged
        // callback.
        progressDialog.setProgress(0);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressDialog.setProgress(newProgress);
                if (100 == newProgress) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
