/*
 * Shows feedback entries, each with its text, a formatted creation time and a nested list of
 * replies. The avatar comes from the logged-in user, read once from preferences when the adapter
 * is built, so every row shows the same head image. Rows are recycled through a holder in the view
 * tag.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.FeedBack;
import cc.zendelor.bang.domain.LoginUser;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;

import java.util.List;

/**
 * 反馈意见的适配器
 */
public class FeedBackAdapter extends SimpleBaseAdapter<FeedBack> {

    /**
     * Parsed from the JSON stored under "login_user" in the "userCache" preferences when the
     * adapter is built; later changes to that cache are not picked up.
     */
    private LoginUser loginUserInfo;//当前登录用户信息

    public FeedBackAdapter(Context context, List<FeedBack> data) {
        super(context, data);
        String jsonStr = PrefsCache.getInstance().open("userCache").get("login_user", "");
        loginUserInfo = GsonUtil.fromJson(jsonStr, LoginUser.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedBackViewHolder holder;
        if (convertView != null) {
            holder = (FeedBackViewHolder) convertView.getTag();
        } else {
            holder = new FeedBackViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_feedback_item, null, false);
            holder.headImage = (ImageView) convertView.findViewById(R.id.head_image_feedback);
            holder.contentText = (TextView) convertView.findViewById(R.id.comment_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
            holder.replyList = (ListView) convertView.findViewById(R.id.reply_listview);
            ScreenAdapter.scale(convertView, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
            convertView.setTag(holder);
        }

        FeedBack feedBack = data.get(position);

        holder.contentText.setText(feedBack.content);
        ImageLoaderHelper.getInstance().display(holder.headImage, loginUserInfo.head);
        // The creation timestamp is shown as year, month, day, hour and minute.
        holder.timeText.setText(DateUtil.formatTimestamp(feedBack.created, DateUtil.DatePattern.YEAR_MONTH_DAY_HOUR_MINUTE));
        // A new ReplyListAdapter is built on every bind, so a recycled row always shows the
        // current entry's replies.
        holder.replyList.setAdapter(new ReplyListAdapter(this, context, feedBack.replayData));
        return convertView;
    }

}
