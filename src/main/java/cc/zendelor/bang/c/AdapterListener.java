/*
 * Callback for a tapped list row, given its position and the tapped view.
 */
package cc.zendelor.bang.c;

import android.view.View;

/**
 * 列表项点击
 */
public interface AdapterListener<T> {

    void onItemClicked(int position, View view);
}
