/*
 * Lets the user pick an address from a map. The device location centres the map, and each time the
 * camera stops moving the centre is reverse-geocoded and nearby places fill the list below.
 * Tapping a place returns it as JSON under the poi extra with RESULT_OK and closes the screen.
 * Forward geocoding callbacks, clicks and model requests add nothing here.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.PoiAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Location;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.callback.ItemClickListener;
import cc.zendelor.bang.location.GeoCodeListener;
import cc.zendelor.bang.location.LocationProvider;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 【地图搜索】
 *
 */
public class MapSearchActivity extends BaseBangActivity implements GeoCodeListener {

    @InjectView(id = R.id.map)
    private MapView mapView;
    @InjectView(id = R.id.poi_list)
    private ListView poiList;

    /**
     * The adapter wraps the pois list itself, so the list must be changed in place (clear and
     * addAll) rather than replaced for notifyDataSetChanged to show the change.
     */
    private PoiAdapter poiAdapter;
    private List<Poi> pois;
    private AMap map;

    @Override
    public void geoCodeFailed(String note) {

    }

    @Override
    public void geoCodeSuccess(Location location) {

    }

    @Override
    protected void initModel() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerTitle.setText(R.string.select_address);
        AnalyticsTracker.getInstance().trackScreenById(R.string.map_address);

        setChildView(R.layout.act_map);
        LocationProvider.getInstance().startLocation(this, false);
        mapView.onCreate(savedInstanceState);
        // Zoom buttons are hidden, and the camera starts at a fixed coordinate and zoom 15 until
        // onLocationSuccess moves it.
        map = mapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new com.amap.api.maps.model.LatLng(30.657452, 104.065708), 15));

        //地图位置移动监听器
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            // Runs after the camera stops moving and asks for places around the new centre; the
            // answer comes to reGeoCodeSuccess.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                com.amap.api.maps.model.LatLng latLng = cameraPosition.target;

                LocationProvider.getInstance().reverseGeocode(MapSearchActivity.this,
                        new cc.zendelor.bang.bean.LatLng(latLng.latitude, latLng.longitude), MapSearchActivity.this);

            }
        });

        pois = new ArrayList<Poi>();
        poiAdapter = new PoiAdapter(this, pois, R.layout.item_poi);
        poiList.setAdapter(poiAdapter);
        // The chosen Poi is serialised with GsonUtil into the result intent before this screen is
        // finished through ActivityStack.
        poiAdapter.setItemClickListener(new ItemClickListener<Poi>() {
            @Override
            public void onItemClick(View view, Poi data, int position) {
                Intent intent = new Intent();
                intent.putExtra("poi", GsonUtil.toJson(data));
                setResult(RESULT_OK, intent);
                ActivityStack.getInstance().finishActivity(MapSearchActivity.this);
            }
        });

    }

    /**
     * Moves the camera to the fix at zoom 15, with tilt and bearing both 0.
     */
    @Override
    public void onLocationSuccess(Location location) {
        super.onLocationSuccess(location);

        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new com.amap.api.maps.model.LatLng(location.latLng.latitude, location.latLng.longitude), 15, 0, 0)));
    }

    @Override
    protected void requestFailure(int requestCode, Object... args) {
    }

    @Override
    protected void requestSuccess(int requestCode, Object... args) {
    }

    /**
     * Replaces the list with the places for the latest centre and clears the map's overlays; a
     * result with no places leaves the list empty.
     */
    @Override
    public void reGeoCodeSuccess(Location location) {
        pois.clear();
        map.clear();
        pois.addAll(location.poiList);
        poiAdapter.notifyDataSetChanged();

    }

    /**
     * Lifecycle calls forwarded to MapView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
