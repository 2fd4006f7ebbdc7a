/*
 * Binds each OpenCity item into its row through the generated ItemCityBinding, with no logic of
 * its own.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;

import cc.zendelor.bang.base.BaseAdapter2;
import cc.zendelor.bang.base.DataBindingHolder;
import cc.zendelor.bang.bean.OpenCity;
import cc.zendelor.bang.binding.ItemCityBinding;

import java.util.Collection;

public class CityAdapter extends BaseAdapter2<OpenCity> {
  public CityAdapter(Context context, Collection<OpenCity> data, int layoutId) {
    super(context, data, layoutId);
  }

  @Override
  public void convert(DataBindingHolder holder, OpenCity openCity,  int position) {
    ItemCityBinding binding = (ItemCityBinding) holder.getBinding();
    binding.setCity(openCity);
  }
}
