/*
 * Shows three message categories with unread badges and opens each list on tap. Each resume asks
 * the message model for unread counts, sending the cached msg_sys_max value from userCache (0 when
 * absent) with the user id. The 267 reply then shows or hides each badge.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.order.MessageModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.PrefsCache;

import java.util.Map;

/**
 * 消息中心 数字0（系统通知）、1（钱包消息）、3（订单消息）
 * <p/>
 * 容错未处理
 *
 */
public class MessageCenterActivity extends BaseBangActivity {

    /**
     * Badges: money_unread follows key 1, account_unread follows key 3 (order messages), and
     * sys_unread follows key 0.
     */
    @InjectView(id = R.id.money_unread)
    private TextView moneyUnread;
    @InjectView(id = R.id.account_unread)
    private TextView accountUnread;
    @InjectView(id = R.id.sys_unread)
    private TextView sysUnread;

    private MessageModel msgModel;

    @Override
    protected void initModel() {
        msgModel = new MessageModel(handler, modelSet);
    }

    /**
     * Order and wallet rows open the same personal list with their own title and type 3 or 1; the
     * system row has its own screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.layout_order:
                IntentNavigator.toMessagePersonal(this, getString(R.string.msg_order), 3);
                break;
            case R.id.layout_money:
                IntentNavigator.toMessagePersonal(this, getString(R.string.msg_money), 1);
                break;
            case R.id.layout_system:
                IntentNavigator.toMessageSystem(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headerTitle.setText(R.string.msg_center);
        AnalyticsTracker.getInstance().trackScreenById(R.string.msg_center);
        setChildView(R.layout.act_msg_center);

    }

    /**
     * Loading on resume rather than on create refreshes the badges each time the user comes back
     * from a message list.
     */
    @Override
    protected void onResume() {
        super.onResume();

        int existSystemMsgId = PrefsCache.getInstance().open("userCache").get("msg_sys_max", 0);
        msgModel.loadUnreadCount(loginUser.userId, existSystemMsgId);
    }

    @Override
    protected void requestFailure(int requestCode, Object... args) {
    }

    @Override
    protected void requestSuccess(int requestCode, Object... args) {
        switch (requestCode) {
            case 267:   //获取未读取消息
                // Expects entries for keys 0, 1 and 3; a count above zero shows that badge and
                // zero hides it.
                Map<Integer, Integer> unreadMap = (Map<Integer, Integer>) args[1];

                if (unreadMap.get(0) > 0) {
                    sysUnread.setVisibility(View.VISIBLE);
                } else {
                    sysUnread.setVisibility(View.GONE);
                }
                if (unreadMap.get(1) > 0) {
                    moneyUnread.setVisibility(View.VISIBLE);
                } else {
                    moneyUnread.setVisibility(View.GONE);
                }
                if (unreadMap.get(3) > 0) {
                    accountUnread.setVisibility(View.VISIBLE);
                } else {
                    accountUnread.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
