/*
 * Popup with three wheels for province, city and district, reusing the date picker layout and its
 * year, month and day wheel ids. Only the province wheel gets an adapter here; it is filled from
 * RegionData and set to the first entry. One change listener built with this window is attached to
 * the province wheel, and the cancel button gets a click listener holding this window.
 * currentProvince and currentCity decide which lists the default-city and default-district setters
 * search.
 */
package cc.zendelor.bang.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.ListWheelAdapter;
import cc.zendelor.bang.c.ResultListener2;
import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.RegionData;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.view.wheel.OnWheelChangedListener;
import cc.zendelor.bang.view.wheel.WheelView;

/**
 * 地区选择器(省市区)
 */
public class DistrictPopupWindow extends PopupWindow {

    Context context;
    private WheelView province;
    WheelView city;
    WheelView district;
    ResultListener2<Location> resultListener;
    String currentProvince;
    String currentCity;
    String currentDistrict;

    public DistrictPopupWindow(Context context) {
        super(context);

        setAnimationStyle(R.style.Alpha);
        this.context = context;

        init();
    }

    private void init() {
        View v = LayoutInflater.from(context).inflate(R.layout.wheel_date, null, false);
        ScreenAdapter.adapt(v, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getScale());
        province = (WheelView) v.findViewById(R.id.year);
        city = (WheelView) v.findViewById(R.id.month);
        district = (WheelView) v.findViewById(R.id.day);
        /**
         * 省
         */
        ListWheelAdapter provinceAdapter = new ListWheelAdapter(context, RegionData.getInstance().getProvinces(), "");
        province.setAdapter(provinceAdapter);
        // itemSelectedListener is already set here because field initializers run before the
        // constructor body calls init.
        province.addChangedListener(itemSelectedListener);
        province.setCurrentItem(0);
        v.findViewById(R.id.cancel).setOnClickListener(new DistrictClickListener(this));

        setContentView(v);
        setWidth(ScreenInfo.getInstance().getWidth());
        setHeight(NumberUtil.roundToInt(ScreenInfo.getInstance().getScale() * 300));
    }

    OnWheelChangedListener itemSelectedListener = new DistrictItemSelectedListener(this);

    public void setDefaultCity(String defaultCity) {
        // Looks up cities under whatever currentProvince holds at call time. indexOf returns -1
        // when the name is absent, and that value is passed to the wheel as is.
        city.setCurrentItem(RegionData.getInstance().getCities(currentProvince).indexOf(defaultCity));
    }

    public void setDefaultDistrict(String defaultDistrict) {
        // Searches the districts of the currentProvince and currentCity pair, so both fields must
        // already name the intended region; an absent name yields -1.
        district.setCurrentItem(RegionData.getInstance().getDistricts(currentProvince, currentCity).indexOf(defaultDistrict));
    }

    public void setDefaultProvince(String defaultProvince) {
        // Provinces come from the same RegionData list the adapter shows, so the index lines up
        // with the wheel's rows.
        province.setCurrentItem(RegionData.getInstance().getProvinces().indexOf(defaultProvince));
    }

    public void setResultListener(ResultListener2<Location> resultListener) {
        this.resultListener = resultListener;
    }

}
