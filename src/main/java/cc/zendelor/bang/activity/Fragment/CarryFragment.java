/*
 * Builds the first step of a carry order: the destination, an optional added fee and whether a
 * peak is used. Everything chosen goes into the params map, which the commit button passes on
 * through toOrderInfo. Picking a place (request 256) runs refreshRoute. That measures either
 * straight-line or driving distance, depending on loginUser.navigation, and asks for freight.
 * Result 512 stores the money, builds the price breakdown and enables commit. Result 1280 delivers
 * the peak id and price, caches them, shows or hides the peak area and reports this through
 * peakCallback.
 */
package cc.zendelor.bang.activity.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.base.BaseBangFragment;
import cc.zendelor.bang.bean.LatLng;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.callback.BooleanCallback;
import cc.zendelor.bang.location.LocationProvider;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.order.PropModel;
import cc.zendelor.bang.util.Checks;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.PrefsCache;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CarryFragment extends BaseBangFragment implements RouteSearch.OnRouteSearchListener {

	@InjectView(id = R.id.address)
	private TextView addressText;

	@InjectView(id = R.id.money)
	private TextView moneyText;
	
	/*
	 * 加钱
	 */
	@InjectView(id = R.id.fee)
	private TextView feeText;

	@InjectView(id = R.id.distance)
	private TextView distanceText;

	@InjectView(id = R.id.btn_commit)
	private Button commitButton;

	/**
	 * 有峰时
	 **/
	@InjectView(id = R.id.peak_on, clickable = true)
	private View peakOnView;
	/**
	 * 无峰
	 **/
	@InjectView(id = R.id.peak_off, clickable = true)
	private View peakOffView;
	/**
	 * 剩余峰时次数
	 **/
	@InjectView(id = R.id.peak_count, clickable = true)
	private TextView peakCountText;
	/**
	 * 购买峰时
	 **/
	@InjectView(id = R.id.btn_buy, clickable = true)
	private TextView buyButton;
	
	/**
	 * 峰时区域
	 **/
	@InjectView(id = R.id.peak_layout)
	private LinearLayout peakLayout;

	private PopupWindow priceDetailPopup;

	private Map<String, String> params;

	private OrderModel pricePresenter;

	private PropModel peakPresenter;

	private PopupWindow feePopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutId(R.layout.fragment_carray);
		// params is created here, before initView. initPeakViews writes peak_id into it, so this
		// order matters.
		params = new HashMap<String, String>();
		params.put("type", "0");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initView() {
		initPeakViews();
		findView(R.id.layout_address).setOnClickListener(this);
		findView(R.id.layout_fee).setOnClickListener(this);
		findView(R.id.money_detail).setOnClickListener(this);
		initFeePopup();
		// The answer arrives as result 1280 in onResultReceived.
		peakPresenter.loadPeakPrice(String.valueOf(loginUser.userId));

	}

	@Override
	public void onResultReceived(int what, Object... data) {
		switch (what) {
		// data[1] holds the total price and data[2] the named breakdown. Only this result
		// re-enables commit after refreshRoute has greyed it out.
		case 512:
			double money = (Double) data[1];
			params.put("money", money + "");
			moneyText.setText(String.format(getString(R.string.money_chinese),
					NumberUtil.trimTrailingZeros(String.valueOf(money))));
			showPriceDetail((Map<String, Double>) data[2]);
			commitButton.setBackgroundResource(R.drawable.fillet_blue);
			commitButton.setOnClickListener(this);
			break;
		case 1280: {
			peakId = (String) data[1];
			peakPrice = (String) data[2];
			PrefsCache.getInstance().open("systemCache").put("peakId",peakId);
			PrefsCache.getInstance().open("systemCache").put("peakPrice",peakPrice);
			// The area is hidden when the id is empty, null or the literal text "null".
			// peakCallback is used without a null check, so setPeakCallback must be called before
			// this result arrives.
			if(!org.apache.commons.lang3.StringUtils.isNotEmpty(peakId)||"null".equals(peakId)){
				peakLayout.setVisibility(View.GONE);
				peakCallback.onResult(false);
			}else{
				peakLayout.setVisibility(View.VISIBLE);
				peakCallback.onResult(true);
				
			}
		}
			break;
		default:
			break;
		}
	}

	private BooleanCallback peakCallback;

	private String peakId;

	private String peakPrice;

	public void setPeakCallback(BooleanCallback myCallback) {
		this.peakCallback = myCallback;
	}

	@Override
	protected void initData() {
		pricePresenter = new OrderModel(handler, models);
		peakPresenter = new PropModel(handler, models);
	}

	@Override
	public void onEventReceived(int what, Object... data) {
	}

	/**
	 * Sets up the peak controls. With peakNums above 0 the on and off
	 * choices are shown; otherwise only the buy button. The selection resets to off on every call.
	 */
	public void initPeakViews() {
		initLoginUser();
		if (loginUser.peakNums > 0) {
			buyButton.setVisibility(View.GONE);
			peakOffView.setVisibility(View.VISIBLE);
			peakOnView.setVisibility(View.VISIBLE);
		} else {
			buyButton.setVisibility(View.VISIBLE);
			peakOffView.setVisibility(View.GONE);
			peakOnView.setVisibility(View.GONE);
		}
		// The selection is reset to off and peak_id is cleared on every call. Since onResume calls
		// this too, each return to the screen drops a chosen peak.
		peakOffView.setSelected(true);
		peakOnView.setSelected(!peakOffView.isSelected());
		params.put("peak_id", "");
		peakCountText.setText(getString(R.string.peak_count, loginUser.peakNums));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.peak_on: {
			// peak_on and peak_off act as a pair, so exactly one stays selected. Example: off is
			// selected; tapping on selects on, deselects off and stores peakId; tapping on again
			// reverses this and stores an empty peak_id.
			peakOnView.setSelected(!peakOnView.isSelected());
			peakOffView.setSelected(peakOnView.isSelected() ? false : true);
			if (peakOnView.isSelected()) {
				params.put("peak_id", peakId);
			} else {
				params.put("peak_id", "");
			}
		}
			break;
		case R.id.peak_off:
			peakOffView.setSelected(!peakOffView.isSelected());
			peakOnView.setSelected(peakOffView.isSelected() ? false : true);
			if (peakOnView.isSelected()) {
				params.put("peak_id", peakId);
			} else {
				params.put("peak_id", "");
			}
			break;
		case R.id.btn_buy:
			IntentNavigator.toBuyPeak(activity);
			break;
		case R.id.money_detail:
			// Stays null until result 512 builds it, and refreshRoute clears it, so no old
			// breakdown can appear for a new destination.
			if (priceDetailPopup != null)
				priceDetailPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			break;
		case R.id.btn_commit:
			IntentNavigator.toOrderInfo(activity, params);
			break;
		case R.id.layout_fee:
			if (feePopup != null)
				feePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			break;

		case R.id.layout_address:

			IntentNavigator.toPoiSearch(activity, 256);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The search screen returns the chosen place as JSON under "poi".
		if (Activity.RESULT_OK == resultCode && 256 == requestCode) {
			Poi poi = GsonUtil.fromJson(data.getStringExtra("poi"), Poi.class);
			addressText.setText(poi.poiName);
			refreshRoute(poi);
		}
	}

	private void refreshRoute(Poi poi) {
		// Resets the price state. Commit stays disabled until the new freight result 512 arrives.
		priceDetailPopup = null;
		commitButton.setBackgroundResource(R.drawable.fillet_grey);
		commitButton.setOnClickListener(null);
		moneyText.setText(R.string.calculating);
		params.put("poi", GsonUtil.toJson(poi));

		/*-------------------直线距离----------------------*/
		if (loginUser.navigation == 0) {
			LatLng from = new LatLng(loginUser.latitude, loginUser.longitude);
			LatLng to = new LatLng(poi.latitude, poi.longitude);
			// The metre distance is divided by 1000 and formatted with the pattern #0.0. The same
			// string is displayed, sent to calculateFreight and stored under distance.
			String distance = NumberUtil.formatNumber(
					LocationProvider.getInstance().calculateDistance(from, to) / 1000.0, "#0.0");
			distanceText.setText(String.format(getString(R.string.kilo_meter), distance));
			pricePresenter.calculateFreight(1, distance, loginUser.city);
			params.put("distance", distance);
		} else {
			/*-------------------驾车路线距离----------------------*/
			RouteSearch.FromAndTo ft = new RouteSearch.FromAndTo(new LatLonPoint(loginUser.latitude, loginUser.longitude),
					new LatLonPoint(poi.latitude, poi.longitude));
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(ft, 2, null, null, "");
			RouteSearch routeSearch = new RouteSearch(activity);
			routeSearch.setRouteSearchListener(this);
			// The search runs asynchronously, and its result arrives in onDriveRouteSearched.
			routeSearch.calculateDriveRouteAsyn(query);

		}
	}

	private void showPriceDetail(Map<String, Double> map) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.poup_price_detail, null, false);
		ViewGroup container = (ViewGroup) contentView.findViewById(R.id.price_layout);
		Checks.checkView(contentView);
		int index = 0;
		// One row is added per key, in the map's iteration order, each showing its value as money.
		for (String key : map.keySet()) {
			AdapterHolder holder = new AdapterHolder(container, R.layout.item_price_detail, index);
			container.addView(holder.getRootView());
			holder.setText(R.id.title, key);
			holder.setText(R.id.value,
					String.format(getString(R.string.money_chinese), NumberUtil.trimTrailingZeros(map.get(key).toString())));
			index++;
		}
		priceDetailPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void initFeePopup() {
		AdapterHolder holder = new AdapterHolder(activity, R.layout.popup_money_add);
		feePopup = new PopupWindow(holder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		feePopup.setFocusable(true);
		feePopup.setBackgroundDrawable(new BitmapDrawable());
		feePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		final TextView feeContentText = (TextView) holder.findView(R.id.fee_content);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_commit:
					// An empty entry clears the fee label and stores "0". The preset buttons only
					// copy their tag into the input, and nothing is stored until commit is
					// pressed.
					if (StringUtils.isNotEmpty(feeContentText.getText())) {
						feeText.setText(String.format(getString(R.string.money_chinese), feeContentText.getText().toString()));
						params.put("fee", feeContentText.getText().toString());
					}else {
						feeText.setText("");
						params.put("fee", "0"); 
					}
					feePopup.dismiss();
					break;
				case R.id.btn_five:
				case R.id.btn_ten:
				case R.id.btn_fifteen:
				case R.id.btn_twenty:
					feeContentText.setText(v.getTag() + "");
					break;
				default:
					break;
				}
			}
		};
		holder.findView(R.id.btn_five).setOnClickListener(listener);
		holder.findView(R.id.btn_ten).setOnClickListener(listener);
		holder.findView(R.id.btn_fifteen).setOnClickListener(listener);
		holder.findView(R.id.btn_twenty).setOnClickListener(listener);
		holder.findView(R.id.btn_commit).setOnClickListener(listener);
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
		
	}

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
	}

	@Override
	public void onDriveRouteSearched(final DriveRouteResult result, int errorCode) {
		if (errorCode == 1000) {
			// The view updates and the freight request are posted to the main thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Only the first returned path is used for the distance.
					String distance = NumberUtil
							.formatNumber(result.getPaths().get(0).getDistance() / 1000.0f, "#0.0");
					distanceText.setText(String.format(getString(R.string.kilo_meter), distance));
					pricePresenter.calculateFreight(1, distance, loginUser.city);
					params.put("distance", distance);

				}
			});
		} else {
			// On any other code the price stays at the calculating text and commit stays disabled.
			showToastById(R.string.networ_error);
		}
	}

	@Override
	public void destroy() {
		if (priceDetailPopup != null && priceDetailPopup.isShowing()) {
			priceDetailPopup.dismiss();
		} else {
			if(feePopup!=null&&feePopup.isShowing()){
				feePopup.dismiss();
			}else{
				((BaseBangActivity) activity).appExit();
				
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		initPeakViews();
	}
}
