/* Stand-in for the ShareSDK WeChat helper (not available here): the activity WeChat would start.
 * WeChat is not here; the request is read from the start intent the way the WeChat SDK bundles it
 * (_wxapi_command_type 3 = get message from WeChat, 4 = show message from WeChat; an app-extend
 * object's info in _wxappextendobject_extInfo), handed to the handler methods, and the screen closes. */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            switch (extras.getInt("_wxapi_command_type")) {
                case COMMAND_GETMESSAGE_FROM_WX:
                    onGetMessageFromWXReq(message(extras));
                    break;
                case COMMAND_SHOWMESSAGE_FROM_WX:
                    onShowMessageFromWXReq(message(extras));
                    break;
                default:
                    break;
            }
        }
        finish();
    }

    private static WXMediaMessage message(Bundle extras) {
        WXMediaMessage msg = new WXMediaMessage();
        if (extras.containsKey("_wxappextendobject_extInfo")) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = extras.getString("_wxappextendobject_extInfo");
            msg.mediaObject = object;
        }
        return msg;
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
