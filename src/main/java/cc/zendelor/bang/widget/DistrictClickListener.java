/*
 * Confirm-button handler for DistrictPopupWindow: copies the province, city and district last
 * recorded on the popup into a new Location, hands it to resultListener if one is set, and always
 * dismisses the popup.
 */
package cc.zendelor.bang.widget;

import android.view.View;

import cc.zendelor.bang.domain.Location;

/**
 * 确定: 回传选中的省、市、区
 */
class DistrictClickListener implements View.OnClickListener {

    private final DistrictPopupWindow popup;

    DistrictClickListener(DistrictPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.resultListener != null) {
            Location location = new Location();
            location.province = popup.currentProvince;
            // City or district can be null here if that wheel has not reported a change since its
            // parent last changed.
            location.city = popup.currentCity;
            location.district = popup.currentDistrict;
            popup.resultListener.OnResult(location);
        }
        popup.dismiss();
    }
}
