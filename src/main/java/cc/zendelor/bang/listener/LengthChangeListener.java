/*
 * Callback for when the input may have become empty or non-empty.
 */
package cc.zendelor.bang.listener;

/**
 * 输入长度变化: succeed 为 true 表示输入框不为空
 */
public interface LengthChangeListener {

    void onChange(boolean succeed);
}
