package cc.zendelor.bang.adapter;

/**
 * 列表项点击 (可交给 SelectPopupWindow 和 listener.AdapterListener 的适配器)
 */
public interface AdapterListener<T> extends cc.zendelor.bang.c.AdapterListener<T>,
        cc.zendelor.bang.listener.AdapterListener<T> {
}
