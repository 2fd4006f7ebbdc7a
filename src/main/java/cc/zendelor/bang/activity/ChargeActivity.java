/*
 * Runs two flows on one screen: recharging the user's balance (payMode 0) and paying an existing
 * order (payMode 1). onCreate picks the flow from the "orderId" and "money" extras. In recharge
 * mode the user steps the amount in hundreds and commit asks OrderModel for a recharge; request
 * 521 then returns an order id that startPayment sends to Alipay, WeChat Pay or the CMB screen. In
 * pay mode, commit calls startPayment directly. Outcomes come back through payHandler or
 * onActivityResult and end in showSuccessDialog or a failure tip, while the commit button stays
 * disabled from submit until a failure path or a closed tip re-enables it.
 */
package cc.zendelor.bang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.ChargeEvent;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.pay.alipay.AlipayPay;
import cc.zendelor.bang.pay.alipay.AlipayResult;
import cc.zendelor.bang.pay.wechat.WxPayManager;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.Checks;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.LoginResultHandler;
import cc.zendelor.bang.util.NumberUtil;

import java.util.List;
import java.util.Map;

public class ChargeActivity extends BaseBangActivity {

	@InjectView(id = R.id.change_layout)
	private LinearLayout changeLayout;
	@InjectView(id = R.id.send_money_layout)
	private LinearLayout sendMoneyLayout;
	@InjectView(id = R.id.change_tip_layout)
	private LinearLayout changeTipLayout;
	@InjectView(id = R.id.btn_commit)
	private Button commitButton;

	@InjectView(id = R.id.change_money)
	private TextView changeMoneyText;
	@InjectView(id = R.id.send_money)
	private TextView sendMoneyText;
	@InjectView(id = R.id.balance_leave)
	private TextView balanceLeaveText;
	@InjectView(id = R.id.change_event_tip)
	private TextView changeEventTipText;

	@InjectView(id = R.id.bao_check, clickable = true)
	private CheckBox baoCheck;
	@InjectView(id = R.id.wechat_check, clickable = true)
	private CheckBox wechatCheck;
	@InjectView(id = R.id.cmb_check, clickable = true)
	private CheckBox cmbCheck;

	/**
	 * Stays zero until set from the "orderId" extra or from the id returned by request 521;
	 * onResume queries WeChat only for a non-zero id.
	 */
	private int orderId;
	private OrderModel chargeModel;
	private UserModel userModel;

	/**
	 * Set by showSuccessDialog and read when the tip is closed, so a successful order payment
	 * leaves the screen.
	 */
	private boolean paySucceeded;
	/**
	 * Amount to charge or pay; in recharge mode it starts at 100, moves in steps of 100 and never
	 * drops below 100.
	 */
	private double money = 100;
	/**
	 * 0 means recharge and 1 means paying an existing order; it is set only in onCreate.
	 */
	private int payMode = 0;

