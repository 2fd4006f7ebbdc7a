/*
 * Drives the province, city and district wheels of DistrictPopupWindow as a cascade. Any wheel
 * other than city or district is treated as the province wheel: it records the province, loads
 * that province's cities from RegionData into the city wheel and clears the lower selections. A
 * city change loads that city's districts the same way, and a district change only records the
 * value.
 */
package cc.zendelor.bang.widget;

import java.util.List;

import cc.zendelor.bang.adapter.ListWheelAdapter;
import cc.zendelor.bang.util.RegionData;
import cc.zendelor.bang.view.wheel.OnWheelChangedListener;
import cc.zendelor.bang.view.wheel.WheelView;

/**
 * 省或市改变时重新填充下一级, 并记下当前的省、市、区
 */
class DistrictItemSelectedListener implements OnWheelChangedListener {

    private final DistrictPopupWindow popup;
    /**
     * Set once this listener has registered itself on the city and district wheels, so later
     * province changes do not add it twice.
     */
    private boolean listening;

    DistrictItemSelectedListener(DistrictPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onChanged(WheelView wheel, int position, String value) {
        if (wheel == popup.city) {
            popup.currentCity = value;
            List<String> districts = RegionData.getInstance().getDistricts(popup.currentProvince, value);
            // Cleared before the new adapter is set, and it stays null until the district wheel
            // reports a change.
            popup.currentDistrict = null;
            popup.district.setAdapter(new ListWheelAdapter(popup.context, districts, ""));
            popup.district.setCurrentItem(0);
        } else if (wheel == popup.district) {
            popup.currentDistrict = value;
        } else {
            // 市、区两个滚轮也由这里跟踪
            if (!listening) {
                // Registration waits for the first province change, so city and district changes
                // are tracked only after the province wheel has fired once.
                popup.city.addChangedListener(this);
                popup.district.addChangedListener(this);
                listening = true;
            }
            popup.currentProvince = value;
            List<String> cities = RegionData.getInstance().getCities(value);
            popup.currentCity = null;
            popup.currentDistrict = null;
            popup.city.setAdapter(new ListWheelAdapter(popup.context, cities, ""));
            popup.city.setCurrentItem(0);
        }
    }
}
