package cc.zendelor.bang.listener;

/**
 * 适配器事件监听的公共类型; 适配器按实际的子接口分发事件
 */
public interface AdapterListener<T> {
}
