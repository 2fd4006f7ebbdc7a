/*
 * Row-click handler for SelectPopupWindow: passes the clicked item from popup.data to
 * setSelectedItem, then forwards the position and row view to adapterListener if one is set.
 */
package cc.zendelor.bang.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中一项: 记下选中项并通知 adapterListener
 */
class SelectItemClickListener<T> implements AdapterView.OnItemClickListener {

    private final SelectPopupWindow<T> popup;

    SelectItemClickListener(SelectPopupWindow<T> popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.setSelectedItem(popup.data.get(position));
        if (popup.adapterListener != null) {
            popup.adapterListener.onItemClicked(position, view);
        }
    }
}
