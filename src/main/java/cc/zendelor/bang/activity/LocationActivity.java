package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.annotation.ViewInject;
import cc.zendelor.bang.adapter.PoiAdapter;
import cc.zendelor.bang.base.BaseActivity;
import cc.zendelor.bang.bean.Location;
import cc.zendelor.bang.bean.PoIInfo;
import cc.zendelor.bang.util.MapHelper;
import cc.zendelor.bang.util.Navigator;
import cc.zendelor.bang.util.PageTracker;
import cc.zendelor.bang.ui.BangEditText;
import cc.zendelor.bang.widget.BangToast;

import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity {

    int requestCode;

    @ViewInject(id = R.id.keyword)
    private BangEditText keywordInput;

    @ViewInject(id = R.id.poi_list)
    private ListView poiListView;

    List<PoIInfo> poiList;
    PoiAdapter poiAdapter;

    PoiSearch poiSearch;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onDataSuccess(int type, Object... data) {

    }

    @Override
    public void onLocationUpdate(Location location) {
        super.onLocationUpdate(location);
    }

    @Override
    public void onLocationError(String message) {
        BangToast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDataError(int type, Object... data) {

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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_right:
                Navigator.toLocationMap(this, requestCode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_location);
        titleView.setText(R.string.send_address);
        headerRightView.setText(R.string.map);
        PageTracker.getInstance().trackPage(R.string.send_address);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        MapHelper.getInstance().init(this);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new LocationPoiSearchListener(this));

        keywordInput.addTextChangedListener(new KeywordTextWatcher(this));

        poiList = new ArrayList<PoIInfo>();
        poiAdapter = new PoiAdapter(this, poiList);
        poiAdapter.setItemClickListener(new LocationPoiClickListener(this));
        poiListView.setAdapter(poiAdapter);
    }
}
