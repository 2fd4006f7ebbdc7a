/*
 * Holder for list rows built with Android data binding. get inflates the layout through
 * DataBindingUtil for a new row, keeps the binding and its root, and tags the root with the
 * holder; a recycled convertView gives back its stored holder from the tag.
 */
package cc.zendelor.bang.base;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zendelor.bang.util.Checks;

public class DataBindingHolder {
	private ViewDataBinding binding;// databinding
	private int position;// 当前行
	private View rootView;// 根布局

	/**
	 * 用于ListView的view重用模式
	 * 
	 * @param context
	 */
	private DataBindingHolder(Context context, ViewGroup parent,
			int resLayout, int position) {
		binding = DataBindingUtil.inflate(LayoutInflater.from(context),
				resLayout, parent, false);
		rootView = binding.getRoot();
		Checks.checkNotNull(rootView);
		this.position = position;
		rootView.setTag(this);
	}

	/**
	 * convertView must come from this class, since its tag is cast back to DataBindingHolder; for
	 * a reused row the position argument is ignored.
	 */
	public static DataBindingHolder get(Context context, View convertView,
			ViewGroup parent, int resLayout, int position) {
		if (convertView == null) {
			return new DataBindingHolder(context, parent, resLayout, position);
		}
		return (DataBindingHolder) convertView.getTag();
	}

	public View getRootView() {
		return rootView;
	}

	public ViewDataBinding getBinding() {
		return binding;
	}

}
