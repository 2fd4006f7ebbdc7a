/*
 * Lets the user pick an address. It starts location and reverse-geocodes the fix to list nearby
 * places. It also searches places by keyword, either while the user types or on the keyboard's
 * search action. A tapped place is returned to the caller as JSON under the "poi" extra. A result
 * from the map screen, opened by the header's right button, is passed back unchanged. All lookups
 * write into one list that backs the adapter and replace its contents each time. Searches use the
 * city of the inherited location field, or a fixed city name while that field is null.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.PoiAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Location;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.callback.ItemClickListener;
import cc.zendelor.bang.location.GeoCodeListener;
import cc.zendelor.bang.location.LocationProvider;
import cc.zendelor.bang.location.PoiSearchListener;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.view.BangEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Poi搜索Activity
 *
 */
public class PoiSearchActivity extends BaseBangActivity implements TextView.OnEditorActionListener, GeoCodeListener, PoiSearchListener {

	@InjectView(id = R.id.keyword)
	private BangEditText txtKeyword;
    @InjectView(id = R.id.poi_list)
    private ListView poiListView;
	
	/**
	 * Created once in onCreate and afterwards only cleared and refilled in place, so the adapter
	 * built on it keeps showing the current contents.
	 */
	private List<Poi> data;
	private PoiAdapter adapter;
    /**
     * Read from the "requestCode" extra, defaulting to 0. It is passed to the map screen and then
     * used to recognise that screen's result.
     */
    private int requestCode;
    /**
     * Pipe-separated category list passed as the type argument to every keyword search.
     */
    private String poiSearchType = "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务" +
            "|医疗保健服务|住宿服务|商务住宅|政府机构及社会团体|科教文化服务|金融保险服务|公司企业|公共设施";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result carrying this screen's own request code is forwarded; any other
		// result is ignored and the screen stays open.
		if (resultCode == RESULT_OK && requestCode == this.requestCode) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		switch (view.getId()) {
		case R.id.header_right:
			// 地图选点
			IntentNavigator.toMapSearch(this, this.requestCode);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		headerTitle.setText(R.string.select_address);
        AnalyticsTracker.getInstance().trackScreenById(R.string.poi_address);
		headerRight.setText(R.string.map_select);
		setChildView(R.layout.act_poi);
		// 开启定位
		LocationProvider.getInstance().startLocation(this, false);
		
		txtKeyword.setOnEditorActionListener(this);
        this.requestCode = getIntent().getIntExtra("requestCode", 0);
        data = new ArrayList<Poi>();
        adapter = new PoiAdapter(this, data, R.layout.item_poi);
        poiListView.setAdapter(adapter);

        adapter.setItemClickListener(new ItemClickListener<Poi>() {

            @Override
            public void onItemClick(View view, Poi entity, int position) {
                // This local Intent shadows the data field; it carries the chosen Poi serialized
                // by GsonUtil.
                Intent data = new Intent();
                data.putExtra("poi", GsonUtil.toJson(entity));
                setResult(RESULT_OK, data);
                ActivityStack.getInstance().finishActivity(PoiSearchActivity.this);
            }
        });

        txtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A search fires on every edit once the text is two or more characters. Typing
                // "ab" searches, deleting back to "a" leaves the last results shown, and deleting
                // to "" clears the list.
                if (s.length() >= 2) {
                    String city = location != null ? location.city : "成都";
                    LocationProvider.getInstance().searchPoi(PoiSearchActivity.this, s.toString(), poiSearchType, city, PoiSearchActivity.this);
                }

                if (s.length() == 0) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// Unlike the text watcher, this path trims the text and applies no minimum length.
			String city = location != null ? location.city : "成都"; 
			String key = v.getText().toString().trim();
			LocationProvider.getInstance().searchPoi(PoiSearchActivity.this, key, poiSearchType, city, PoiSearchActivity.this);
			handled = true;
		}
		return handled;
	}
	
	@Override
	protected void initModel() {
		
	}

	@Override
	protected void requestSuccess(int what, Object... result) {
		
	}

	@Override
	protected void requestFailure(int what, Object... error) {
		
	}
	
	@Override
	public void onLocationSuccess(Location location) {
		super.onLocationSuccess(location);
		// 根据经纬度搜索Poi
		LocationProvider.getInstance().reverseGeocode(PoiSearchActivity.this, location.latLng, this);
	}
	
	@Override
	public void geoCodeSuccess(Location location) {
		
	}
	
	@Override
	public void geoCodeFailed(String errorMsg) {
		
	}
	
	@Override
	public void reGeoCodeSuccess(Location location) {
        // Lists the nearby places only while no keyword is typed, so keyword results stay.
        if (txtKeyword.length() > 0) {
            return;
        }
        data.clear();
        data.addAll(location.poiList);
        adapter.notifyDataSetChanged();
	}

    @Override
    public void searchSuccess(int totalPages, List<Poi> poiList) {
        // totalPages is not used, so only the page returned by the search is listed.
        data.clear();
        data.addAll(poiList);
        adapter.notifyDataSetChanged();
    }
}
