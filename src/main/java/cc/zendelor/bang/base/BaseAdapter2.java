/*
 * Base adapter for data-binding row layouts. getView gets a DataBindingHolder for layoutId, lets
 * the subclass bind the item in convert, and returns the holder's root view.
 */
package cc.zendelor.bang.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 使用DataBinding布局的适配器基类, 每一行由DataBindingHolder持有
 * 持有传入的数据集合本身, 调用者修改集合后 notifyDataSetChanged 即可刷新
 */
public abstract class BaseAdapter2<T> extends android.widget.BaseAdapter {
	protected Context context;
	protected Collection<T> data;
	protected int layoutId;

	public BaseAdapter2(Context context, Collection<T> data, int layoutId) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		// A List is indexed directly. Any other collection is walked from its iterator, so
		// position 3 calls next() four times and returns the fourth element in the collection's
		// iteration order.
		if (data instanceof List) {
			return ((List<T>) data).get(position);
		}
		Iterator<T> iterator = data.iterator();
		for (int i = 0; i < position; i++) {
			iterator.next();
		}
		return iterator.next();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataBindingHolder holder = DataBindingHolder.get(context, convertView, parent, layoutId, position);
		convert(holder, getItem(position), position);
		return holder.getRootView();
	}

	public abstract void convert(DataBindingHolder holder, T item, int position);
}
