/*
 * Binds an order row: the helper's details, a status button with text from status codes, and three
 * tap targets. The dial button calls the helper's phone. The status button goes to
 * itemStatusListener, and the rest of the row goes to itemClickListener.
 */
package cc.zendelor.bang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.base.BaseAdapter;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.callback.ItemClickListener;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.IntentNavigator;

import java.util.Collection;

/*订单适配器*/
public class OrderAdapter extends BaseAdapter<Order> {
  private ItemClickListener<Order> itemClickListener;
  private ItemClickListener<Order> itemStatusListener;

  public OrderAdapter(Context con, Collection<Order> data, int itemLayout) {
    super(con,data,itemLayout);
  }

  @Override
  public void convert(AdapterHolder holder, final Order order, final int position) {

    holder.setImage(R.id.sender_header, order.serverHeader, false);
    holder.setText(R.id.sender_name, order.serverName);
    holder.setText(R.id.sender_phone, order.serverPhone);
    holder.setText(R.id.order_code, String.valueOf(order.orderId));
    holder.setText(R.id.order_publish_time, DateUtil.formatTimestamp(order.orderCreateTime, DateUtil.DatePattern.MONTH_DAY_HOUR_MINUTE));
    // The helper section and the button style are reset on every bind. A reused row then doesn't
    // keep the look of the order it last showed.
    holder.findView(R.id.sender_layout).setVisibility(View.GONE);

    Button button = (Button) holder.findView(R.id.order_status);
    button.setTextColor(context.getResources().getColor(R.color.blue));
    button.setBackgroundColor(context.getResources().getColor(R.color.transparent));

    // Status -1 is cancelled and 0 awaits payment. Status 1 is in progress, and 2 is finished.
    // Other values leave the button text unset here.
    switch (order.status) {
      case -1:
        button.setText(R.string.canceled);
        break;
      case 0:
        button.setText(R.string.order_status_pay);
        button.setTextColor(context.getResources().getColor(R.color.white));
        button.setBackgroundResource(R.drawable.fillet_blue);
        break;
      case 1:
        // A non-blank helper phone means a helper was chosen. Null, empty and whitespace-only
        // phones show the unselected text instead.
        if(org.apache.commons.lang3.StringUtils.isNotBlank(order.serverPhone)){ // 被选人
          holder.findView(R.id.sender_layout).setVisibility(View.VISIBLE);
          // isAddOrder 0 and 2 both show the delivering text once orderMarkTime is positive, and
          // the to-store text before that. isAddOrder 1 shows the add-order waiting text. Other
          // values leave the text unset.
          if(order.isAddOrder == 0){  // 普通订单
            if(order.orderMarkTime > 0){
              button.setText(R.string.order_status_send);
            }else{
              button.setText(R.string.order_status_to_store);
            }
          }else if(order.isAddOrder == 1){
            button.setText(R.string.order_status_add_wait);
          }else if(order.isAddOrder == 2){
            if(order.orderMarkTime > 0){
              button.setText(R.string.order_status_send);
            }else{
              button.setText(R.string.order_status_to_store);
            }
          }
        }else{
          button.setText(R.string.order_status_un_select);
        }
        break;
      case 2:
        holder.findView(R.id.sender_layout).setVisibility(View.VISIBLE);
        button.setText(R.string.order_status_finish);
        break;
    }



    holder.findView(R.id.btn_dealing).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The context is cast to Activity, so this adapter must be created with an Activity.
        IntentNavigator.callPhone((Activity) context, order.serverPhone);
      }
    });

    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemStatusListener != null) {
          itemStatusListener.onItemClick(v, order, position);
        }
      }
    });

    holder.getRootView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(v, order, position);
        }
      }
    });
  }

  public void setItemClickListener(ItemClickListener<Order> itemClickListener) {
    this.itemClickListener = itemClickListener;
  }
  public void setItemStatusListener(ItemClickListener<Order> itemClickListener) {
    this.itemStatusListener = itemClickListener;
  }
}
