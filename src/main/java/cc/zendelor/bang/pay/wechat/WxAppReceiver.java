/*
 * Registers an app id with the WeChat SDK each time a broadcast is received; subclasses supply it
 * by assigning appId in setupAppId, which runs just before registration.
 */
package cc.zendelor.bang.pay.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 注册微信APP 软件ID
 */

public abstract class WxAppReceiver extends BroadcastReceiver {

    protected String appId;

    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        setupAppId();
        api.registerApp(appId);
    }

    public abstract void setupAppId();
}
