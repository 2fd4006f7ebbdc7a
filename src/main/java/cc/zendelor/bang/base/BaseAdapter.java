/*
 * Base adapter that shows a collection through one row layout. getView asks AdapterHolder for a
 * row, reusing convertView when one is given. It then calls convert so that the subclass fills the
 * row, and returns the holder's root view.
 */
package cc.zendelor.bang.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类：保存调用方传入的数据集合（不复制，调用方修改后 notifyDataSetChanged 即可），
 * 每行由 AdapterHolder 生成，子类在 convert 中填充
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	protected Context context;
	protected Collection<T> data;
	private int itemLayout;

	public BaseAdapter(Context context, Collection<T> data, int itemLayout) {
		this.context = context;
		this.data = data;
		this.itemLayout = itemLayout;
	}

	@Override
	public int getCount() {
		// Null data shows as zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		// The collection is cast to List here, so the data passed in must be a List even though
		// the field is declared as Collection; a Set throws ClassCastException.
		return ((List<T>) data).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterHolder holder = AdapterHolder.get(position, itemLayout, convertView, parent);
		convert(holder, getItem(position), position);
		return holder.getRootView();
	}

	public abstract void convert(AdapterHolder holder, T item, int position);
}
