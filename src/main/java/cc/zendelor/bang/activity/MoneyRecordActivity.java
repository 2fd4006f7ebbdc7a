/*
 * Shows the user's balance and a paged list of money records split over two tabs. recordType is 0
 * for the cast tab and 1 for the charge tab. onCreate and changeTab each request page 0 of the
 * current type from UserModel, pull-up requests the next page, and answers of type 268 reach
 * requestSuccess or requestFailure. Page 0 answers replace the list and later pages are appended.
 * The empty tip and the no-more toasts choose their text from recordType.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.MoneyRecordAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.MoneyRecord;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MoneyRecordActivity extends BaseBangActivity {
	@InjectView(id=R.id.current_balance)
	private TextView balanceText;
	@InjectView(id=R.id.no_data_tip)
	private TextView emptyTip;	
	@InjectView(id=R.id.btn_charge)
	private Button chargeButton;
	@InjectView(id=R.id.btn_cast)
	private TextView castButton;
	@InjectView(id=R.id.change_image)
	private ImageView changeImage;
	@InjectView(id=R.id.cast_image)
	private ImageView castImage;
	@InjectView(id=R.id.record_list)
	private PullToRefreshListView recordList;
	
	private UserModel recordModel;
	private List<MoneyRecord> records;
	private MoneyRecordAdapter adapter;
	
	private int page = 0;
	private int pageSize = 10;
	private int totalPages = 0;
	
	/**
	 * Selects which records loadRechargeRecords fetches and which tip and toast texts are used. It
	 * is 0 for the cast button and 1 for the charge button.
	 */
	int recordType = 0;
	
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener= new PullToRefreshBase.OnRefreshListener2<ListView>()
	{
		// Pull-down does nothing here. The list only reloads from page 0 through changeTab.
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			page++;
			
			// Example: with page 0 and totalPages 2, a pull makes page 1 and loads it. One more
			// pull makes page 2, which is not below 2, so the toast is shown and no request is
			// sent.
			if(page<totalPages){
				recordModel.loadRechargeRecords(loginUser.userId, recordType, page, pageSize);
			}
			else{
				if(recordType==0) {
					showMessage(R.string.no_more_cast_record);
				} else {
					showMessage(R.string.no_more_charge_record);
				}
				// No request goes out on this path, so the refresh indicator is closed here. The
				// close is posted so it runs after this callback returns.
				handler.post(new Runnable() {
			          public void run()
			          {
			            recordList.onRefreshComplete();
			          }
				});
			}
		}
	};
	
	
	/**
	 * Both tabs are first reset to the inactive colors and the list is emptied, then the tapped
	 * tab is highlighted. Any view other than btn_cast selects type 1.
	 */
	public void changeTab(View v) {
		castButton.setTextColor(getResources().getColor(R.color.text_black));
		chargeButton.setTextColor(getResources().getColor(R.color.text_black));
		castImage.setBackgroundColor(getResources().getColor(R.color.grey));
		changeImage.setBackgroundColor(getResources().getColor(R.color.grey));
		records.clear();
		adapter.notifyDataSetChanged();
		if(v.getId() == R.id.btn_cast) {
			recordType = 0;
			castButton.setTextColor(getResources().getColor(R.color.blue));
			castImage.setBackgroundColor(getResources().getColor(R.color.blue));
		} else {
			recordType = 1;
			chargeButton.setTextColor(getResources().getColor(R.color.blue));
			changeImage.setBackgroundColor(getResources().getColor(R.color.blue));
		}
		// Switching tab always restarts at page 0, so the reply replaces the rows rather than
		// appending to them.
		page = 0;
		recordModel.loadRechargeRecords(loginUser.userId, recordType, page, pageSize);
	}

	@Override
	protected void initModel() {
		recordModel = new UserModel(handler, modelSet);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerTitle.setText(R.string.balance_money);
		AnalyticsTracker.getInstance().trackScreenById(R.string.balance_money);
		
		setChildView(R.layout.act_money_record);
		
		
		// Appending "" turns the balance into a string before its trailing zeros are trimmed.
		balanceText.setText(NumberUtil.trimTrailingZeros(loginUser.balance+""));
		
		records = new ArrayList<MoneyRecord>();
		adapter = new MoneyRecordAdapter(this, records, R.layout.item_money_record);
		recordList.setAdapter(adapter);
		recordList.setOnRefreshListener(refreshListener);
		
		progressDialog.show();
		recordModel.loadRechargeRecords(loginUser.userId, recordType, page, pageSize);
	}
	
	@Override
	protected void requestFailure(int type, Object... object) {
		progressDialog.dismiss();
		recordList.onRefreshComplete();
		switch(type){
		case 268:
			// Only a failed first page empties the list and shows the tip, worded for the current
			// tab. A failed later page rolls page back, and the rows already shown stay.
			if(page==0) {
				records.clear();
				adapter.notifyDataSetChanged();
				emptyTip.setVisibility(View.VISIBLE);
				if(recordType==0) {
					emptyTip.setText(R.string.no_cast_record);
				} else {
					emptyTip.setText(R.string.no_charge_record);
				}
			} else {
				page--;
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void requestSuccess(int type, Object... object) {
		progressDialog.dismiss();
		recordList.onRefreshComplete();
		switch(type){
		case 268:
			emptyTip.setVisibility(View.GONE);
			
			// object[2] holds the total page count used by the pull-up test, and object[1] holds
			// this page's records.
			totalPages = (Integer) object[2];
			List<MoneyRecord> rs = (List<MoneyRecord>) object[1];
			// The position is read before the list changes and restored after the adapter refresh,
			// so an appended page leaves the scroll position unchanged.
			int index = recordList.getRefreshableView().getSelectedItemPosition();
			if(page==0){
				records.clear();
			}
			records.addAll(rs);
			adapter.notifyDataSetChanged();
			recordList.getRefreshableView().setSelection(index);
			break;
		}
	}

}
