/*
 * Lets the user pick a send address by keyword search or through the map screen, and hands the
 * chosen result back to its caller. Typing in the keyword box is watched by KeywordTextWatcher,
 * and the PoiSearch reports through LocationPoiSearchListener; the list shows poiList through
 * PoiAdapter. Item taps go to LocationPoiClickListener, and a RESULT_OK coming back from the map
 * is forwarded upward with the same requestCode. The PoiSearch instance lives for the whole
 * activity and is released in onDestroy.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.adapter.PoiAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Location;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.util.MapHelper;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.view.BangEditText;
import cc.zendelor.bang.widget.BangToast;

import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseBangActivity {

    /**
     * Read from the launching intent, with 0 if absent, and reused when opening the map screen so
     * its result can be matched in onActivityResult.
     */
    int requestCode;

    @InjectView(id = R.id.keyword)
    private BangEditText keywordInput;

    @InjectView(id = R.id.poi_list)
    private ListView poiListView;

    List<Poi> poiList;
    PoiAdapter poiAdapter;

    PoiSearch poiSearch;

    @Override
    protected void initModel() {

    }

    @Override
    protected void requestSuccess(int type, Object... data) {

    }

    @Override
    public void onLocationSuccess(Location location) {
        super.onLocationSuccess(location);
    }

    @Override
    public void onLocationFailed(int errorCode, String message) {
        // A location failure is reported only as a network-error toast; the base class handler is
        // not called here.
        BangToast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void requestFailure(int type, Object... data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this screen's own requestCode is passed on unchanged to the
        // caller, and it closes this screen; cancelled or other results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_right:
                IntentNavigator.toLocationMap(this, requestCode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildView(R.layout.activity_location);
        headerTitle.setText(R.string.send_address);
        headerRight.setText(R.string.map);
        AnalyticsTracker.getInstance().trackScreenById(R.string.send_address);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        MapHelper.getInstance().init(this);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new LocationPoiSearchListener(this));

        keywordInput.addTextChangedListener(new KeywordTextWatcher(this));

        // poiList is the same list instance the adapter holds, so items placed into it appear
        // after notifyDataSetChanged.
        poiList = new ArrayList<Poi>();
        poiAdapter = new PoiAdapter(this, poiList, R.layout.item_poi);
        poiAdapter.setItemClickListener(new LocationPoiClickListener(this, requestCode));
        poiListView.setAdapter(poiAdapter);
    }

    @Override
    protected void onDestroy() {
        // Releases the search before the base class teardown.
        poiSearch.destroy();
        super.onDestroy();
    }
}
