package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.annotation.ViewInject;
import cc.zendelor.bang.adapter.PoiAdapter;
import cc.zendelor.bang.base.BaseActivity;
import cc.zendelor.bang.bean.Location;
import cc.zendelor.bang.bean.PoIInfo;
import cc.zendelor.bang.listener.PoiResultListener;
import cc.zendelor.bang.util.LocationHelper;
import cc.zendelor.bang.util.MapHelper;
import cc.zendelor.bang.util.PageTracker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationMapActivity extends BaseActivity implements PoiResultListener {

    @ViewInject(id = R.id.map)
    private MapView mapView;

    @ViewInject(id = R.id.poi_list)
    private ListView poiListView;

    private BaiduMap baiduMap;

    private LatLng currentLatLng;

    private List<PoIInfo> poiList;

    private PoiAdapter poiAdapter;

    int requestCode;

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onMapStatusChanged(double lat, double lng) {

    }

    @Override
    protected void onDataSuccess(int type, Object... data) {

    }

    @Override
    public void onLocationUpdate(Location location) {
        super.onLocationUpdate(location);
        currentLatLng = new LatLng(location.latitude, location.longitude);
        LocationHelper.getInstance().searchPoi(location.latitude, location.longitude);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 15));
    }

    @Override
    public void onLocationError(String message) {
        super.onLocationError(message);
    }

    @Override
    protected void onDataError(int type, Object... data) {

    }

    @Override
    public void onPoiResult(Location location) {
        poiList.clear();
        poiList.addAll(location.pois);
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
        setContentLayout(R.layout.activity_location_map);
        PageTracker.getInstance().trackPage(R.string.map);
        titleView.setText(R.string.map);
        requestCode = getIntent().getIntExtra("requestCode", 0);

        baiduMap = mapView.getMap();

        mapView.showZoomControls(false);
        mapView.showScaleControl(false);


        LocationHelper.getInstance().init(this).setPoiResultListener(this);
        MapHelper.getInstance().init(this);

        baiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener(this));

        poiList = new ArrayList<PoIInfo>();
        poiAdapter = new PoiAdapter(this, poiList);
        poiAdapter.setItemClickListener(new MapPoiClickListener(this));
        poiListView.setAdapter(poiAdapter);
    }
}
