/*
 * Kinds of push event passed to PushListener.notifyPush, either TOKEN or CONTENT.
 */
package cc.zendelor.bang.push;

/**
 * 推送类型
 */

public enum PushType {
    TOKEN, CONTENT
}
