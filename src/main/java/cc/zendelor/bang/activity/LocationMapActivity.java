/*
 * Shows a Baidu map centered on the current location with a list of nearby places, and returns a
 * picked result to its caller. On a location fix it recenters the map at zoom 15 and asks the
 * shared LocationHelper for nearby POIs. Those come back through onPoiResult, which refills the
 * list. The MapView lifecycle is forwarded from onResume, onPause and onDestroy. This activity
 * registers itself as the helper's POI listener in onCreate and clears that registration in
 * onDestroy.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.adapter.PoiAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Location;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.listener.PoiResultListener;
import cc.zendelor.bang.util.LocationHelper;
import cc.zendelor.bang.util.MapHelper;
import cc.zendelor.bang.util.AnalyticsTracker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationMapActivity extends BaseBangActivity implements PoiResultListener {

    @InjectView(id = R.id.map)
    private MapView mapView;

    @InjectView(id = R.id.poi_list)
    private ListView poiListView;

    private BaiduMap baiduMap;

    private LatLng currentLatLng;

    private List<Poi> poiList;

    private PoiAdapter poiAdapter;

    int requestCode;

    @Override
    protected void initModel() {

    }

    @Override
    public void onMapStatusChanged(double lat, double lng) {

    }

    @Override
    protected void requestSuccess(int type, Object... data) {

    }

    @Override
    public void onLocationSuccess(Location location) {
        super.onLocationSuccess(location);
        // Copies the coordinates into a new LatLng, which centers the map below.
        currentLatLng = new LatLng(location.latLng.latitude, location.latLng.longitude);
        // The search result is not returned here; it arrives later through onPoiResult, because
        // onCreate registered this activity as the listener.
        LocationHelper.getInstance().searchPoi(location.latLng.latitude, location.latLng.longitude);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 15));
    }

    @Override
    public void onLocationFailed(int errorCode, String message) {
        super.onLocationFailed(errorCode, message);
    }

    @Override
    protected void requestFailure(int type, Object... data) {

    }

    @Override
    public void onPoiResult(Location location) {
        // Clears and refills the list the adapter already holds instead of replacing it, so
        // notifyDataSetChanged shows the new places; each result fully replaces the previous ones.
        poiList.clear();
        poiList.addAll(location.poiList);
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for the stored requestCode is forwarded unchanged and closes this
        // screen; any other result is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildView(R.layout.activity_location_map);
        AnalyticsTracker.getInstance().trackScreenById(R.string.map);
        headerTitle.setText(R.string.map);
        requestCode = getIntent().getIntExtra("requestCode", 0);

        baiduMap = mapView.getMap();

        // Zoom buttons and the scale bar are hidden, so the map moves only by gestures and by
        // animateMapStatus.
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);


        // init and setPoiResultListener are chained on the shared helper, and onDestroy undoes
        // this registration.
        LocationHelper.getInstance().init(this).setPoiResultListener(this);
        MapHelper.getInstance().init(this);

        baiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener(this));

        poiList = new ArrayList<Poi>();
        poiAdapter = new PoiAdapter(this, poiList, R.layout.item_poi);
        // Item taps are handled by the same listener class as in LocationActivity, given this
        // screen's requestCode.
        poiAdapter.setItemClickListener(new LocationPoiClickListener(this, requestCode));
        poiListView.setAdapter(poiAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu's MapView must be told about resume, pause and destroy so it can manage its
        // rendering.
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
        // The helper is shared: it lets go of this screen and its listener.
        LocationHelper.getInstance().with(null).setPoiResultListener(null);
    }
}
