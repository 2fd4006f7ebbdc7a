/*
 * Listener for a row click and for a click on one of the row's child views, given the child's id.
 */
package cc.zendelor.bang.listener;

/**
 * 列表项及其子控件的点击
 */
public interface AdapterEventListener<T> extends AdapterListener<T> {

    void onItemClick(int index, T obj);

    void onItemChildClick(int index, int id, T obj);
}
