/*
 * Mirrors the WebView's load progress, from 0 to 100, on the activity's progress dialog and
 * dismisses the dialog once the page reports 100.
 */
package cc.zendelor.bang.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 消息内容加载进度
 */
class MessageWebChromeClient extends WebChromeClient {
    private final MessageActivity activity;

    MessageWebChromeClient(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressDialog.setProgress(newProgress);
        if (newProgress >= 100) {
            activity.progressDialog.dismiss();
        }
    }
}
