/*
 * Long-press callback for a row, given its index and item, that returns a boolean.
 */
package cc.zendelor.bang.listener;

/**
 * 列表项长按
 */
public interface ItemLongClickListener<T> {

    boolean onItemLongClick(int index, T item);
}
