package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.annotation.ViewInject;
import cc.zendelor.bang.adapter.MessageAdapter;
import cc.zendelor.bang.base.BaseActivity;
import cc.zendelor.bang.bean.Message;
import cc.zendelor.bang.presenter.MessagePresenter;
import cc.zendelor.bang.util.PageTracker;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.ui.pullToRefresh.PullToRefreshListView;
import cc.zendelor.bang.ui.pullToRefresh.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {

    @ViewInject(id = R.id.message_list)
    PullToRefreshListView messageListView;

    private MessageAdapter messageAdapter;
    private List<Message> messages;
    MessagePresenter messagePresenter;

    int page = 0;
    int pageSize = 10;

    int lastPage = 0;

    private RefreshListener<ListView> refreshListener = new MessageRefreshListener(this);

    @Override
    protected void initPresenter() {
        messagePresenter = new MessagePresenter(dataListener);
    }

    @Override
    protected void onDataSuccess(int type, Object... data) {
        progressDialog.dismiss();
        messageListView.onRefreshComplete();
        switch (type) {
            case 768:
                lastPage = (Integer) data[3];
                List<Message> messageList = (List<Message>) data[2];
                int position = messageListView.getRefreshableView().getSelectedItemPosition();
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
    protected void onDataError(int type, Object... data) {
        progressDialog.dismiss();
        messageListView.onRefreshComplete();
        switch (type) {
            case 768:
                BangToast.makeText(this, (String) data[0], Toast.LENGTH_SHORT).show();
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
        setContentLayout(R.layout.activity_list_message);
        titleView.setText(R.string.message);
        PageTracker.getInstance().trackPage(R.string.message);
        messages = new ArrayList<Message>();
        messageAdapter = new MessageAdapter(this, messages);
        messageListView.setAdapter(messageAdapter);
        messageListView.setOnRefreshListener(refreshListener);
        messageAdapter.setItemClickListener(new MessageItemClickListener(this));
        messagePresenter.loadMessages(page, pageSize);
    }
}
