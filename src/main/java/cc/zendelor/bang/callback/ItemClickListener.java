/*
 * Receives the clicked view, its typed item and its index.
 */
package cc.zendelor.bang.callback;

import android.view.View;

public interface ItemClickListener<T> {
	
	void onItemClick(View view, T t, int index);
}
