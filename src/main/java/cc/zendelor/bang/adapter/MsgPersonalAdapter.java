/*
 * Shows personal messages with title, content and month-day date. Taps on a row go to the item
 * listener if one is set.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.View;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.base.BaseAdapter;
import cc.zendelor.bang.bean.Message;
import cc.zendelor.bang.callback.ItemClickListener;
import cc.zendelor.bang.util.DateUtil;

import java.util.Collection;

/*个人消息适配器*/
public class MsgPersonalAdapter extends BaseAdapter<Message> {
  private ItemClickListener<Message> itemClickListener;
  
  public MsgPersonalAdapter(Context con, Collection<Message> data, int itemLayout) {
    super(con,data,itemLayout);
  }
  
  @Override
  public void convert(AdapterHolder holder, final Message message, final int position) {
    holder.setText(R.id.title, message.title);
    holder.setText(R.id.content, message.content);
    holder.setText(R.id.date, DateUtil.formatTimestamp(message.time, DateUtil.DatePattern.MONTH_DAY));
    // With no listener set, taps do nothing. The listener gets the message and its position.
    holder.getRootView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(v, message, position);
        }
      }
    });
  }

  public void setItemClickListener(ItemClickListener<Message> itemClickListener) {
    this.itemClickListener = itemClickListener;
  }
}
