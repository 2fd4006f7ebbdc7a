/*
 * Shows coupons as recycled rows with their code, status and price. An unused coupon shows its
 * remaining days, and a used one shows the date it was used. After setCheckAble(true), each bound
 * row gets a CouponClickListener built from this adapter, the position and the coupon. The
 * callback set through setAdapterEventListener is stored here.
 */
package cc.zendelor.bang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.Coupon;
import cc.zendelor.bang.listener.AdapterListener;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;

import java.util.List;

/**
 * 优惠券列表适配器
 */
public class CouponAdapter extends SimpleBaseAdapter<Coupon> {

    /**
     * 是否可选择
     */
    private boolean checkAble;

    /**
     * 优惠券状态监听
     */
    AdapterListener<Coupon> adapterEventListener;

    public CouponAdapter(Activity context, List<Coupon> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        if (convertView != null) {
            holder = (CouponViewHolder) convertView.getTag();
        } else {
            holder = new CouponViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_coupon_item, null, false);
            ScreenAdapter.scale(convertView, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
            holder.codeText = (TextView) convertView.findViewById(R.id.coupon_code_text);
            holder.statusText = (TextView) convertView.findViewById(R.id.coupon_status_text);
            holder.priceText = (TextView) convertView.findViewById(R.id.price_text);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
            convertView.setTag(holder);
        }
        Coupon coupon = data.get(position);
        holder.codeText.setText(coupon.couponNumber);

        // isUsed 0 means unused; any other value is treated as used and shows usedDate.
        if (coupon.isUsed == 0) {
            holder.statusText.setText(String.format(context.getString(R.string.label_can_use_star), coupon.days));
        } else {
            holder.statusText.setText(String.format(context.getString(R.string.label_status_used), coupon.usedDate));
        }

        // Appending an empty string turns price into its plain string form, with no currency
        // symbol or formatting added.
        holder.priceText.setText(coupon.price + "");

        // The check icon is hidden in both branches; checkAble only decides whether the row gets a
        // click listener.
        if (checkAble) {
            holder.checkIcon.setVisibility(View.GONE);
            convertView.setOnClickListener(new CouponClickListener(this, position , coupon));
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setAdapterEventListener(AdapterListener<Coupon> adapterEventListener) {
        this.adapterEventListener = adapterEventListener;
    }

    /**
     * Read when each row is bound, so it affects only rows bound after the call, for example after
     * notifyDataSetChanged.
     */
    public void setCheckAble(boolean checkAble) {
        this.checkAble = checkAble;
    }
}
