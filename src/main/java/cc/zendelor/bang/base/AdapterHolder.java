/*
 * Inflates a list-row layout once, tags its root view with the holder, and caches child views by
 * id so repeated lookups skip findViewById. get() either builds a new holder for a fresh row or
 * takes the existing one from a recycled convertView's tag. setText and setImage find a child
 * through findView and return the holder, so calls can be chained.
 */
package cc.zendelor.bang.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zendelor.bang.util.Checks;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.LogUtil;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AdapterHolder {
	/**
	 * Keyed by view id and filled lazily by findView with found views only, so an id that is
	 * missing is searched again on each call.
	 */
	private SparseArray<View> views;// View缓存
	private int position;// 当前行
	private View rootView;// 根布局

	public AdapterHolder(ViewGroup parent, int resLayout, int position) {
		this.position = position;
		views = new SparseArray<View>();
		rootView = LayoutInflater.from(parent.getContext()).inflate(resLayout,
				parent, false);
		Checks.checkNotNull(rootView);
		rootView.setTag(this);
	}

	/**
	 * 用于ListView的view重用模式
	 * 
	 * @param context
	 */
	public AdapterHolder(Context context, int resLayout) {
		views = new SparseArray<View>();
		rootView = LayoutInflater.from(context).inflate(resLayout, null, false);
		Checks.checkNotNull(rootView);
		rootView.setTag(this);
	}

	/**
	 * A recycled convertView must be one this class inflated, since its tag is cast back to
	 * AdapterHolder; position is used only when a new holder is built.
	 */
	public static AdapterHolder get(int position, int resLayout,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			return new AdapterHolder(parent, resLayout, position);
		}
		return (AdapterHolder) convertView.getTag();
	}

	public View getRootView() {
		return rootView;
	}

	public <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = rootView.findViewById(viewId);
			if (view != null)
				views.put(viewId, view);
		}
		if (view == null) {
			LogUtil.logError("AdapterHolder", "没有找到id对应的控件");
		}
		// Unchecked cast: the caller's T must match the view's real class, or a ClassCastException
		// is thrown where the result is assigned.
		return (T) view;
	}

	public AdapterHolder setText(int viewId, CharSequence text) {
		TextView view = findView(viewId);
		if (view != null)
			view.setText(text);
		return this;
	}

	public AdapterHolder setImage(int viewId, String uri, boolean cached) {
		ImageView view = findView(viewId);
		if (view != null) {
			ImageLoaderHelper.getInstance().displayImage(view, uri,
					ImageScaleType.EXACTLY, cached);
		}
		return this;
	}

}
