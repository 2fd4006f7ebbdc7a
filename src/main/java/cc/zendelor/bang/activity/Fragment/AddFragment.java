/*
 * Lets the user pick a destination point, prices the order and publishes it against the user's
 * balance. A picked point arrives through onActivityResult and goes to calculateFee. calculateFee
 * stores the point in the shared params map and measures two distances, either as straight lines
 * or by two asynchronous drive-route searches whose callback fills in the parent distance and
 * requests freight. The freight result (action 513) re-enables the commit button, and onClick then
 * compares the total with the balance and opens confirmPayment or confirmChange, both of which
 * submit through applyAfterSingle. publishMode, set in those dialogs, decides where the 523
 * publish result navigates.
 */
package cc.zendelor.bang.activity.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangFragment;
import cc.zendelor.bang.bean.LatLng;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.location.LocationProvider;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.LoginResultHandler;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.view.BangEditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.Map;

/**
 * Registered as its own route-search listener, so both drive queries from calculateFee report back
 * to onDriveRouteSearched; the bus and walk callbacks do nothing.
 */
public class AddFragment extends BaseBangFragment implements
		RouteSearch.OnRouteSearchListener {

	@InjectView(id = R.id.add_order_fee)
	TextView feeView;

	private UserModel userModel;
	private OrderModel orderModel;

	/**
	 * Shared state for the whole flow. The caller must already have put parentLatLng and parentId
	 * in it. The fragment adds poi, fee, money, parentDistance and shopDistance, which onClick
	 * later parses as doubles.
	 */
	private Map<String, String> params;
	@InjectView(id = R.id.address)
	private BangEditText addressInput;
	@InjectView(id = R.id.order_your_phone)
	private BangEditText phoneInput;

	@InjectView(id = R.id.btn_commit)
	private Button commitButton;

	/**
	 * Read only when the publish result (523) arrives, so each dialog sets it before calling
	 * applyAfterSingle.
	 */
	private int publishMode = 0;// 0余额足够，1选择change，2选择continue_publish

	@Override
	protected void initView() {
	}

	/**
	 * Only the positive button submits, with publishMode 0; either button closes the dialog.
	 */
	private void confirmPayment(double money, final String parentId,
			final double pDistance, final double sDistance, final Poi poi,
			final String address, final String phone, final String wallet) {
		DialogHelper.getInstance().showTwoButtonDialog(
				this.activity,
				this.getString(R.string.cast_tip),
				this.getString(
						R.string.cast_message,
						NumberUtil.trimTrailingZeros(String.valueOf(money))),
				Gravity.CENTER, this.getString(R.string.ok),
				this.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (DialogInterface.BUTTON_POSITIVE == which) {
							publishMode = 0;
							AddFragment.this.progressDialog.setMessageRes(
									R.string.committing).show();
							AddFragment.this.orderModel.applyAfterSingle(
									AddFragment.this.loginUser, parentId,
									pDistance, sDistance, poi, address, phone,
									wallet);
						}
						dialog.dismiss();
					}
				});
	}

	/**
	 * Must be called before a point is picked, because calculateFee writes into this map and reads
	 * from it without ever creating it.
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * First clears the previous price: fee is reset, and the commit button is greyed and loses its
	 * listener. No order can be submitted until a new freight result re-enables it. Distances are
	 * in kilometres to one decimal, e.g. 2345 metres becomes 2.345 and is then formatted with
	 * #0.0.
	 */
	private void calculateFee(Poi poi) {

		this.params.put("fee", "0");
		this.commitButton.setBackgroundResource(R.drawable.fillet_grey);
		this.commitButton.setOnClickListener(null);
		this.feeView.setText(R.string.calculating);
		this.params.put("poi", GsonUtil.toJson(poi));
		LatLng parentLatLng = GsonUtil.fromJson(this.params.get("parentLatLng"), LatLng.class);
		// navigation 0 uses straight-line distances and requests freight at once; any other value
		// measures driving routes and leaves the freight request to onDriveRouteSearched.
		if (this.loginUser.navigation == 0) {
			LatLng des = new LatLng(poi.latitude, poi.longitude);
			LatLng start = new LatLng(loginUser.latitude, loginUser.longitude);

			double parentDistance = LocationProvider.getInstance()
					.calculateDistance(parentLatLng, des);
			double shopDistance = LocationProvider.getInstance()
					.calculateDistance(start, des);
			String parentDistanceStr = NumberUtil.formatNumber(
					parentDistance / 1000, "#0.0");
			String shopDistanceStr = NumberUtil.formatNumber(
					shopDistance / 1000, "#0.0");

			// Freight is priced from the parent-to-destination distance only; the shop distance is
			// just recorded.
			this.orderModel.calculateSingleFreight(parentDistanceStr,
					this.loginUser.city);

			this.params.put("parentDistance", parentDistanceStr);
			this.params.put("shopDistance", shopDistanceStr);
		} else {
			RouteSearch.FromAndTo parentFromAndTo = new RouteSearch.FromAndTo(
					new LatLonPoint(parentLatLng.latitude,
							parentLatLng.longitude), new LatLonPoint(
							poi.latitude, poi.longitude));

			// Both queries use drive mode 2 with no waypoints or avoid areas; the callback tells
			// them apart only by their start point.
			RouteSearch.DriveRouteQuery query1 = new RouteSearch.DriveRouteQuery(
					parentFromAndTo, 2,
					null, null, "");

			RouteSearch.FromAndTo shopFromAndTo = new RouteSearch.FromAndTo(
					new LatLonPoint(this.loginUser.latitude,
							this.loginUser.longitude), new LatLonPoint(
							poi.latitude, poi.longitude));

			RouteSearch.DriveRouteQuery query2 = new RouteSearch.DriveRouteQuery(
					shopFromAndTo, 2,
					null, null, "");

			// the straight-line shop distance stands until the shop route replaces it, as a
			// failed shop route stores none
			this.params.put("shopDistance", NumberUtil.formatNumber(LocationProvider.getInstance().calculateDistance(
					new LatLng(loginUser.latitude, loginUser.longitude), new LatLng(poi.latitude, poi.longitude)) / 1000, "#0.0"));
			RouteSearch search = new RouteSearch(this.activity);
			search.setRouteSearchListener(this);

			// The two searches may answer in either order, and each answer stores only its own
			// distance.
			search.calculateDriveRouteAsyn(query1);
			search.calculateDriveRouteAsyn(query2);

		}
	}

	/**
	 * Shown when the balance is short, and both buttons submit the order. They differ only in
	 * publishMode, which later opens the charge screen either with zeros while staying here (1) or
	 * with values from the result and closing this screen (2).
	 */
	private void confirmChange(final String parentId, final double pDistance,
			final double sDistance, final Poi poi, final String address,
			final String phone, final String wallet) {
		DialogHelper.getInstance().showTwoButtonDialogRes(
				this.activity,
				R.string.cast_tip,
				R.string.change_message,
				Gravity.CENTER,
				R.string.change,
				R.string.continue_publish,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int which) {
						if (DialogInterface.BUTTON_POSITIVE == which) {
							publishMode = 1;
						} else {
							publishMode = 2;
						}

						AddFragment.this.progressDialog.setMessageRes(
								R.string.committing).show();
						AddFragment.this.orderModel.applyAfterSingle(
								AddFragment.this.loginUser, parentId,
								pDistance, sDistance, poi, address, phone,
								wallet);
						arg0.dismiss();
					}
				});
	}

	/**
	 * Success replies from the models; every case first closes the progress dialog.
	 */
	@Override
	public void onResultReceived(int actionType, Object... args) {
		this.progressDialog.dismiss();
		switch (actionType) {
		// Freight result with the price in args[1]. It is shown next to parentDistance from params
		// and stored as money, and only here does the commit button get its click listener back.
		case 513:
			this.feeView.setText(Html.fromHtml(this.getString(
					R.string.add_order_fee, this.params.get("parentDistance"),
					NumberUtil.trimTrailingZeros(args[1].toString()))));
			this.params.put("money", args[1] + "");
			this.commitButton.setBackgroundResource(R.drawable.fillet_blue);
			this.commitButton.setOnClickListener(this);
			break;
		case 523:
			if (this.publishMode == 0) {
				this.showToast((String) args[0]);

				DialogHelper.getInstance().showOneButtonDialogRes(
						this.activity, R.string.tip,
						R.string.add_order_success, Gravity.CENTER,
						R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ActivityStack.getInstance().finishActivity(
										AddFragment.this.activity);
								dialog.dismiss();
							}
						});

			} else if (this.publishMode == 1) {// 充值页面
				IntentNavigator
						.toCharge(this.activity, 0, 0);
			} else {
				IntentNavigator.toCharge(this.activity, (Integer) args[1],
						(Double) args[2]);
				ActivityStack.getInstance().finishActivity(this.activity);
			}
			break;
		// Answer to the checkUser call in onCreate, carrying the refreshed user in args[2].
		case 262:
			LoginResultHandler.handleLoginResult((Integer) args[1],
					(LoginUser) args[2], this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		// userModel is assigned only here and onCreate calls it, so this must have run by then;
		// both models report back through handler.
		this.userModel = new UserModel(this.handler, this.models);
		this.orderModel = new OrderModel(this.handler, this.models);
	}

	@Override
	public void onEventReceived(int actionType, Object... args) {
		// Failure counterpart of onResultReceived. 513 and 523 only show the message, and 262
		// reuses the current loginUser because no fresh one comes back.
		this.progressDialog.dismiss();
		switch (actionType) {
		case 513:
			this.showToast((String) args[0]);
			break;
		case 523:
			this.showToast((String) args[0]);
			break;
		case 262:
			LoginResultHandler.handleLoginResult((Integer) args[1],
					this.loginUser, this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick with request code 256 is priced; the point arrives as a Poi JSON
		// string extra.
		if (Activity.RESULT_OK == resultCode
				&& 256 == requestCode) {
			String poiStr = data.getStringExtra("poi");
			Poi poi = GsonUtil.fromJson(poiStr, Poi.class);
			this.calculateFee(poi);
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorcode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorcode) {
		// 1000 is the only code treated as success. On any other code the fallback shop distance
		// stays; if the parent route fails, no freight is requested and the commit button stays
		// disabled.
		if (errorcode == 1000) {
			// Posted to the UI thread so these writes to params happen on the thread that runs
			// onClick, which reads them.
			this.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Only the first path is used, converted from metres to one-decimal kilometres
					// as in calculateFee.
					String shopDistance = NumberUtil.formatNumber(result
							.getPaths().get(0).getDistance() / 1000, "#0.0");
					LatLonPoint startPoint = result.getDriveQuery()
							.getFromAndTo().getFrom();

					// a route starting at the user's own position is the shop distance
					if (startPoint.getLatitude() == loginUser.latitude
							&& startPoint.getLongitude() == loginUser.longitude) {
						params.put("shopDistance", shopDistance);
					} else {
						// The non-shop route is the parent one, so only it triggers freight
						// pricing.
						orderModel.calculateSingleFreight(shopDistance,
								loginUser.city);
						params.put("parentDistance", shopDistance);
					}
				}
			});

		} else {
			this.showToastById(R.string.networ_error);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorcode) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// Checks run in order, a picked point and then a phone number; the address may be
			// empty.
			if (this.params.get("poi") == null) {
				this.showToastById(R.string.carry_address);
			} else if (org.apache.commons.lang3.StringUtils.isEmpty(this.phoneInput.getText().toString())) {
				this.showToastById(R.string.input_custom_phone);
			} else {
				// calculateFee always leaves fee at "0", so the total is the freight, e.g. 0 plus
				// money 15.5 gives 15.5.
				double money = 0;
				if (this.params.keySet().contains("fee")) {
					money += Double.valueOf(this.params.get("fee"));
				}
				money += Double.valueOf(this.params.get("money"));
				Poi poi = GsonUtil.fromJson(this.params.get("poi"), Poi.class);
				double pDistance = Double.valueOf(this.params
						.get("parentDistance"));
				double sDistance = Double.valueOf(this.params
						.get("shopDistance"));
				String address = this.addressInput.getText().toString().trim();
				String phone = this.phoneInput.getText().toString().trim();

				// A balance equal to the total counts as enough, e.g. 15.5 against 15.5 goes to
				// confirmPayment and 15.0 to confirmChange; wallet is always passed empty.
				if (this.loginUser.balance >= money) {
					this.confirmPayment(money, this.params.get("parentId"),
							pDistance, sDistance, poi, address, phone, "");
				} else {
					this.confirmChange(this.params.get("parentId"), pDistance,
							sDistance, poi, address, phone, "");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setLayoutId(R.layout.fragment_add_address);

		// Refreshes the login user on open; the answer comes back as action 262.
		this.userModel.checkUser(this.loginUser.userId,
				this.loginUser.serverSign);
	}
}
