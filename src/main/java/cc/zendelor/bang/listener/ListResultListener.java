package cc.zendelor.bang.listener;

import cc.zendelor.bang.c.ResultListener2;

/**
 * 选择结果回调 (结果类型由使用处决定)
 */
public interface ListResultListener extends ResultListener2 {
}
