/*
 * Callback that receives a looked-up Location.
 */
package cc.zendelor.bang.listener;

import cc.zendelor.bang.domain.Location;

/**
 * 地址查询结果
 */
public interface LocationResultListener {

    void OnResult(Location location);
}
