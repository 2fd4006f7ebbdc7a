/*
 * List adapter for SelectPopupWindow: shows each item of data as text in an item_select row and
 * sets the selected state on the row whose position equals popup.selectedPosition.
 */
package cc.zendelor.bang.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.zendelor.bang.R;

import java.util.List;

/**
 * 选择列表的一行: 显示条目文字, 选中的一行高亮
 */
class SelectAdapter<T> extends BaseAdapter {

    private final SelectPopupWindow<T> popup;
    private final Context context;
    private final List<T> data;

    SelectAdapter(SelectPopupWindow<T> popup, Context context, List<T> data) {
        this.popup = popup;
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and the cast needs item_select's root view to be a TextView.
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_select, parent, false));
        // String.valueOf shows any T as text, and a null item shows as null.
        text.setText(String.valueOf(getItem(position)));
        // The selected state is set on every bind, so a recycled row never keeps another
        // position's state.
        text.setSelected(position == popup.selectedPosition);
        return text;
    }
}
