/*
 * Lists invite records with an avatar, the invited account, the creation time and an action
 * button. The button's style, label, text colour and listener depend on whether the record has a
 * remark, as described in getView. Unsent records get an InviteClickListener built from this
 * adapter, the position and the record. Rows are recycled through a holder in the view tag.
 */
package cc.zendelor.bang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.InviteRecord;
import cc.zendelor.bang.listener.AdapterListener;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.util.StringUtils;

import java.util.List;

/**
 * 邀请记录列表
 */
public class InviteRecordAdapter extends SimpleBaseAdapter<InviteRecord> {

    /**
     * Callback stored on the adapter, which InviteClickListener receives; it is null until
     * setAdapterEventListener is called.
     */
    AdapterListener<InviteRecord> adapterEventListener;

    public InviteRecordAdapter(Activity context, List<InviteRecord> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteViewHolder holder;
        if (convertView != null) {
            holder = (InviteViewHolder) convertView.getTag();
        } else {
            holder = new InviteViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_invite_item, null, false);
            ScreenAdapter.scale(convertView, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
            holder.inviteAccountText = (TextView) convertView.findViewById(R.id.invite_account_text);
            holder.createTimeText = (TextView) convertView.findViewById(R.id.create_time_text);
            holder.actionButton = (Button) convertView.findViewById(R.id.action_button);
            holder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
            convertView.setTag(holder);
        }
        InviteRecord inviteRecord = data.get(position);

        // The avatar is loaded only when a head address is present; otherwise the image view is
        // left unchanged.
        if (StringUtils.isNotEmpty(inviteRecord.accountHead)) {
            ImageLoaderHelper.getInstance().display(holder.headImage, inviteRecord.accountHead);
        }

        holder.inviteAccountText.setText(inviteRecord.inviteAccount);
        // The timestamp is formatted to year, month, day, hour and minute and then put into the
        // invite-date label.
        holder.createTimeText.setText(String.format(context.getString(R.string.label_invite_create_date),
                DateUtil.formatTimestamp(inviteRecord.createDate, DateUtil.DatePattern.YEAR_MONTH_DAY_HOUR_MINUTE)));

        // A non-empty remark marks the invite as sent. The button then takes the refuse style with
        // white text, and loses the invite listener a recycled row may carry.
        if (StringUtils.isNotEmpty(inviteRecord.remark)) {
            holder.actionButton.setBackgroundResource(R.drawable.btn_grab_refuse_style);
            holder.actionButton.setText(R.string.action_sent);
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.actionButton.setOnClickListener(null);
        } else {
            holder.actionButton.setBackgroundResource(R.drawable.btn_grab_agree_style);
            holder.actionButton.setText(R.string.action_invite);
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.primary_day_color));
            holder.actionButton.setOnClickListener(new InviteClickListener(this, position, inviteRecord));
        }

        return convertView;
    }

    public void setAdapterEventListener(AdapterListener<InviteRecord> adapterEventListener) {
        this.adapterEventListener = adapterEventListener;
    }
}
