/*
 * Lists complaint reasons and lets at most one of them be selected at a time. getSelectReason
 * returns the selected reason, or null when none is selected.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.View;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.base.BaseAdapter;

import java.util.Collection;

/*投诉原因适配器*/
public class ComplaintAdapter extends BaseAdapter<String> {
  private String selectReason;
  private View selectView;

  public ComplaintAdapter(Context con, Collection<String> data, int itemLayout) {
    super(con,data,itemLayout);
  }

  @Override
  public void convert(AdapterHolder holder, final String reason,  int position) {
    holder.setText(R.id.reason,reason);
    holder.findView(R.id.btn_select).setTag(reason);
    holder.findView(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the selected button again clears the selection. Tapping another button unselects
        // the previous one and selects the new one.
        if(selectView == v){
          v.setSelected(false);
          selectReason = null;
          return;
        }
        if(selectView != null){
          selectView.setSelected(false);
        }
        selectView = v;
        selectView.setSelected(true);
        selectReason = reason;
      }
    });
  }

  public String getSelectReason(){
    return selectReason;
  }
}
