/*
 * Wraps MessageModel with screen-facing calls for the message list and the message detail. It
 * reshapes each result before it reaches the handler.
 */
package cc.zendelor.bang.presenter;

import android.os.Handler;

import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.order.MessageModel;

import java.util.Set;

/**
 * 系统消息 (请求同 MessageModel): 768 消息列表, 769 消息详情。
 * 结果按 [0] 文本, [1] 服务器码, [2] 数据, [3] 总页数 交给界面
 */
public class MessagePresenter extends MessageModel {

    public MessagePresenter(Handler handler, Set<BaseModel> models) {
        super(handler, models);
    }

    /**
     * 消息详情 → 769
     */
    public void loadMessage(int id) {
        loadMessageDetail(id);
    }

    /**
     * 消息列表 → 768 (不分城市)
     */
    public void loadMessages(int page, int pageSize) {
        loadNoticeList(page, pageSize, "");
    }

    @Override
    protected void sendMessage(int msgType, int what, Object... obj) {
        // A result posted as 770 leaves as 769, and the text always goes first with slot 1 set to
        // null. The second and third values fill slots 2 and 3 when present, e.g. ("ok", list, 5)
        // becomes ("ok", null, list, 5).
        super.sendMessage(msgType, what == 770 ? 769 : what, obj[0], null,
                obj.length > 1 ? obj[1] : null, obj.length > 2 ? obj[2] : null);
    }
}
