/*
 * Callback that receives one chosen result of type T.
 */
package cc.zendelor.bang.c;

/**
 * 选择结果回调
 */
public interface ResultListener2<T> {

    void OnResult(T result);
}
