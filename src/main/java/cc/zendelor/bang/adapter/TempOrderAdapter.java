/*
 * Fills one list row per Order: it hides the sender block, writes the order id, creation time and
 * price, then styles a status button from the order's status and grab status. Row taps and
 * status-button taps go to two optional ItemClickListener fields that callers set through the two
 * setters. Each click handler reads its field at click time, so a listener set after rows are
 * bound still receives clicks.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.base.BaseAdapter;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.callback.ItemClickListener;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;

import java.util.Collection;

public class TempOrderAdapter extends BaseAdapter<Order> {
    private ItemClickListener<Order> itemClickListener;
    private ItemClickListener<Order> itemStatusListener;

    public TempOrderAdapter(Context context, Collection<Order> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, final Order order, final int position) {
        holder.findView(R.id.sender_layout).setVisibility(View.GONE);

        holder.setText(R.id.order_code, String.valueOf(order.orderId));
        holder.setText(R.id.order_publish_time, DateUtil.formatTimestamp(order.orderCreateTime, DateUtil.DatePattern.MONTH_DAY_HOUR_MINUTE));
        holder.setText(R.id.order_money, context.getString(R.string.money_chinese, NumberUtil.trimTrailingZeros(order.price + "")));

        //设置状态
        Button button = (Button) holder.findView(R.id.order_status);
        // Blue text on a transparent background is the default for every status. Only status 0
        // overrides both colours, with white text on the fillet_blue drawable.
        button.setTextColor(context.getResources().getColor(R.color.blue));
        button.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        switch (order.status) {
            case -1://已取消
                button.setText(R.string.canceled);
                break;
            case 0://等待支付
                button.setText(R.string.order_status_pay);
                button.setTextColor(context.getResources().getColor(R.color.white));
                button.setBackgroundResource(R.drawable.fillet_blue);
                break;
            case 1://进行中
                //抢单状态：0等待抢单 1等待选择 3服务进行中
                if (order.grabStatus == 0) {
                    button.setText(R.string.wait_grab);
                } else if (order.grabStatus == 1) {
                    button.setText(R.string.wait_select);
                } else if (order.grabStatus == 3) {
                    button.setText(R.string.doing);
                }
                break;
            case 2://已完成
                button.setText(R.string.done);
                break;
        }
        //绑定事件
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored; the order and position passed on are
                // the ones captured when this row was bound.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, order, position);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemStatusListener != null)
                    itemStatusListener.onItemClick(v, order, position);
            }
        });
    }

    public void setItemClickListener(ItemClickListener<Order> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemStatusListener(ItemClickListener<Order> itemStatusListener) {
        this.itemStatusListener = itemStatusListener;
    }
}
