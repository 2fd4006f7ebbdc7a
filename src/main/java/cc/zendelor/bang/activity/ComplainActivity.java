/*
 * Complaint form for the order passed as "orderId": the user writes text, and on submit it is sent
 * with IssueService.complain while a loading dialog shows. Success toasts the server reply and
 * closes the screen; failure toasts the error and keeps the text for another try.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.R;
import cc.zendelor.bang.request.IssueService;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.widget.BangToast;

/**
 * 申诉
 *
 */
public class ComplainActivity extends BaseActivity {
	private EditText contentInput;
	private String orderId;
	private IssueService complainPresenter;

	@Override
	protected void initData() {
		complainPresenter = new IssueService(handler, this);
    	tasks.add(complainPresenter);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.titleText.setText(R.string.complain);
        AnalyticsTracker.getInstance().trackScreenById(R.string.complain);
        addContentLayout(R.layout.activity_complain);

        orderId = getIntent().getStringExtra("orderId");

        contentInput = (EditText) findViewById(R.id.content_input);
    }
 
    @Override
    protected void onRequestSuccess(int requestCode, String result) {
    	loadingDialog.dismiss();
    	BangToast.makeText(this, result, Toast.LENGTH_SHORT).show();
    	finish();
    }
    
    @Override
    protected void onRequestFailed(int requestCode, String error) {
    	loadingDialog.dismiss();
    	BangToast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
    	case R.id.submit_complain:
    		String content = contentInput.getText().toString();
    		// Empty text shows a tip and breaks out of the switch, so this click never reaches
    		// super.onClick.
    		if (StringUtils.isEmpty(content)) {
    			BangToast.makeText(this, R.string.complain_tip, Toast.LENGTH_SHORT).show();
    			break;
    		}
    		loadingDialog.setMessageRes(R.string.dialog_message_for_submit_default).show();
    		complainPresenter.complain(loginUser.userId, orderId, content);
    		// 提交后继续交给父类处理点击
    	default:
			// Reached by fall-through after a valid submit and directly for every other view; the
			// empty-text case is the only click that skips it.
			super.onClick(view);
			break;
		}
    }
    
}
