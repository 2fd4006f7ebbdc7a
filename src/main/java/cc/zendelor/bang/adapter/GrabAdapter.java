/*
 * Lists the users who grabbed an order, showing avatar, name, offered fee, distance, rating and an
 * auth badge. The agree and refuse buttons appear only while the grab status is 0. Their clicks,
 * and taps on the avatar, map and chat icons, go to listener objects built from this adapter and
 * the row's item. The two AdapterListener fields hold the callbacks set through the setters. Rows
 * are recycled through a holder in the view tag.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.IssueGrabOrder;
import cc.zendelor.bang.listener.AdapterListener;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.widget.BangRatingBar;

import java.util.List;

/**
 * 抢单
 */
public class GrabAdapter extends SimpleBaseAdapter<IssueGrabOrder> {

    /**
     * Agree callback; it is null until setAgreeAdapterListener is called.
     */
    AdapterListener<IssueGrabOrder> agreeAdapterListener;

    /**
     * Refuse callback; it is null until setRefuseAdapterListener is called.
     */
    AdapterListener<IssueGrabOrder> refuseAdapterListener;

    public GrabAdapter(Context context, List<IssueGrabOrder> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrabViewHolder holder;
        if (convertView != null) {
            holder = (GrabViewHolder) convertView.getTag();
        } else {
            holder = new GrabViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_grab_item, null, false);
            ScreenAdapter.scale(convertView, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
            holder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
            holder.chatIcon = (ImageView) convertView.findViewById(R.id.chat_icon);
            holder.mapIcon = (ImageView) convertView.findViewById(R.id.map_icon);
            holder.authImage = (ImageView) convertView.findViewById(R.id.auth_image);
            holder.statusText = (TextView) convertView.findViewById(R.id.grab_status_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.nearName_text);
            holder.feeText = (TextView) convertView.findViewById(R.id.mobile_fee_text);
            holder.distanceText = (TextView) convertView.findViewById(R.id.distance_text);
            holder.agreeButton = (Button) convertView.findViewById(R.id.agree_button);
            holder.refuseButton = (Button) convertView.findViewById(R.id.refuse_button);
            holder.ratingBar = (BangRatingBar) convertView.findViewById(R.id.user_ratingbar);
            convertView.setTag(holder);
        }
        IssueGrabOrder issueGrabOrder = data.get(position);
        ImageLoaderHelper.getInstance().display(holder.headImage, issueGrabOrder.grabUserHeader);
        holder.headImage.setOnClickListener(new GrabUserClickListener(this, issueGrabOrder));
        holder.nameText.setText(issueGrabOrder.grabUserName);
        holder.feeText.setText(String.format(context.getString(R.string.label_grab_mobile_fee), issueGrabOrder.grabFee));

        // Distances under 1000 are rounded and shown with the dm label, so 850 shows as 850. From
        // 1000 up, including 1000 itself, the value is divided by 1000 before rounding and shown
        // with the km label.
        if (issueGrabOrder.distance < 1000) {
            holder.distanceText.setText(String.format(context.getString(R.string.label_distance_dm),
                    NumberUtil.roundToInt(issueGrabOrder.distance)));
        } else {
            holder.distanceText.setText(String.format(context.getString(R.string.label_distance_km),
                    NumberUtil.roundToInt(issueGrabOrder.distance / 1000)));
        }
        holder.ratingBar.setRating(issueGrabOrder.grabUserScore);

        // All four listeners are replaced on every bind, so a recycled row acts on its current
        // position and item.
        holder.agreeButton.setOnClickListener(new GrabAgreeClickListener(this, position, issueGrabOrder));
        holder.refuseButton.setOnClickListener(new GrabRefuseClickListener(this, position, issueGrabOrder));
        holder.mapIcon.setOnClickListener(new GrabMapClickListener(this, issueGrabOrder));
        holder.chatIcon.setOnClickListener(new GrabChatClickListener(this, issueGrabOrder));
        // Status 0 shows both buttons; any other status hides them, so a grab that has been
        // answered offers no agree or refuse action from this row.
        if (issueGrabOrder.status == 0) {
            holder.agreeButton.setVisibility(View.VISIBLE);
            holder.refuseButton.setVisibility(View.VISIBLE);
        } else {
            holder.agreeButton.setVisibility(View.GONE);
            holder.refuseButton.setVisibility(View.GONE);
        }
        // The badge shows only when grabUserAuth is exactly 1.
        if (1 == issueGrabOrder.grabUserAuth) {
            holder.authImage.setVisibility(View.VISIBLE);
        } else {
            holder.authImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setAgreeAdapterListener(AdapterListener<IssueGrabOrder> agreeAdapterListener) {
        this.agreeAdapterListener = agreeAdapterListener;
    }

    public void setRefuseAdapterListener(AdapterListener<IssueGrabOrder> refuseAdapterListener) {
        this.refuseAdapterListener = refuseAdapterListener;
    }
}
