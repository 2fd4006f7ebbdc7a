/*
 * Callback that receives push events, each as a PushType with string content.
 */
package cc.zendelor.bang.push;

/**
 * 推送监听
 */

public interface PushListener {
    void notifyPush(PushType type, String content);
}
