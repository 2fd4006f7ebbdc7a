/*
 * Lists the user's coupons under an available and an expired tab, with pull-down to reload and
 * pull-up to page. The page level lives in couponService param 256, the tab in tabIndex, and every
 * load goes through onResume, which reads both. Launched with "selectCoupon" true, the tabs are
 * hidden and a tapped coupon is returned as the "coupon" result.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.adapter.CouponAdapter;
import cc.zendelor.bang.domain.Coupon;
import cc.zendelor.bang.request.CouponService;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;
import cc.zendelor.bang.widget.pullToRefresh.RefreshListener;

import java.util.ArrayList;
import java.util.List;
import android.content.Intent;
import cc.zendelor.bang.listener.AdapterEventListener;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;

public class MyCouponActivity extends BaseActivity {

	private Button availableTab;

	private Button expiredTab;

	private PullToRefreshListView couponList;

	private List<Coupon> coupons;

	private CouponAdapter couponAdapter;

	CouponService couponService;

	private int tabIndex = 0;

	private RefreshListener<ListView> refreshListener = new CouponRefreshListener(this);

	@Override
	protected void initData() {
		couponService = new CouponService(handler, this);
		// key 256 holds the page level
		couponService.setParam(256, Integer.valueOf(0));
		tasks.add(couponService);
	}

	/**
	 * Each result replaces the list rather than appending to it. The first visible position is
	 * read before notifying and restored after, so the scroll position survives the refresh.
	 */
	@Override
	protected void onRequestSuccess(int id, String message) {
		loadingDialog.dismiss();
		couponList.onRefreshComplete();
		List<Coupon> couponResult = (List<Coupon>) couponService.getResult(id);
		coupons.clear();
		int selection = couponList.getRefreshableView()
				.getFirstVisiblePosition();
		coupons.addAll(couponResult);
		couponAdapter.notifyDataSetChanged();
		couponList.getRefreshableView().setSelection(selection);
	}

	/**
	 * A failed page rolls the level back by one so the next pull-up asks for the same page again.
	 * For example, level 3 fails, drops to 2, and the next pull-up requests 3. At level 0 the list
	 * is emptied.
	 */
	@Override
	protected void onRequestFailed(int id, String message) {
		loadingDialog.dismiss();
		couponList.onRefreshComplete();
		BangToast.makeText(this, message, Toast.LENGTH_SHORT).show();
		int level = (Integer) couponService.getParam(256);
		if (level > 0) {
			couponService.setParam(256, Integer.valueOf(--level));
		} else {
			coupons.clear();
			couponAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		// Each tab swaps the two buttons' text and background colours, resets the level to 0 and
		// reloads.
		switch (view.getId()) {
		case R.id.actionbar_rule:
			IntentNavigator.openCouponRule(this);
			break;
		case R.id.available_tab:
			availableTab
					.setTextColor(getResources().getColor(R.color.white));
			availableTab.setBackgroundColor(getResources().getColor(
					R.color.default_text_yellow));
			expiredTab
					.setTextColor(getResources().getColor(R.color.default_text_yellow));
			expiredTab.setBackgroundColor(getResources().getColor(
					R.color.white));
			couponService.setParam(256, Integer.valueOf(0));
			// tabIndex 0 selects the available tab and 1 the expired tab. The value goes to
			// couponService.loadCoupons in onResume.
			tabIndex = 0;
			onResume();
			break;
		case R.id.expired_tab:
			tabIndex = 1;
			availableTab
					.setTextColor(getResources().getColor(R.color.default_text_yellow));
			availableTab.setBackgroundColor(getResources().getColor(
					R.color.white));
			expiredTab
					.setTextColor(getResources().getColor(R.color.white));
			expiredTab.setBackgroundColor(getResources().getColor(
					R.color.default_text_yellow));
			couponService.setParam(256, Integer.valueOf(0));
			onResume();
			break;
		default:
			break;
		}
		super.onClick(view);
	}

	/**
	 * In select mode the tabs are hidden, so tabIndex stays 0 and only available coupons load. The
	 * loading dialog shown here closes on the first result or failure.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.header.titleText.setText(R.string.my_coupon);
		AnalyticsTracker.getInstance().trackScreenById(R.string.my_coupon);
		addContentLayout(R.layout.activity_my_coupons);
		couponList = (PullToRefreshListView) findViewById(R.id.listview);

		couponList.setOnRefreshListener(refreshListener);
		availableTab = (Button) findViewById(R.id.available_tab);
		expiredTab = (Button) findViewById(R.id.expired_tab);

		boolean selectCoupon = getIntent().getBooleanExtra("selectCoupon",
				false);
		if (selectCoupon) {
			findViewById(R.id.coupon_tabs).setVisibility(View.GONE);
		}
		coupons = new ArrayList<Coupon>();
		couponAdapter = new CouponAdapter(this, coupons);
		couponAdapter.setCheckAble(selectCoupon);
		couponAdapter.setAdapterEventListener(new CouponEventListener(this));
		couponList.setAdapter(couponAdapter);
		loadingDialog.show();
	}

	/**
	 * The single load path for resume, tab switches and refresh; it passes the current tabIndex to
	 * loadCoupons.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		couponService.loadCoupons(loginUser.userId, tabIndex);
	}

	/**
	 * 下拉从第一页重新加载，上拉加载下一页
	 */
	static class CouponRefreshListener extends RefreshListener<ListView> {
		private final MyCouponActivity activity;

		CouponRefreshListener(MyCouponActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			activity.couponService.setParam(256, 0);
			activity.onResume();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The level is raised before loading, so from 0 a pull-up requests level 1; param 256
			// must hold an Integer for the cast.
			activity.couponService.setParam(256, (Integer) activity.couponService.getParam(256) + 1);
			activity.onResume();
		}
	}

	/**
	 * 选中一张优惠券：作为结果 "coupon" 返回
	 */
	static class CouponEventListener implements AdapterEventListener<Coupon> {
		private final MyCouponActivity activity;

		CouponEventListener(MyCouponActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(int index, Coupon coupon) {
			Intent data = new Intent();
			data.putExtra("coupon", coupon);
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}

		/**
		 * Clicks on child views inside a row are ignored.
		 */
		@Override
		public void onItemChildClick(int index, int id, Coupon coupon) {
		}
	}
}
