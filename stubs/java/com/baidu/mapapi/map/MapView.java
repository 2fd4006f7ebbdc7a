/* Stand-in for the Baidu map SDK (not available here): a plain View holding a BaiduMap (map
 * status kept in fields); it draws nothing, so the lifecycle calls have nothing to pause or
 * release. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();
    private boolean zoomControls = true;
    private boolean scaleControl = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() { return map; }
    public void showZoomControls(boolean show) { zoomControls = show; }
    public void showScaleControl(boolean show) { scaleControl = show; }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { }
}
