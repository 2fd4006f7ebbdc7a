/*
 * Lists help entries and passes each tapped item, whole, to the registered listener.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.View;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.base.BaseAdapter;
import cc.zendelor.bang.callback.ItemClickListener;

import java.util.Collection;

/*帮助列表适配器*/
public class HelpAdapter extends BaseAdapter<String> {
  private ItemClickListener<String> itemClickListener;

  public HelpAdapter(Context con, Collection<String> data, int itemLayout) {
    super(con,data,itemLayout);
  }
  @Override
  public void convert(AdapterHolder holder, final String item, final int position) {
    // Shows the text after the first comma, so "3,How to pay" shows "How to pay". With no comma,
    // indexOf gives -1, and the whole string is shown.
    holder.setText(R.id.title, item.substring(item.indexOf(",") + 1, item.length()));
    holder.getRootView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(v, item, position);
        }
      }
    });
  }

  public void setItemClickListener(ItemClickListener<String> itemClickListener) {
    this.itemClickListener = itemClickListener;
  }
}
