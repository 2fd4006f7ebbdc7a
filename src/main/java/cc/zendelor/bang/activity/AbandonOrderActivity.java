/*
 * Screen for giving up an order: the user picks a reason and must write a remark. The order comes
 * in through the "order" intent extra. Reasons come from the abandon_reasons array and are shown
 * in a SelectPopupWindow, with the first one preselected. On commit the remark is checked, a
 * loading dialog is shown and cancelOrder is sent. Success with request code 769 shows the server
 * message and closes the screen, and any failure shows the message and leaves the screen open.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.request.OrderRequest;
import cc.zendelor.bang.domain.IssueGrabOrder;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.SelectPopupWindow;

import java.util.Arrays;
import java.util.List;

public class AbandonOrderActivity extends BaseActivity {
    TextView reasonText;
    private TextView remarkText;
    private SelectPopupWindow<String> reasonPopup;
    private List<String> reasons;
    private OrderRequest orderRequest;
    private IssueGrabOrder order;

    @Override
    protected void initData() {
        // The request is added to the base class's tasks list.
        orderRequest = new OrderRequest(handler, this);
        tasks.add(orderRequest);
    }

    @Override
    protected void onRequestSuccess(int requestCode, String msg) {
        // The loading dialog is dismissed for every success code, but only code 769 also shows a
        // message and finishes.
        loadingDialog.dismiss();
        switch (requestCode) {
            case 769:
                BangToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, String msg) {
        loadingDialog.dismiss();
        BangToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open reason popup, and only leaves the screen when no popup is
        // showing.
        if (reasonPopup.isShowing()) {
            reasonPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reason_layout:
                if (!reasonPopup.isShowing()) {
                    // The popup is given the reason currently shown, so that reason appears as the
                    // selected item when it opens.
                    reasonPopup
                            .setSelectedItem(reasonText
                                    .getText().toString());
                    reasonPopup.showAtLocation(contentView,
                            Gravity.BOTTOM, 0, 0);
                } else {
                    reasonPopup.dismiss();
                }
                break;
            case R.id.commit_button:
                String remark = remarkText.getText().toString();
                String reason = reasonText.getText().toString();
                // Only the remark is checked; the reason always has a value because onCreate fills
                // it with the first entry. A remark made only of whitespace counts as blank.
                if (StringUtils.isBlank(remark)) {
                    BangToast.makeText(
                            this, R.string.abandon_remark_empty,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                loadingDialog.setMessageRes(R.string.submitting).show();
                // Status 0 or 1 sends -1 as the third argument, and every other status sends -2;
                // for example, status 2 sends -2.
                if (order.status == 0 || 1 == order.status) {
                    orderRequest.cancelOrder(loginUser.userId, order.id,
                            -1, reason, remark);
                } else {
                    orderRequest.cancelOrder(loginUser.userId, order.id,
                            -2, reason, remark);
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.titleText
                .setText(R.string.abandon_order);
        AnalyticsTracker.getInstance()
                .trackScreenById(R.string.abandon_order);
        // The order must be in the intent; its status and id are read on commit.
        order = (IssueGrabOrder) getIntent().getSerializableExtra("order");
        addContentLayout(R.layout.activity_abandon_order);
        reasonText = (TextView) findViewById(R.id.reason_text);
        remarkText = (TextView) findViewById(R.id.remark_text);
        reasons = Arrays.asList(getResources().getStringArray(
                R.array.abandon_reasons));
        // Needs abandon_reasons to have at least one entry, or get(0) throws.
        reasonText.setText(reasons.get(0));
        reasonPopup = new SelectPopupWindow<String>(this, reasons);
        reasonPopup.setAdapterListener(new ReasonAdapterListener(this));
    }
}
