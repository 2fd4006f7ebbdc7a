/*
 * Shows one order's details and lets the user cancel it, pay, view the price breakdown, pick a
 * server or complain. The order id comes from the launching intent. Each onResume requests the
 * detail and rechecks the user, and a 518 success stores the Order and calls bindOrder, which
 * fills the views and chooses the visible controls from status and grabStatus. Cancel and pay run
 * through the models, and the 516 and 526 success replies show a message and call onResume again
 * so the screen redraws from fresh data. The price breakdown popup is rebuilt in each bindOrder
 * and shown on demand.
 */
package cc.zendelor.bang.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.bean.OrderReward;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.CastDialogHelper;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.LoginResultHandler;
import cc.zendelor.bang.util.NumberUtil;

import java.util.List;

public class TempOrderActivity extends BaseBangActivity {

	/**
	 * Read once from the intent in onCreate and used for every load, status update and complaint.
	 */
	private int orderId;

	private UserModel userModel;

	private OrderModel orderModel;

	@InjectView(id = R.id.order_code)
	private TextView orderCodeView;

	@InjectView(id = R.id.order_publish_time)
	private TextView publishTimeView;

	@InjectView(id = R.id.order_status)
	private TextView statusView;

	@InjectView(id = R.id.order_start)
	private TextView startTimeView;

	@InjectView(id = R.id.order_duration)
	private TextView durationView;

	@InjectView(id = R.id.order_address)
	private TextView addressView;

	@InjectView(id = R.id.order_money)
	private TextView moneyView;

	@InjectView(id = R.id.order_server_content)
	private TextView serverContentView;

	@InjectView(id = R.id.order_finish_time)
	private TextView finishTimeView;

	@InjectView(id = R.id.grab_info)
	private TextView grabInfoView;

	@InjectView(id = R.id.grab_status)
	private TextView grabStatusView;

	@InjectView(id = R.id.order_finish_layout)
	private LinearLayout finishLayout;

	@InjectView(id = R.id.grab_image)
	private ImageView grabImageView;

	@InjectView(id = R.id.btn_layout)
	private LinearLayout btnLayout;

	@InjectView(id = R.id.btn_cancel, clickable = true)
	private Button cancelButton;

	@InjectView(id = R.id.btn_pay, clickable = true)
	private Button payButton;

	/**
	 * Latest loaded detail, null until the first 518 success; the cancel, pay and grab clicks read
	 * it and rely on a load having finished.
	 */
	private Order order;

	/**
	 * Built by showMoneyDetail; stays null when the order has no breakdown, a case that the
	 * money_detail click and onBackPressed both check for.
	 */
	private PopupWindow moneyDetailPopup;

