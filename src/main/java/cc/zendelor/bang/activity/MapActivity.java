/*
 * Shows the travel path of one order on a map. onCreate reads orderId from the intent, shows a
 * progress dialog and asks the order model for the path. A 530 reply hands the points to the trace
 * client, whose callbacks draw the route: partial results from onTraceProcessing are drawn as they
 * arrive, and onFinished clears the map and draws the full route. The MapView lifecycle calls are
 * forwarded from the activity's own.
 */
package cc.zendelor.bang.activity;

import android.graphics.Color;
import android.os.Bundle;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.LatLng;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.InjectView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 地图、坐标管理(目前只做地址显示，不做选择)
 *
 */
public class MapActivity extends BaseBangActivity implements TraceListener {

    @InjectView(id = R.id.map)
    private MapView mapView;

    private AMap map;
    /**
     * Built in onCreate before the path is requested, so it exists by the time a 530 reply reaches
     * submitTrackPoints.
     */
    private LBSTraceClient traceClient;
    private OrderModel trackModel;
    private String orderId;

    /**
     * Copies each server point's latitude, longitude and time into a TraceLocation and sends the
     * list for processing, with this activity as listener; 3 input points yield 3 trace locations
     * in the same order.
     */
    private void submitTrackPoints(List<LatLng> points) {
        // 转换为地图点
        List<TraceLocation> trackPoints = new ArrayList<TraceLocation>();
        TraceLocation tp;
        for (LatLng pt : points) {
            tp = new TraceLocation();
            tp.setLatitude(pt.latitude);
            tp.setLongitude(pt.longitude);
            tp.setTime(pt.time);
            trackPoints.add(tp);
        }

        traceClient.queryProcessedTrace(1,
                trackPoints,
                1, this);
    }

    /**
     * Draws one batch of points as a 10-wide gradient line in opaque blue. Each call adds a new
     * polyline and marker without removing earlier ones.
     */
    private void drawPolyline(List<com.amap.api.maps.model.LatLng> moveWay) {
        if (moveWay.isEmpty()) {
            return;
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.setPoints(moveWay);
        polylineOptions.useGradient(true);
        polylineOptions.width(10f);
        // 使用颜色属性来设置地图上线段颜色。
        polylineOptions.color(Color.argb(255, 23, 109, 254));
        map.addPolyline(polylineOptions);

        // The last point becomes the camera target and the marker; an empty batch draws nothing.
        com.amap.api.maps.model.LatLng target = moveWay.get(moveWay.size() - 1);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 15f));

        // 要显示的标记的位置
        map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_marker_pressed))
                .position(target));
    }

    /**
     * Partial routes are drawn as they come, so the map can hold several overlapping lines and
     * markers until onFinished clears them.
     */
    @Override
    public void onTraceProcessing(int code, int type, List<com.amap.api.maps.model.LatLng> moveWay) {
        drawPolyline(moveWay);
    }

    @Override
    public void onRequestFailed(int code, String msg) {

    }

    @Override
    public void onFinished(int code, List<com.amap.api.maps.model.LatLng> route, int startTime, int allTime) {
        //移除历史轨迹，只显示最新一条
        map.clear();

        drawPolyline(route);
    }

    @Override
    protected void initModel() {
        trackModel = new OrderModel(handler, modelSet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //-- 地图
        headerTitle.setText(R.string.server_location);
        AnalyticsTracker.getInstance().trackScreenById(R.string.server_location);

        setChildView(R.layout.act_track);
        mapView.onCreate(savedInstanceState);

        map = mapView.getMap();
        // Starting view at a fixed coordinate and zoom 15, held until a drawn route moves the
        // camera.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(30.657452, 104.065708), 15));

        traceClient = new LBSTraceClient(this.getApplicationContext());

        // orderId from the launching intent selects the path that loadOrderPath fetches; either
        // reply dismisses the dialog shown next.
        orderId = getIntent().getStringExtra("orderId");

        progressDialog.show();
        trackModel.loadOrderPath(orderId);
    }

    /**
     * A failed path load shows the server message carried in args[0].
     */
    @Override
    protected void requestFailure(int requestCode, Object... args) {
        progressDialog.dismiss();
        switch (requestCode) {
            case 530:    //订单服务路径(GPS定位)
                showMessage((String) args[0]);
                break;
            default:
                break;
        }
    }

    @Override
    protected void requestSuccess(int requestCode, Object... args) {
        progressDialog.dismiss();
        switch (requestCode) {
            case 530:    //订单服务路径(GPS定位)
                // args[1] is a collection of path points, copied into a list for
                // submitTrackPoints.
                submitTrackPoints(new ArrayList<LatLng>((Collection<LatLng>) args[1]));
                break;
            default:
                break;
        }
    }

    /**
     * MapView needs these lifecycle calls forwarded to keep its rendering in step with the
     * activity.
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
