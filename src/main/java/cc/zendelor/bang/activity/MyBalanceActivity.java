/*
 * Shows the user's balance and a paged list of money records split across two tabs. onCreate
 * requests the user info and the first page of records for recordType 0. A tab click calls
 * switchRecordType, which clears the list, highlights the chosen tab and reloads from page 0. In
 * requestSuccess, type 263 fills the record list, replacing it on page 0 and appending otherwise,
 * and type 260 refreshes the shown balance. Pull-to-refresh goes through BalanceRefreshListener.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.adapter.MoneyRecordAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.MoneyRecord;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.presenter.UserPresenter;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;
import cc.zendelor.bang.widget.pullToRefresh.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyBalanceActivity extends BaseBangActivity {

    @InjectView(id = R.id.current_balance)
    private TextView balanceText;

    @InjectView(id = R.id.change_record, clickable = true)
    private TextView changeRecordTab;

    @InjectView(id = R.id.cast_record, clickable = true)
    private TextView castRecordTab;

    @InjectView(id = R.id.change_image)
    private ImageView changeImage;

    @InjectView(id = R.id.cast_image)
    private ImageView castImage;

    @InjectView(id = R.id.record_list)
    PullToRefreshListView recordListView;

    private MoneyRecordAdapter balanceAdapter;
    private List<MoneyRecord> records;

    UserPresenter balancePresenter;

    int page = 0;
    int pageSize = 10;

    /**
     * Taken from data[3] of each record load.
     */
    int lastPage = 0;

    private RefreshListener<ListView> refreshListener = new BalanceRefreshListener(this);

    // 0 消费 1 充值
    int recordType = 0;

    /**
     * Both tabs are reset to grey with no indicator before the chosen one is marked, so exactly
     * one tab is highlighted. The list is emptied at once so records of the other type never show
     * while the new load runs.
     */
    private void switchRecordType(int id) {
        castRecordTab.setTextColor(getResources().getColor(R.color.grey));
        changeRecordTab.setTextColor(getResources().getColor(R.color.grey));
        castImage.setBackgroundColor(getResources().getColor(R.color.transparent));
        changeImage.setBackgroundColor(getResources().getColor(R.color.transparent));
        records.clear();
        balanceAdapter.notifyDataSetChanged();
        // cast_record selects type 0; any other id, which from onClick can only be change_record,
        // selects type 1.
        if (id == R.id.cast_record) {
            recordType = 0;
            castRecordTab.setTextColor(getResources().getColor(R.color.text_black));
            castImage.setBackgroundColor(getResources().getColor(R.color.blue));
        } else {
            recordType = 1;
            changeRecordTab.setTextColor(getResources().getColor(R.color.text_black));
            changeImage.setBackgroundColor(getResources().getColor(R.color.blue));
        }
        // Resets paging so the result for the new type replaces the list rather than appending to
        // it.
        page = 0;
        balancePresenter.loadBalanceRecords(loginUser.userId, recordType, page, pageSize);
    }

    @Override
    protected void initModel() {
        balancePresenter = new UserPresenter(handler, modelSet);
    }

    @Override
    protected void requestSuccess(int type, Object... data) {
        progressDialog.dismiss();
        // Dismissal and refresh completion happen for every result type, including the user-info
        // result.
        recordListView.onRefreshComplete();
        switch (type) {
            case 263:
                lastPage = (Integer) data[3];
                List<MoneyRecord> balanceRecordList = (List<MoneyRecord>) data[2];
                // The selection is saved before the change and restored after it, so loading a
                // further page does not make the list jump.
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
                // String.valueOf on the double balance keeps a decimal, so 10 shows as "10.0" and
                // 12.5 shows as "12.5".
                balanceText.setText(String.valueOf(loginUser.balance));
                break;
        }
    }

    @Override
    protected void requestFailure(int type, Object... data) {
        progressDialog.dismiss();
        recordListView.onRefreshComplete();
        switch (type) {
            case 263:
                BangToast.makeText(this, (String) data[0], Toast.LENGTH_SHORT).show();
                // If the first page fails, the list stays empty. If a later page fails, page is
                // decremented so it points again at the last page that loaded.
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
        headerTitle.setText(R.string.my_balance);
        AnalyticsTracker.getInstance().trackScreenById(R.string.my_balance);
        setChildView(R.layout.activity_mine_balance);
        // The balance text is filled only when this request returns as type 260.
        balancePresenter.loadUserInfo(loginUser.userId, loginUser.serverSign);
        records = new ArrayList<MoneyRecord>();
        balanceAdapter = new MoneyRecordAdapter(this, records, R.layout.item_money_record);
        recordListView.setAdapter(balanceAdapter);
        recordListView.setOnRefreshListener(refreshListener);
        // Both callbacks dismiss this dialog for every type, so whichever of the two requests
        // returns first closes it.
        progressDialog.show();
        balancePresenter.loadBalanceRecords(loginUser.userId, recordType, page , pageSize);
    }
}
