/*
 * Picks a theme location on a map. Whenever the map stops moving, its centre is reverse-geocoded,
 * and setLocation stores the result, recentres the map and shows the full address. Tapping the
 * address opens the edit-location screen through IntentNavigator with the current location. A
 * RESULT_OK coming back for request code 256 is passed straight to this screen's caller. The next
 * button returns the stored location as theme-prefixed extras, the same keys EditLocationActivity
 * produces. The MapView is driven from onResume, onPause and onDestroy.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.domain.Theme;
import cc.zendelor.bang.listener.LocationResultListener;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.LocationHelper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

public class EditLocationMapActivity extends BaseActivity {

	private MapView mapView;
	TextView addressText;

	private TextView themeLabel;

	private Theme theme;
	/**
	 * Null until the "location" extra or the first geocode result arrives; the next button does
	 * nothing while it is null.
	 */
	Location themeLocation;

	private BaiduMap baiduMap;

	@Override
	protected void initData() {
	}

	@Override
	protected void onRequestSuccess(int requestSign, String msg) {
	}

	@Override
	protected void onRequestFailed(int requestSign, String msg) {
	}

	@Override
	public void setLocation(Location location) {
		// Keeps the reference, moves the map to its coordinates at zoom level 15, and shows
		// province, city, district, street and street number joined with no separator.
		this.themeLocation = location;
		baiduMap.animateMapStatus(MapStatusUpdateFactory
				.newLatLngZoom(new LatLng(location.lat, location.lng), 15f));
		addressText.setText(location.province.concat(location.city)
				.concat(location.district).concat(location.street)
				.concat(location.streetNumber));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result leaves this screen open, so a cancelled edit returns to
		// the map.
		if (requestCode == 256
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.address:
			IntentNavigator.openEditLocation(this, theme, themeLocation);
			break;
		case R.id.btn_right:
			// The next button is ignored until some location is known.
			if (themeLocation != null) {
				Intent intent = new Intent();
				intent.putExtra("key", theme.name);
				// Keys are the theme name plus a suffix, e.g. "x_lat" and "x_street" for a theme
				// named "x". The street value joins street and streetNumber.
				intent.putExtra(theme.name + "_lat", themeLocation.lat);
				intent.putExtra(theme.name + "_lng", themeLocation.lng);
				intent.putExtra(theme.name + "_province", themeLocation.province);
				intent.putExtra(theme.name + "_city", themeLocation.city);
				intent.putExtra(theme.name + "_district", themeLocation.district);
				intent.putExtra(theme.name + "_street", themeLocation.street
						.concat(themeLocation.streetNumber));
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.titleText.setText(R.string.theme_location);
		AnalyticsTracker.getInstance().trackScreenById(R.string.theme_location);
		header.rightText.setText(R.string.next);
		header.rightImage.setVisibility(View.GONE);
		addContentLayout(R.layout.activity_location_map);
		mapView = (MapView) findViewById(R.id.bmapView);
		addressText = (TextView) findViewById(R.id.address);
		themeLabel = (TextView) findViewById(R.id.theme);
		theme = (Theme) getIntent().getSerializableExtra("theme");
		themeLocation = (Location) getIntent().getSerializableExtra(
				"location");
		themeLabel.setText(theme.label.concat(":"));
		baiduMap = mapView.getMap();
		baiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus ms) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus ms) {
				// Each time the map settles, this screen is registered on the shared
				// LocationHelper and the map centre is reverse-geocoded. The result replaces
				// themeLocation through setLocation.
				LocationHelper.getInstance()
						.with(EditLocationMapActivity.this)
						.setResultListener(new LocationResultListener() {

							@Override
							public void OnResult(Location location) {
								setLocation(location);
							}
						}).reverse(ms.target.latitude, ms.target.longitude);
			}

			@Override
			public void onMapStatusChange(MapStatus ms) {

			}
		});
		// Without a location extra, the device is located and setLocation centres the map on it.
		if (themeLocation != null) {
			setLocation(themeLocation);
		} else {
			userManager.requestLocation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is told of resume, pause and destroy right after the activity's own
		// handling.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Clears the shared helper's context and listener so it no longer refers to this screen
		// once it is gone.
		LocationHelper.getInstance().with(null).setResultListener(null);
	}
}
