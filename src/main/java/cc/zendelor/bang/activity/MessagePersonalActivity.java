/*
 * Pages through one user's wallet or order messages, chosen by the type extra (1 by default), in a
 * pull-to-refresh list. Loading is driven by pageIndex: onResume fetches that page, pull-down
 * resets it to 0 and pull-up advances it. requestSuccess clears the list on page 0 and appends
 * otherwise, then calls updateMessageStatus for the same type. Tapping an item opens the money
 * record for wallet messages, or the temp or normal order by orderId.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.MsgPersonalAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Message;
import cc.zendelor.bang.callback.ItemClickListener;
import cc.zendelor.bang.order.MessageModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人消息，包括钱包消息、订单消息
 *
 */
public class MessagePersonalActivity extends BaseBangActivity {

    @InjectView(id = R.id.message_list)
    private PullToRefreshListView listView;
    @InjectView(id = R.id.no_data_tip)
    private TextView noDataTip;

    private MsgPersonalAdapter adapter;
    private MessageModel messageModel;
    private List<Message> messages;

    int messageType = 1;    //1是钱包消息，3是订单消息

    /**
     * pageIndex is the zero-based page to load, totalPages comes from the last reply and bounds
     * pull-up, and pageSize sets 10 items per request.
     */
    private int pageIndex;
    private int totalPages;
    private int pageSize = 10;

    @Override
    protected void initModel() {
        messageModel = new MessageModel(handler, modelSet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageType = getIntent().getIntExtra("type", 1);
        String msgTitle = getIntent().getStringExtra("title");
        headerTitle.setText(msgTitle);
        AnalyticsTracker.getInstance().trackScreen(msgTitle);

        setChildView(R.layout.act_msg_personal);

        if (1 == messageType) {    //钱包消息
            noDataTip.setText(R.string.no_income_msg);
        } else {
            noDataTip.setText(R.string.no_order_msg);
        }

        messages = new ArrayList<Message>();
        adapter = new MsgPersonalAdapter(this, messages, R.layout.item_msg_person);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        adapter.setItemClickListener(new ItemClickListener<Message>() {
            @Override
            public void onItemClick(View view, Message data, int position) {
                if(messageType == 1) {     //跳转钱包交明细

                    IntentNavigator.toMoneyRecord(MessagePersonalActivity.this);
                } else {
                    // orderType "2" opens the temp order; any other value, including null, opens a
                    // normal order.
                    if ("2".equals(data.orderType)) {
                        IntentNavigator.toTempOrder(MessagePersonalActivity.this, data.orderId);
                    } else {
                        IntentNavigator.toOrder(MessagePersonalActivity.this, data.orderId);
                    }
                }
            }
        });

        // Dismissed by the first reply to the load that onResume starts after onCreate.
        progressDialog.show();
    }


    /**
     * Both pull directions reload through onResume, which fetches the page held in pageIndex.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            pageIndex = 0;
            onResume();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Past the last page the increment is undone: with totalPages 3 and pageIndex 2,
            // pull-up gives 3, which is not below 3, so pageIndex returns to 2 and the no-more
            // message shows.
            pageIndex++;
            if (pageIndex < totalPages) {
                onResume();
            } else {
                pageIndex--;
                if(messageType == 1) {
                    showMessage(R.string.no_more_income_msg);
                } else {
                    showMessage(R.string.no_more_order_msg);
                }

                // Posted, so the refresh ends after this callback returns; no request was sent
                // whose reply would end it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        messageModel.loadMessageList(loginUser.userId, messageType, pageIndex, pageSize);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Coming back reloads from the first page instead of appending the current one again.
        pageIndex = 0;
    }

    @Override
    protected void requestFailure(int requestCode, Object... args) {
        progressDialog.dismiss();
        listView.onRefreshComplete();
        switch (requestCode) {
            case 769:
                // A failed first page empties the list and shows the no-data tip. A failed later
                // page undoes the increment, so the next pull-up asks for the same page again.
                if (pageIndex == 0) {
                    messages.clear();
                    noDataTip.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    pageIndex--;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void requestSuccess(int requestCode, Object... args) {
        progressDialog.dismiss();
        listView.onRefreshComplete();
        switch (requestCode) {
            case 769:
                noDataTip.setVisibility(View.GONE);
                if (pageIndex == 0) {
                    messages.clear();
                }
                // args[1] is the page of messages and args[2] the total page count.
                messages.addAll((List<Message>) args[1]);
                totalPages = (int) args[2];

                // The selected position is read before the refresh and restored after it, so
                // appending a page keeps the list where it was.
                int pos = listView.getRefreshableView().getSelectedItemPosition();
                adapter.notifyDataSetChanged();
                listView.getRefreshableView().setSelection(pos);

                messageModel.updateMessageStatus(loginUser.userId, messageType);
                break;
            default:
                break;
        }
    }
}
