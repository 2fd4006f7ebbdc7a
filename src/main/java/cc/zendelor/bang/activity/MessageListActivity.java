/*
 * Lists system messages with pull-to-refresh paging. onCreate loads page 0 with ten items per
 * page, and later loads go through MessageRefreshListener. Each type 768 result replaces the list
 * when page is 0 and appends to it otherwise. Success and failure both dismiss the progress dialog
 * and end the refresh animation first.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.adapter.MsgSystemAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Message;
import cc.zendelor.bang.presenter.MessagePresenter;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;
import cc.zendelor.bang.widget.pullToRefresh.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseBangActivity {

    @InjectView(id = R.id.message_list)
    PullToRefreshListView messageListView;

    private MsgSystemAdapter messageAdapter;
    private List<Message> messages;
    MessagePresenter messagePresenter;

    int page = 0;
    int pageSize = 10;

    /**
     * Set from data[3] of each successful load.
     */
    int lastPage = 0;

    private RefreshListener<ListView> refreshListener = new MessageRefreshListener(this);

    @Override
    protected void initModel() {
        messagePresenter = new MessagePresenter(handler, modelSet);
    }

    @Override
    protected void requestSuccess(int type, Object... data) {
        progressDialog.dismiss();
        messageListView.onRefreshComplete();
        switch (type) {
            case 768:
                lastPage = (Integer) data[3];
                List<Message> messageList = (List<Message>) data[2];
                // The selected position is read before the data changes and restored afterwards,
                // so appending a page keeps the list where it was.
                int position = messageListView.getRefreshableView().getSelectedItemPosition();
                // Page 0 means a fresh load, so old items are dropped and a refresh does not
                // duplicate them.
                if (page == 0) {
                    messages.clear();
                }
                messages.addAll(messageList);
                messageAdapter.notifyDataSetChanged();
                messageListView.getRefreshableView().setSelection(position);
                break;
        }
    }

    @Override
    protected void requestFailure(int type, Object... data) {
        progressDialog.dismiss();
        messageListView.onRefreshComplete();
        switch (type) {
            case 768:
                BangToast.makeText(this, (String) data[0], Toast.LENGTH_SHORT).show();
                // A failed first page empties the list; a failed later page steps page back by
                // one, so the counter again names the last page that loaded.
                if (page == 0) {
                    messages.clear();
                    messageAdapter.notifyDataSetChanged();
                } else {
                    page--;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildView(R.layout.activity_list_message);
        headerTitle.setText(R.string.message);
        AnalyticsTracker.getInstance().trackScreenById(R.string.message);
        messages = new ArrayList<Message>();
        messageAdapter = new MsgSystemAdapter(this, messages, R.layout.item_msg_sys);
        messageListView.setAdapter(messageAdapter);
        messageListView.setOnRefreshListener(refreshListener);
        messageAdapter.setItemClickListener(new MessageItemClickListener(this));
        messagePresenter.loadMessages(page, pageSize);
    }
}
