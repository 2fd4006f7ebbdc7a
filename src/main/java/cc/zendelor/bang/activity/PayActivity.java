/*
 * Takes an IssueBean from the "issue" intent extra and lets the user choose one of two payment
 * methods, optionally apply a coupon, and submit the order. Preference switches can hide either
 * method or the coupon row. A coupon chosen on another screen comes back through onActivityResult,
 * lowers the displayed price and is kept as the coupon text's tag until submit. On success the
 * screen closes, and the second method first opens the pay result screen with the two parts of the
 * message.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.request.IssueService;
import cc.zendelor.bang.domain.Coupon;
import cc.zendelor.bang.domain.IssueBean;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.widget.BangToast;

/**
 * 订单支付 页面
 */
public class PayActivity extends BaseActivity {

	/*****************************↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ 画面组件 ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓*/
	/** 崩崩**/
	private ImageView firstPayIcon;
	/** 支付宝**/
	private ImageView secondPayIcon;
	/** 优惠券号**/
	TextView couponText;
	/** 发布金额**/
	TextView priceText;

	/******************************↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑ 画面组件 ↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑*/

	/** 处理类**/
	private IssueService payTask;
	/** 报名实体 **/
	IssueBean issue;

	/********************************************↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ 画面和数据绑定 ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓*/
	
	@Override
	protected void initData() {
		// A single request object handles the order submit, and its results come back through the
		// callbacks below.
		payTask = new IssueService(handler, this);
		tasks.add(payTask);
	}
	
	@Override
	protected void onRequestSuccess(int requestId, String message) {
		loadingDialog.dismiss();
		// The branch depends on which icon is selected at callback time. For the second method the
		// message is split on "-": split[0] and split[1] go to openPayResult. With any other
		// selection the message is shown as a toast.
		if (secondPayIcon.isSelected()) {
			String[] split = message.split("-");
			IntentNavigator.openPayResult(PayActivity.this, split[0], split[1], issue);
			finish();
		} else {
			BangToast.makeText(PayActivity.this, message, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	protected void onRequestFailed(int requestId, String message) {
		// On failure the screen stays open, so the user can retry.
		loadingDialog.dismiss();
		BangToast.makeText(PayActivity.this, message, Toast.LENGTH_SHORT).show();
	}
	
	/************************************************↓↓↓↓↓↓↓↓↓↓↓ 声明ActionBar界面 ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓***********************************************/
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		header.titleText.setText(R.string.title_pay);
		AnalyticsTracker.getInstance().trackScreenById(R.string.title_pay);
		addContentLayout(R.layout.activity_pay);
		
		//支付方式开关
		if (preferences.get("switch_crash", 1) == 0) {
			findViewById(R.id.id_pay_first_layout).setVisibility(View.GONE);
		}
		if (preferences.get("switch_alipay", 1) == 0) {
			findViewById(R.id.id_pay_second_layout).setVisibility(View.GONE);
		}
		//优惠券开关
		if (preferences.get("switch_coupon", 1) == 0) {
			findViewById(R.id.id_pay_coupon_layout).setVisibility(View.GONE);
		}
		
		couponText = (TextView) findViewById(R.id.id_pay_coupon_text);
		firstPayIcon = (ImageView) findViewById(R.id.id_pay_first_icon);
		secondPayIcon = (ImageView) findViewById(R.id.id_pay_second_icon);
		// The first pay method starts selected, unless its switch hides it.
		boolean firstShown = findViewById(R.id.id_pay_first_layout).getVisibility() == View.VISIBLE;
		firstPayIcon.setSelected(firstShown);
		secondPayIcon.setSelected(!firstShown);
		// The coupon line stays invisible until a coupon comes back with request 259.
		couponText.setVisibility(View.INVISIBLE);
		priceText = (TextView) findViewById(R.id.id_pay_price_text);
		
		// The "issue" extra must be present, because its issuePrice is read right away.
		issue = (IssueBean) getIntent().getSerializableExtra("issue");
		priceText.setText(String.format(getString(R.string.text_pay_price), issue.issuePrice));
	}
	
	/***************************************↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ 各类监听回调 ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓*****************************/
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The price is clamped at zero. Example: price 50 with a coupon of 20 shows 30, and
			// price 30 with a coupon of 50 shows 0. The coupon is stored as the text's tag and
			// read again on submit.
			if (requestCode == 259) {
				Coupon coupon = (Coupon) data.getSerializableExtra("coupon");
				couponText.setVisibility(View.VISIBLE);
				couponText.setText(Html.fromHtml(String.format(getString(R.string.text_pay_coupon), coupon.price)));
				couponText.setTag(coupon);
				
				int price = (issue.issuePrice - coupon.price > 0 ? issue.issuePrice - coupon.price : 0);
				priceText.setText(String.format(getString(R.string.text_pay_price), price));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_pay_first_layout:
				//蹦蹦支付
				firstPayIcon.setSelected(true);
				secondPayIcon.setSelected(false);
				break;
			case R.id.id_pay_second_layout:
				//支付宝支付
				firstPayIcon.setSelected(false);
				secondPayIcon.setSelected(true);
				break;
			case R.id.id_pay_coupon_layout:
				// The display price and the coupon tag are reset before opening the coupon screen,
				// so cancelling there leaves no coupon applied.
				priceText.setText(String.format(getString(R.string.text_pay_price), issue.issuePrice));
				couponText.setText("");
				couponText.setTag(null);
				IntentNavigator.resetCoupon(PayActivity.this, true);
				break;
			// Clicking the price opens an edit dialog whose result is handled by
			// CouponSelectListener.
			case R.id.id_pay_price_text:
				//优惠券
				DialogHelper.getInstance().showEditDialog(PayActivity.this, 3,
						2, R.string.title_pay_coupon, R.string.title_pay_coupon,
						R.string.btn_cancel, R.string.btn_save, new CouponSelectListener(PayActivity.this));
				break;
			// payType is 1 when the second method is selected, otherwise 0. The coupon number is
			// sent when a tag is set, otherwise null. issuePrice is sent in both cases.
			case R.id.id_pay_ok:
				//保存
				int payType = (secondPayIcon.isSelected() ? 1 : 0);
				loadingDialog.setMessageRes(R.string.loading).show();
				Coupon coupon = (Coupon) this.couponText.getTag();
				if (coupon != null) {
					payTask.submitOrder(issue.id, loginUser.userId, coupon.couponNumber, payType, issue.issuePrice);
				} else {
					payTask.submitOrder(issue.id, loginUser.userId, null, payType, issue.issuePrice);
				}
				break;
		}
		// The base handler runs for every click after the switch.
		super.onClick(v);
	}
	/**********************************************↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑ 各类监听回调 ↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑**************************************/
}
