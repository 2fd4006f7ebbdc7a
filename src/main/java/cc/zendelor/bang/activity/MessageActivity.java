package cc.zendelor.bang.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.annotation.ViewInject;
import cc.zendelor.bang.base.BaseActivity;
import cc.zendelor.bang.bean.Message;
import cc.zendelor.bang.presenter.MessagePresenter;
import cc.zendelor.bang.util.PageTracker;
import cc.zendelor.bang.widget.BangToast;

public class MessageActivity extends BaseActivity {

    @ViewInject(id = R.id.content)
    private WebView contentWebView;

    private MessagePresenter messagePresenter;

    private Message message;

    private void showContent() {
        contentWebView.setBackgroundColor(Color.parseColor("#00000000"));
        WebSettings settings = contentWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        contentWebView.loadData("<style>img{max-width:80%; height:auto;}</style>"+message.content, "text/html; charset=UTF-8", null);
        progressDialog.show();
        progressDialog.setProgress(0);
        contentWebView.setWebChromeClient(new MessageWebChromeClient(this));
    }

    @Override
    protected void initPresenter() {
        messagePresenter = new MessagePresenter(dataListener);
    }

    @Override
    protected void onDataSuccess(int type, Object... data) {
        switch (type) {
            case 769:
                message = (Message) data[2];
                showContent();
                break;
        }
    }

    @Override
    protected void onDataError(int type, Object... data) {
        switch (type) {
            case 769:
                BangToast.makeText(this, (String) data[0], Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.message_detail);
        PageTracker.getInstance().trackPage(R.string.message_detail);
        setContentLayout(R.layout.activity_message);
        int messageId = getIntent().getIntExtra("messageId", 0);
        if (messageId != 0) {
            messagePresenter.loadMessage(messageId);
        }
    }
}
