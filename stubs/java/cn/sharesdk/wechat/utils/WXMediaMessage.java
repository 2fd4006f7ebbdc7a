/* Stand-in for the ShareSDK WeChat helper (not available here): a message from WeChat. */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** The kinds of content a message can carry. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
