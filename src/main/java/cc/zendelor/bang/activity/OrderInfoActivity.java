/*
 * Hosts one of three order-entry fragments, chosen from a JSON string map passed in the launching
 * intent under param. type 0 shows CarryAddressFragment and type 1 TempAddressFragment, each with
 * the POI name from the map's poi entry; any other type, including a missing one, shows
 * AddFragment and lets the user pick a POI by tapping the name field. The pick returns through
 * onActivityResult with request code 256, which updates the name and forwards the result to
 * AddFragment.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.activity.Fragment.AddFragment;
import cc.zendelor.bang.activity.Fragment.CarryAddressFragment;
import cc.zendelor.bang.activity.Fragment.TempAddressFragment;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class OrderInfoActivity extends BaseBangActivity {

    @InjectView(id = R.id.poi_name)
    private TextView poiNameText;

    @InjectView(id = R.id.address_type)
    private TextView addressTypeText;

    /**
     * Only the fragment matching the type is created; the other two fields stay null.
     */
    private CarryAddressFragment carryAddressFragment;

    private TempAddressFragment tempAddressFragment;

    private AddFragment addFragment;

    @Override
    protected void initModel() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 256 with RESULT_OK is handled; the add-order branch of onCreate is the only
        // code here that sets the click listener starting that request.
        if (resultCode == RESULT_OK && 256 == requestCode) {
            // The picked POI arrives as JSON in the poi extra; its name replaces the hint before
            // the fragment also receives the result.
            String poiStr = data.getStringExtra("poi");
            Poi poi = GsonUtil.fromJson(poiStr, Poi.class);
            poiNameText.setText(poi.poiName);
            addFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.poi_name:
                IntentNavigator.toPoiSearch(this, 256);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildView(R.layout.act_order_info);

        String pointStr = getIntent().getStringExtra("param");
        // The TypeToken lets Gson parse the extra as a Map of string keys to string values.
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        Map<String, String> createOrderMap = GsonUtil.fromJsonType(pointStr, type);
        String typeStr = createOrderMap.get("type");
        // Comparing against the constant also sends a missing type to the add-order branch.
        if ("0".equals(typeStr)) {
            Poi poi = GsonUtil.fromJson(createOrderMap.get("poi"), Poi.class);
            poiNameText.setText(poi.poiName);
            carryAddressFragment = new CarryAddressFragment();
            carryAddressFragment.setParams(createOrderMap);
            addressTypeText.setText(R.string.your_carry_address);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, carryAddressFragment).commit();
            headerTitle.setText(R.string.order_info);
            AnalyticsTracker.getInstance().trackScreenById(R.string.order_info);
        } else if ("1".equals(typeStr)) {
            Poi poi = GsonUtil.fromJson(createOrderMap.get("poi"), Poi.class);
            poiNameText.setText(poi.poiName);
            tempAddressFragment = new TempAddressFragment();
            addressTypeText.setText(R.string.your_temp_address);
            tempAddressFragment.setOrderParams(createOrderMap);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, tempAddressFragment).commit();
            headerTitle.setText(R.string.order_info);
            AnalyticsTracker.getInstance().trackScreenById(R.string.order_info);
        } else {
            // Only in this branch is the POI name tappable; it starts with a hint instead of a
            // name.
            poiNameText.setOnClickListener(this);
            poiNameText.setHint(R.string.carry_address);
            addFragment = new AddFragment();
            addFragment.setParams(createOrderMap);
            addressTypeText.setText(R.string.your_carry_address);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, addFragment).commit();
            headerTitle.setText(R.string.add_order);
            AnalyticsTracker.getInstance().trackScreenById(R.string.add_order);
        }
    }

    @Override
    protected void requestFailure(int requestCode, Object... objects) {

    }

    @Override
    protected void requestSuccess(int requestCode, Object... objects) {

    }
}
