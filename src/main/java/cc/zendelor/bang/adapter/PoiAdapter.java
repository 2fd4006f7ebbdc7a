/*
 * Lists POI search results by name and address. Row taps go to the item listener.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.View;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.base.BaseAdapter;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.callback.ItemClickListener;

import java.util.Collection;

/*Poi适配器*/
public class PoiAdapter extends BaseAdapter<Poi> {
  private ItemClickListener<Poi> itemClickListener;

  public PoiAdapter(Context con, Collection<Poi> data, int itemLayout) {
    super(con,data,itemLayout);
  }

  @Override
  public void convert(AdapterHolder holder, final Poi poi, final int position) {
    holder.setText(R.id.poi_name,poi.poiName);
    holder.setText(R.id.poi_address,poi.address);
    holder.getRootView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Passes the tapped Poi and its position when a listener is set; otherwise the tap does
        // nothing.
        if(itemClickListener != null)itemClickListener.onItemClick(v,poi,position);
      }
    });
  }

  public void setItemClickListener(ItemClickListener<Poi> itemClickListener) {
    this.itemClickListener = itemClickListener;
  }
}