	/**
	 * Receives payment results: what 0 carries an Alipay result map and what 1 a WeChat map, from
	 * both pay and the queryOrder call in onResume.
	 */
	private Handler payHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				AlipayResult alipayResult = new AlipayResult(
						(Map<String, String>) msg.obj);
				alipayResult.getResult();
				String resultInfo = alipayResult.getResultStatus();
				// "9000" is the Alipay status for a completed payment
				if (TextUtils.equals(resultInfo, "9000")) {
					showSuccessDialog();
				} else {
					showResourceTip(R.string.pay_failed);
				}
				break;
			}
			case 1:
				Map<String, String> result = (Map<String, String>) msg.obj;
				// A reply counts as paid only when return_code, result_code and trade_state are
				// all "SUCCESS"; a missing key gives null and fails the check.
				if ("SUCCESS".equals(result.get("return_code"))
						&& "SUCCESS".equals(result.get("result_code"))
						&& "SUCCESS".equals(result.get("trade_state"))) {
					showSuccessDialog();
				} else {
					showResourceTip(R.string.pay_failed);
				}
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Marks the payment as done and shows the success text for the current mode; the flag makes
	 * the tip's OK button leave the screen in pay mode.
	 */
	private void showSuccessDialog() {
		paySucceeded = true;
		showTip(getString(payMode == 1 ? R.string.pay_success
				: R.string.change_success));
	}

	private void showResourceTip(int resourceId) {
		showTip(getString(resourceId));
	}

	/**
	 * Single-button tip whose OK handler always re-enables the commit button, after first leaving
	 * through onBackPressed when a payment in pay mode succeeded.
	 */
	private void showTip(String message) {
		DialogHelper.getInstance().showOneButtonDialog(this,
				getString(R.string.tip), message, Gravity.CENTER,
				getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (paySucceeded && 1 == payMode) {
							onBackPressed();
						}
						commitButton.setOnClickListener(ChargeActivity.this);
						commitButton.setBackgroundResource(R.drawable.fillet_blue);
						dialog.dismiss();
					}
				});
	}

	/**
	 * Builds the subject and body from the mode's format strings and the trade number, then hands
	 * off to whichever checkbox is set; CMB is used whenever neither Alipay nor WeChat is checked.
	 */
	private void startPayment(String outTradeNo, double money) {
		String subject;
		String body;
		if (payMode == 1) {
			subject = String.format(getString(R.string.bang_pay_code), outTradeNo);
			body = String.format(getString(R.string.bang_pay_order), outTradeNo);
		} else {
			subject = String.format(getString(R.string.bang_change_code), outTradeNo);
			body = String.format(getString(R.string.bang_change_order), outTradeNo);
		}
		if (baoCheck.isChecked()) {
			AlipayPay.getInstance().pay(this, payHandler,
					"http://api.service.example/Home/Order/alipay_callback", 
					outTradeNo, subject, body, String.valueOf(money));
		} else if (wechatCheck.isChecked()) {
			// WeChat Pay expects the amount in cents
			WxPayManager.getInstance()
					.pay(this, payHandler,
							"http://api.service.example/Home/Order/weixin_callback",
							outTradeNo, subject, body,
							(int) Math.round(money * 100));
		} else {
			// Unlike the other two channels, this one opens a separate screen instead of reporting
			// through payHandler.
			IntentNavigator.toCmb(this, outTradeNo, money, 1);
		}
	}

	/**
	 * Shows only events whose status is 1, each as a 150 by 150 pixel circle with its charge and
	 * gift amounts, and appends their remarks to the tip text with no separator. A null or empty
	 * list leaves the tip layout hidden, while a list with no status-1 events still shows it with
	 * empty text.
	 */
	private void showChargeEvents(List<ChargeEvent> chargeEvents) {
		if (chargeEvents == null || chargeEvents.isEmpty()) {
			return;
		}
		changeTipLayout.setVisibility(View.VISIBLE);
		StringBuffer sb = new StringBuffer();
		for (ChargeEvent event : chargeEvents) {
			if (event.status != 1) {
				continue;
			}
			sb.append(event.remarks);
			TextView textView = new TextView(this);
			textView.setTextColor(getResources().getColor(R.color.text_black));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
			textView.setBackgroundResource(R.drawable.circle_grey);
			textView.setText(Html.fromHtml(String.format(
					getString(R.string.change_event_info), event.changePrice,
					event.giftPrice)));
			textView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					150, 150);
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.topMargin = 20;
			params.bottomMargin = 20;
			changeTipLayout.addView(textView, params);
		}
		changeEventTipText.setText(sb.toString());
		Checks.arrangeChildren(changeTipLayout);
	}

	@Override
	protected void initModel() {
		userModel = new UserModel(handler, modelSet);
		chargeModel = new OrderModel(handler, modelSet);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled; RESULT_OK counts as success, and any other result
		// re-enables commit so the user can retry.
		if (1 == requestCode) {
			if (resultCode == RESULT_OK) {
				showSuccessDialog();
			} else {
				commitButton.setOnClickListener(this);
				commitButton.setBackgroundResource(R.drawable.btn_blue);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// In pay mode, back goes to the main screen instead of the previous one.
		if (payMode == 1) {
			IntentNavigator.toMain(this, false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reduce:
			// The amount is clamped at 100: from 100, a reduce gives 0, which becomes 100 again.
			money -= 100;
			money = money < 100 ? 100 : money;
			changeMoneyText.setText(String.format(getString(R.string.money_chinese), 
					NumberUtil.trimTrailingZeros(money + "")));
			break;
		case R.id.increase:
			money += 100;
			changeMoneyText.setText(String.format(getString(R.string.money_chinese), 
					NumberUtil.trimTrailingZeros(money + "")));
			break;
		case R.id.bao_check_layout:
		case R.id.bao_check:
			baoCheck.setChecked(true);
			wechatCheck.setChecked(false);
			cmbCheck.setChecked(false);
			break;
		case R.id.wechat_check_layout:
		case R.id.wechat_check:
			baoCheck.setChecked(false);
			wechatCheck.setChecked(true);
			cmbCheck.setChecked(false);
			break;
		case R.id.cmb_check_layout:
		case R.id.cmb_check:
			baoCheck.setChecked(false);
			wechatCheck.setChecked(false);
			cmbCheck.setChecked(true);
			break;
		case R.id.btn_commit:
			// This check runs before anything is sent, so a missing WeChat app leaves the button
			// enabled.
			if (wechatCheck.isChecked()
					&& !WxPayManager.getInstance().isInstalled(this)) {
				showMessage(R.string.wechat_not_install);
				break;
			}
			
			// In pay mode the order id already exists; in recharge mode it comes back from the
			// server first, and startPayment runs from the 521 reply.
			if (payMode == 1) {
				startPayment(orderId + "", money);
			} else {
				chargeModel.recharge(loginUser.userId, money);
			}
			// The button stays disabled until a result arrives, which blocks a second submit while
			// a payment is in flight.
			commitButton.setOnClickListener(null);
			commitButton.setBackgroundResource(R.drawable.fillet_grey);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setChildView(R.layout.act_charge);

		// The field's own value, 0 at creation, is the fallback, so a missing extra keeps it zero.
		orderId = getIntent().getIntExtra("orderId", orderId);
		money = getIntent().getDoubleExtra("money", 0d);
		// A non-zero value in either extra selects pay mode; for example, money 25.5 with no
		// orderId still switches to pay mode while orderId stays 0.
		if (orderId != 0 || 0 != money) {
			headerTitle.setText(R.string.order_online_pay);
			AnalyticsTracker.getInstance().trackScreenById(R.string.order_online_pay);
			payMode = 1;
			changeLayout.setVisibility(View.GONE);
			sendMoneyLayout.setVisibility(View.VISIBLE);
			commitButton.setText(R.string.pay_commit);
			sendMoneyText.setText(String.format(getString(R.string.money_chinese), money));
		} else {
			headerTitle.setText(R.string.charge);
			AnalyticsTracker.getInstance().trackScreenById(R.string.charge);
			changeLayout.setVisibility(View.VISIBLE);
			sendMoneyLayout.setVisibility(View.GONE);
			commitButton.setText(R.string.change_commit);
			// Recharge mode ignores any money extra and starts at 100.
			money = 100;
			changeMoneyText.setText(String.format(getString(R.string.money_chinese), money));
			chargeModel.loadRechargeEvents();
		}
		// Alipay is the default channel in both modes.
		baoCheck.setChecked(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		userModel.checkUser(loginUser.userId, loginUser.serverSign);
		// Queries the WeChat order state for the known order id each time the screen returns; the
		// reply goes to payHandler.
		if (wechatCheck.isChecked() && orderId != 0) {
			WxPayManager.getInstance().queryOrder(payHandler, orderId + "");
		}
	}

	@Override
	protected void requestFailure(int requestCode, Object... resultObjs) {
		switch (requestCode) {
		case 262:
			// Index 1 holds the error code that LoginResultHandler acts on.
			int errorCode = (Integer) resultObjs[1];
			LoginResultHandler.handleLoginResult(errorCode, loginUser, this);
			break;
		case 521:
			showMessage((String) resultObjs[0]);
			// No payment was started, so commit is re-enabled for another try.
			commitButton.setOnClickListener(this);
			commitButton.setBackgroundResource(R.drawable.fillet_blue);
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestSuccess(int requestCode, Object... resultObjs) {
		switch (requestCode) {
		case 262:
			int errorCode = (Integer) resultObjs[1];
			LoginUser loginUser = (LoginUser) resultObjs[2];
			LoginResultHandler
					.handleLoginResult(errorCode, loginUser, this);
			// The local loginUser from index 2 shadows the field, so the balance shown here is
			// read from this.loginUser.
			balanceLeaveText.setText(String.format(
					getString(R.string.money_chinese), NumberUtil.trimTrailingZeros(this.loginUser.balance + "")));
			break;
		case 517:
			// This tip does not set paySucceeded, so closing it keeps the screen open.
			if (payMode == 1) {
				showResourceTip(R.string.pay_success);
			} else {
				showResourceTip(R.string.change_success);
			}
			break;
		case 520:
			List<ChargeEvent> chargeEvents = (List<ChargeEvent>) resultObjs[1];
			showChargeEvents(chargeEvents);
			break;
		case 521:
			// The returned id is kept so onResume can later query WeChat for it; payment starts
			// with the current amount.
			this.orderId = (Integer) resultObjs[1];
			startPayment(this.orderId + "", money);
			break;
		default:
			break;
		}
	}

}
