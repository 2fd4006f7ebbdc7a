package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.annotation.ViewInject;
import cc.zendelor.bang.adapter.BalanceAdapter;
import cc.zendelor.bang.base.BaseActivity;
import cc.zendelor.bang.bean.BalanceRecord;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.presenter.UserPresenter;
import cc.zendelor.bang.util.PageTracker;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.ui.pullToRefresh.PullToRefreshListView;
import cc.zendelor.bang.ui.pullToRefresh.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyBalanceActivity extends BaseActivity {

    @ViewInject(id = R.id.current_balance)
    private TextView balanceText;

    @ViewInject(id = R.id.change_record, click = true)
    private TextView changeRecordTab;

    @ViewInject(id = R.id.cast_record, click = true)
    private TextView castRecordTab;

    @ViewInject(id = R.id.change_image)
    private ImageView changeImage;

    @ViewInject(id = R.id.cast_image)
    private ImageView castImage;

    @ViewInject(id = R.id.record_list)
    PullToRefreshListView recordListView;

    private BalanceAdapter balanceAdapter;
    private List<BalanceRecord> records;

    UserPresenter balancePresenter;

    int page = 0;
    int pageSize = 10;

    int lastPage = 0;

    private RefreshListener<ListView> refreshListener = new BalanceRefreshListener(this);

    // 0 消费 1 充值
    int recordType = 0;

    private void switchRecordType(int id) {
        castRecordTab.setTextColor(getResources().getColor(R.color.grey));
        changeRecordTab.setTextColor(getResources().getColor(R.color.grey));
        castImage.setBackgroundColor(getResources().getColor(R.color.transparent));
        changeImage.setBackgroundColor(getResources().getColor(R.color.transparent));
        records.clear();
        balanceAdapter.notifyDataSetChanged();
        if (id == R.id.cast_record) {
            recordType = 0;
            castRecordTab.setTextColor(getResources().getColor(R.color.text_black));
            castImage.setBackgroundColor(getResources().getColor(R.color.blue));
        } else {
            recordType = 1;
            changeRecordTab.setTextColor(getResources().getColor(R.color.text_black));
            changeImage.setBackgroundColor(getResources().getColor(R.color.blue));
        }
        page = 0;
        balancePresenter.loadBalanceRecords(loginUser.userId, recordType, page, pageSize);
    }

    @Override
    protected void initPresenter() {
        balancePresenter = new UserPresenter(dataListener);
    }

    @Override
    protected void onDataSuccess(int type, Object... data) {
        progressDialog.dismiss();
        recordListView.onRefreshComplete();
        switch (type) {
            case 263:
                lastPage = (Integer) data[3];
                List<BalanceRecord> balanceRecordList = (List<BalanceRecord>) data[2];
                int position = recordListView.getRefreshableView().getSelectedItemPosition();
                if (page == 0) {
                    records.clear();
                }
                records.addAll(balanceRecordList);
                balanceAdapter.notifyDataSetChanged();
                recordListView.getRefreshableView().setSelection(position);
                break;
            case 260:
                loginUser = (LoginUser) data[2];
                balanceText.setText(String.valueOf(loginUser.balance));
                break;
        }
    }

    @Override
    protected void onDataError(int type, Object... data) {
        progressDialog.dismiss();
        recordListView.onRefreshComplete();
        switch (type) {
            case 263:
                BangToast.makeText(this, (String) data[0], Toast.LENGTH_SHORT).show();
                if (page == 0) {
                    records.clear();
                    balanceAdapter.notifyDataSetChanged();
                } else {
                    page--;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cast_record:
                switchRecordType(v.getId());
                break;
            case R.id.change_record:
                switchRecordType(v.getId());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.my_balance);
        PageTracker.getInstance().trackPage(R.string.my_balance);
        setContentLayout(R.layout.activity_mine_balance);
        balancePresenter.loadUserInfo(loginUser.userId, loginUser.serverSign);
        records = new ArrayList<BalanceRecord>();
        balanceAdapter = new BalanceAdapter(this, records);
        recordListView.setAdapter(balanceAdapter);
        recordListView.setOnRefreshListener(refreshListener);
        progressDialog.show();
        balancePresenter.loadBalanceRecords(loginUser.userId, recordType, page , pageSize);
    }
}
