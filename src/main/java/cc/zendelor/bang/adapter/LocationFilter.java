/*
 * Filter behind an address input's drop-down: it returns the given suggestion list unchanged for
 * any typed text, and it refreshes the adapter when results are published.
 */
package cc.zendelor.bang.adapter;

import android.widget.Filter;

import cc.zendelor.bang.domain.Contact;

import java.util.List;

/**
 * 输入框的下拉提示：列表就是地图搜索给出的提示，不再过滤
 */
class LocationFilter extends Filter {
	private final EditLocationAdapter adapter;
	private final List<Contact> data;

	LocationFilter(EditLocationAdapter adapter, List<Contact> data) {
		this.adapter = adapter;
		this.data = data;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		// The constraint is ignored and the results hold the same list object, so the rows are
		// whatever the list contains when filtering runs.
		results.values = data;
		results.count = data.size();
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		// Picking a suggestion puts its street text into the input.
		return ((Contact) resultValue).street;
	}
}
