/*
 * Collects a complaint for an order. Reasons for the order type are loaded into a list, and the
 * user picks one, types text, or both; the combined string is sent with the order id. The adapter
 * holds the same list object as reasons, so replies fill that list in place and then notify the
 * adapter. Request 528 delivers the reasons and 527 the result of a submission.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.ComplaintAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ComplaintActivity extends BaseBangActivity {
	
	@InjectView(id = R.id.reason_list)
	private ListView reasonList;
	@InjectView(id = R.id.complaint_txt)
	private EditText complaintText;
	
	private OrderModel complaintModel;
	
	/**
	 * Shared with the adapter; assigning a new list here instead of editing this one would leave
	 * the adapter showing the old entries.
	 */
	private List<String> reasons;
	private ComplaintAdapter adapter;
	private int orderId;
	private int orderType;

	@Override
	protected void initModel() {
		complaintModel = new OrderModel(handler, modelSet);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_right:
			IntentNavigator.callPhone(this, R.string.service_phone);
			break;
		case R.id.btn_commit:
			// At least a selected reason or some non-empty text is required.
			if (adapter.getSelectReason() == null
					&& StringUtils.isEmpty(complaintText.getText().toString())) {
				showMessage(R.string.complaint_empty);
				break;
			}
			
			// The selected reason and the free text are joined with "_"
			StringBuffer sb = new StringBuffer();
			if (adapter.getSelectReason() != null) {
				sb.append(adapter.getSelectReason()).append("_");
			}
			// For example, reason "Late" and text "rude" give "Late_rude", a reason with no text
			// gives "Late_", and text alone is sent unchanged.
			sb.append(complaintText.getText().toString());
			progressDialog.setMessageRes(R.string.commit).show();
			complaintModel.sendComplaint(orderId, sb.toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerTitle.setText(R.string.order_complaint);
		AnalyticsTracker.getInstance().trackScreenById(R.string.order_complaint);
		headerRight.setText(R.string.connect_service);
		
		setChildView(R.layout.act_complaint);
		
		orderId = getIntent().getIntExtra("orderId", 0);
		orderType = getIntent().getIntExtra("orderType", 0);

		reasons = new ArrayList<String>();
		adapter = new ComplaintAdapter(this, reasons, R.layout.item_complaint);
		reasonList.setAdapter(adapter);
		
		progressDialog.show();
		// Requests page 0 with 10 entries for the order type from the extra, which is 0 if
		// missing.
		complaintModel.loadComplaintTypes(orderType, 0, 10);
	}

		
	@Override
	protected void requestFailure(int requestCode, Object... resultObjs) {
		progressDialog.dismiss();
		switch (requestCode) {
		case 527:
			showMessage((String) resultObjs[0]);
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestSuccess(int requestCode, Object... resultObjs) {
		progressDialog.dismiss();
		switch (requestCode) {
		case 527:
			showMessage((String) resultObjs[0]);
			// Clears the typed text after a successful submission so it is not sent again.
			complaintText.setText("");
			adapter.notifyDataSetChanged();
			break;
		case 528:
			List<String> reasons = (List<String>) resultObjs[1];
			// A null list keeps the reasons already shown.
			if (reasons != null) {
				this.reasons.clear();
				this.reasons.addAll(reasons);
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
