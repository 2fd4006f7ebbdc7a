/*
 * User center screen: shows the login user's avatar, the near text and whether the account is
 * verified, and sends each menu button to its screen through IntentNavigator. showUserInfo runs in
 * onCreate and again on every resume, so changes saved by other screens, such as verification,
 * appear when the user comes back.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.R;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.ImageLoaderHelper;

/**
 * 用户中心
 *
 */
public class CenterActivity extends BaseActivity {
	private ImageView avatarView;
	private ImageView authBadge;
	private TextView nearText;
	private TextView authStatusText;
	
	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        header.titleText.setText(R.string.main_tab_user);
		AnalyticsTracker.getInstance().trackScreenById(R.string.main_tab_user);
		addContentLayout(R.layout.activity_center);
 
		avatarView = (ImageView) findViewById(R.id.avatar_view);
		authBadge = (ImageView) findViewById(R.id.auth_view);
		nearText = (TextView) findViewById(R.id.ratio_text);
		authStatusText = (TextView) findViewById(R.id.auth_status);

		showUserInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showUserInfo();
	}

	@Override
	protected void onRequestSuccess(int requestCode, String result) {

	}

	@Override
	protected void onRequestFailed(int requestCode, String error) {
	}
	
	@Override
    public void onClick(View view) {
		switch (view.getId()) {
    	case R.id.button_grabbed:
    		IntentNavigator.toGrabbedOrders(CenterActivity.this);
    		break;
    	case R.id.button_order:
    		IntentNavigator.toOrderList(CenterActivity.this, false);
    		break;
    	case R.id.button_point:
    		IntentNavigator.toPoints(CenterActivity.this);
    		break;
		case R.id.button_recharge:
    		IntentNavigator.toRecharge(CenterActivity.this);
    		break;
    	case R.id.button_wallet:
    		IntentNavigator.toWallet(CenterActivity.this);
    		break;
    	case R.id.button_wish:
    		IntentNavigator.toWish(CenterActivity.this);
    		break;
    	case R.id.button_auth:
    		IntentNavigator.toAuthIntroduce(CenterActivity.this);
    		break;
    	case R.id.button_config:
    		IntentNavigator.toConfig(CenterActivity.this);
    		break;
		default:
			break;
		}
		// super.onClick runs for every view after the switch, including unmatched ids.
		super.onClick(view);
    }
	
	/**
     * <p>刷新头像和认证状态的显示</p>
     */
	private void showUserInfo() {
		ImageLoaderHelper.getInstance().display(avatarView, loginUser.head);
		nearText.setText(loginUser.near);
		// Only auth equal to 1 counts as verified; any other value hides the badge and shows the
		// unverified tip.
		if (loginUser.auth == 1) {
			authBadge.setVisibility(View.VISIBLE);
			authStatusText.setText(R.string.center_auth_tip);
		} else {
			authBadge.setVisibility(View.GONE);
			authStatusText.setText(R.string.center_un_auth_tip);
		}
    }
}