	/**
	 * Every control that only some statuses show is hidden and restyled first, so a redraw after a
	 * reload starts from the same defaults.
	 */
	private void bindOrder() {
		orderCodeView.setText(String.valueOf(this.order.orderId));
		this.publishTimeView.setText(DateUtil.formatTimestamp(
				this.order.orderCreateTime, DateUtil.DatePattern.MONTH_DAY_HOUR_MINUTE));
		this.moneyView.setText(getString(R.string.money_chinese,
				NumberUtil.trimTrailingZeros(this.order.price + "")));
		this.serverContentView.setText(this.order.remark);
		// Underscores in the stored address are removed, and the customer phone is appended after
		// a comma.
		this.addressView.setText(this.order.address.replace("_", "") + ","
				+ order.customPhone);

		this.startTimeView.setText(Html.fromHtml(this
				.getString(
						R.string.service_start,
						DateUtil.formatTimestamp(this.order.startServerTime,
								DateUtil.DatePattern.MONTH_DAY_HOUR_MINUTE))));
		this.durationView.setText(Html.fromHtml(this.getString(
				R.string.service_duration, this.order.serverDuration)));

		String status = "";
		this.btnLayout.setVisibility(View.GONE);
		this.cancelButton.setVisibility(View.GONE);
		this.payButton.setVisibility(View.GONE);
		this.grabStatusView.setVisibility(View.GONE);
		this.grabImageView.setVisibility(View.GONE);
		this.grabInfoView.setGravity(Gravity.CENTER_VERTICAL);
		this.grabInfoView.setTextColor(this.getResources().getColor(
				R.color.text_black));
		headerRight.setText("");

		showMoneyDetail(this.order.moneyDetail);

		// Cases cover status -1, 0, 1 and 2; for any other value the status text stays empty and
		// the controls hidden above stay hidden.
		switch (this.order.status) {
		case -1:
			status = getString(R.string.canceled);

			this.grabInfoView.setGravity(Gravity.CENTER);
			this.grabInfoView.setTextColor(this.getResources().getColor(
					R.color.text_grey));
			this.grabInfoView.setText(R.string.no_grab);

			break;
		case 0:
			status = getString(R.string.order_status_pay);

			// Status 0 is the only case that shows the pay button.
			this.btnLayout.setVisibility(View.VISIBLE);
			this.cancelButton.setVisibility(View.VISIBLE);
			this.payButton.setVisibility(View.VISIBLE);

			this.grabInfoView.setGravity(Gravity.CENTER);
			this.grabInfoView.setTextColor(this.getResources().getColor(
					R.color.text_grey));
			this.grabInfoView.setText(R.string.no_grab);

			break;
		case 1:

			// Within status 1, grabStatus 0 keeps only cancel, 1 adds the grabber count and
			// selection entry, and 3 shows the chosen server with a complaint header; other values
			// change nothing but the defaults.
			if (this.order.grabStatus == 0) {
				// 等待抢单
				status = getString(R.string.wait_grab);
				this.grabInfoView.setGravity(Gravity.CENTER);
				this.grabInfoView.setTextColor(this.getResources().getColor(
						R.color.text_grey));
				this.grabInfoView.setText(R.string.no_grab);

				this.btnLayout.setVisibility(View.VISIBLE);
				this.cancelButton.setVisibility(View.VISIBLE);

			} else if (this.order.grabStatus == 1) {
				// 等待雇主选人
				status = getString(R.string.wait_select);
				// The count is the size of graberList, so the list must be present when grabStatus
				// is 1.
				this.grabInfoView
						.setText(Html.fromHtml(getString(R.string.grab_count,
								this.order.graberList.size())));

				this.grabStatusView.setVisibility(View.VISIBLE);
				this.grabStatusView.setText(R.string.select_server);

				this.grabImageView.setVisibility(View.VISIBLE);
				this.grabImageView.setVisibility(View.VISIBLE);

				this.btnLayout.setVisibility(View.VISIBLE);
				this.cancelButton.setVisibility(View.VISIBLE);

			} else if (this.order.grabStatus == 3) {
				// 已抢单
				status = getString(R.string.doing);
				headerRight.setText(R.string.complaint);
				this.grabInfoView.setText(R.string.selected_server);

				this.grabStatusView.setVisibility(View.VISIBLE);
				this.grabStatusView.setText(R.string.view_server);

				this.grabImageView.setVisibility(View.VISIBLE);
				this.grabImageView.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			// 已完成
			this.finishLayout.setVisibility(View.VISIBLE);
			headerRight.setText(R.string.complaint);
			this.finishTimeView.setText(DateUtil.formatTimestamp(
					this.order.orderFinishTime, DateUtil.DatePattern.MONTH_DAY_HOUR_MINUTE));
			status = getString(R.string.done);
			this.grabInfoView.setText(R.string.selected_server);

			this.grabStatusView.setVisibility(View.VISIBLE);
			this.grabStatusView.setText(R.string.view_server);

			this.grabImageView.setVisibility(View.VISIBLE);
			this.grabImageView.setVisibility(View.VISIBLE);
			break;
		}
		this.statusView.setText(status);
	}

	/**
	 * Returns without building a popup when the breakdown is null or empty. Otherwise a nonzero
	 * fee is appended to the order's own list as one more entry, and one row per entry is inflated
	 * into price_layout, e.g. two entries plus fee 3 give three rows.
	 */
	private void showMoneyDetail(List<OrderReward> moneyDetail) {
		if (null == moneyDetail || moneyDetail.isEmpty()) {
			return;
		}
		if (this.order.fee != 0) {
			moneyDetail.add(new OrderReward(getString(R.string.fee),
					this.order.fee));
		}

		AdapterHolder mdaHolder = new AdapterHolder(this, R.layout.poup_price_detail);
		ViewGroup pdParent = (ViewGroup) mdaHolder.findView(R.id.price_layout);
		int position = 0;
		for (OrderReward moneyDetailElement : moneyDetail) {
			AdapterHolder adaHolder = new AdapterHolder(pdParent,
					R.layout.item_price_detail, position);
			pdParent.addView(adaHolder.getRootView());
			adaHolder.setText(R.id.title, moneyDetailElement.name);
			adaHolder.setText(
					R.id.value,
					this.getString(
							R.string.money_chinese,
							NumberUtil.trimTrailingZeros(moneyDetailElement.money
									+ "")));
			position++;
		}

		// Full-screen popup, shown by the money_detail click and closed by back.
		this.moneyDetailPopup = new PopupWindow(mdaHolder.getRootView(),
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void initModel() {
		// Both models are assigned only here and onResume calls them, so this must have run before
		// the first resume.
		this.userModel = new UserModel(this.handler, this.modelSet);
		this.orderModel = new OrderModel(this.handler, this.modelSet);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.headerTitle.setText(R.string.order_detail);
		AnalyticsTracker.getInstance().trackScreenById(R.string.order_detail);
		this.setChildView(R.layout.act_temp_order);

		// Falls back to 0 when the extra is absent.
		this.orderId = this.getIntent().getIntExtra("orderId", 0);

		this.progressDialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open breakdown popup and leaves the screen only when none is
		// showing.
		if (null != this.moneyDetailPopup && this.moneyDetailPopup.isShowing()) {
			this.moneyDetailPopup.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, and is also called directly after a 516 or 526
		// success to reload.
		this.orderModel.loadOrderDetail(this.orderId);

		this.userModel.checkUser(this.loginUser.userId,
				this.loginUser.serverSign);
	}

	@Override
	protected void requestFailure(int request, Object... args) {
		this.progressDialog.dismiss();
		switch (request) {
		case 518:
			this.showMessage((String) args[0]);
			break;
		case 516:
			this.showMessage((String) args[0]);
			break;
		case 262:
			LoginResultHandler.handleLoginResult((Integer) args[1],
					this.loginUser, this);
			break;
		case 526:
			this.showMessage((String) args[0]);
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestSuccess(int request, Object... args) {
		this.progressDialog.dismiss();
		switch (request) {
		case 518:
			// args[1] carries the loaded Order that bindOrder draws.
			this.order = (Order) args[1];
			this.bindOrder();
			break;
		case 516:
			this.showMessage((String) args[0]);
			this.onResume();
			break;
		case 262:
			LoginResultHandler.handleLoginResult((Integer) args[1],
					(LoginUser) args[2], this);
			break;
		case 526:
			this.showMessage((String) args[0]);
			this.onResume();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_right:
			IntentNavigator.toComplaint(this, this.orderId, 2);
			break;
		case R.id.btn_cancel:
			DialogHelper.getInstance().showTwoButtonDialogRes(
					this,
					R.string.tip,
					R.string.cancel_order_tip,
					Gravity.CENTER,
					R.string.ok,
					R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (DialogInterface.BUTTON_POSITIVE == which) {
								TempOrderActivity.this.progressDialog.show();
								// An order with status 0 is sent to -2 and any other to -1, e.g.
								// status 1 becomes -1; only the positive button sends anything.
								if (TempOrderActivity.this.order.status == 0) {
									TempOrderActivity.this.orderModel
											.updateOrderStatus(TempOrderActivity.this.orderId,
													-2);
								} else {
									TempOrderActivity.this.orderModel
											.updateOrderStatus(TempOrderActivity.this.orderId,
													-1);
								}
							}
							dialog.dismiss();
						}
					});

			break;
		case R.id.btn_pay:
			CastDialogHelper.showCastDialog(this, this.orderModel,
					this.progressDialog, this.order, this.loginUser);
			break;
		case R.id.money_detail:
			if (null != this.moneyDetailPopup) {
				this.moneyDetailPopup.showAtLocation(this.getWindow()
						.getDecorView(), Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.layout_grab:
			// grabImageView is visible only for grabStatus 1 or 3 under status 1 and for status 2,
			// so only those open the grabber list, and choosing a server is allowed only at
			// grabStatus 1.
			if (this.grabImageView.getVisibility() == View.VISIBLE) {
				boolean canSelect = this.order.grabStatus == 1;
				IntentNavigator.toSelectGrab(this, this.order.orderId,
						this.order.graberList, canSelect);
			}
			break;
		default:
			break;
		}
	}
}
