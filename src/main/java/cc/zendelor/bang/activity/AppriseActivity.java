/*
 * Collects a star rating and a written comment for the grab order passed as the "order" extra, and
 * submits them through an IssueService registered in tasks. The rating bar starts at 5, and each
 * change shows the matching text from the rating_tags array. The anonymity toggle starts selected.
 * On send, the text is checked, the loading dialog is shown and comment is called. Success toasts
 * the server message and closes the screen; failure toasts the error and stays.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.IssueGrabOrder;
import cc.zendelor.bang.request.IssueService;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.widget.BangRatingBar;
import cc.zendelor.bang.widget.BangToast;

import java.util.Arrays;
import java.util.List;

/**
 * 评价界面
 *
 */
public class AppriseActivity extends BaseActivity {
    private BangRatingBar ratingBar;
    private EditText commentInput;
	private IssueService commentPresenter;
	private IssueGrabOrder grabOrder;
	List<String> ratingTags;
	private ImageView anonymousCheck;
	TextView tipText;
	
	@Override
	protected void initData() {
		commentPresenter = new IssueService(handler, this);
		tasks.add(commentPresenter);
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.titleText.setText(R.string.grabber_apprise);
        AnalyticsTracker.getInstance().trackScreenById(R.string.grabber_apprise);
        addContentLayout(R.layout.activity_apprise);

        grabOrder = (IssueGrabOrder) getIntent().getSerializableExtra("order");

        ratingTags = Arrays.asList(getResources().getStringArray(R.array.rating_tags));

        commentInput = (EditText) findViewById(R.id.comment_input);
        tipText=(TextView) findViewById(R.id.tip_text);
        anonymousCheck=(ImageView) findViewById(R.id.anonymity_check);
        anonymousCheck.setSelected(true);
        ratingBar = (BangRatingBar) findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Ratings map to tags by whole stars minus one: 5 stars gives index 4, and 3.5 is
                // truncated to index 2. A rating of 0 gives -1, which the bounds check skips, so
                // the previous tip text stays.
                int index = (int) rating - 1;
                if (index >= 0 && index < ratingTags.size()) {
                    tipText.setText(ratingTags.get(index));
                }
            }
        });
        // This is set after the listener is attached, so the five-star tip text is already filled
        // in when the screen opens.
        ratingBar.setRating(5);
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
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.send_comment:
			sendComment();
			break;
		case R.id.anonymity_check:
			anonymousCheck.setSelected(!anonymousCheck.isSelected());
			break;
			default:
				break;
		}
    	// super.onClick runs after the local cases for every view, including unmatched ids.
    	super.onClick(v);
    }
    
    private void sendComment(){
    	String commentContent = commentInput.getText().toString();
		
		if (StringUtils.isBlank(commentContent)) {
			BangToast.makeText(this, R.string.login_pass_tip, Toast.LENGTH_SHORT).show();
		}else {
			// The server gets 1 for anonymous and 0 otherwise, taken from the toggle's selected
			// state at the moment of sending.
			int isAnonymous=0;
			loadingDialog.show();
			if (anonymousCheck.isSelected()) {
				isAnonymous=1;
			}
			// grabOrder comes from the intent read in onCreate, and the rating is sent as the
			// bar's float value.
			commentPresenter.comment(loginUser.userId, grabOrder.id,ratingBar.getRating(), commentContent,isAnonymous);
		}
    }
    
}
