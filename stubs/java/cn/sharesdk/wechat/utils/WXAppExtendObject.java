/* Stand-in for the ShareSDK WeChat helper (not available here): app-defined message content. */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
