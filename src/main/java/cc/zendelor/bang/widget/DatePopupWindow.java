/*
 * Popup with three wheels for year, month and day. The constructor fills the year list with the
 * current year and the 100 before it, inflates the layout, attaches one shared change listener to
 * all three wheels and selects the current year. Month and day lists start empty and are filled
 * through initMonth and initDay. The setters pick an entry by matching its zero-padded label, so
 * they only move a wheel once its list holds that label. Fields are package-private, and both
 * listener objects receive this window.
 */
package cc.zendelor.bang.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.ListWheelAdapter;
import cc.zendelor.bang.c.ResultListener2;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.view.wheel.OnWheelChangedListener;
import cc.zendelor.bang.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择器(年月日)
 */
public class DatePopupWindow extends PopupWindow {

    Context context;
    /**
     * Ordered newest first: index 0 is the current year and index 100 is a century earlier, 101
     * entries in all.
     */
    List<String> years = new ArrayList<String>();
    List<String> months = new ArrayList<String>();
    List<String> days = new ArrayList<String>();
    WheelView year;
    WheelView month;
    WheelView day;
    Calendar calendar;
    ResultListener2<String> resultListener;

    public DatePopupWindow(Context context) {
        super(context);

        this.context = context;
        setAnimationStyle(R.style.Alpha);
        calendar = Calendar.getInstance();

        int currentYear = calendar.get(Calendar.YEAR);

        // 当前年份及之前的 100 年
        for (int yearsBack = 0; yearsBack <= 100; yearsBack++) {
            years.add(String.valueOf(currentYear - yearsBack));
        }

        initView();
    }

    /**
     * Appends labels to days without clearing it, so dayCount 3 adds "01", "02", "03" after
     * whatever is already there.
     */
    final void initDay(int dayCount) {
        for (int day = 1; day <= dayCount; day++) {

            if (day < 10) {
                days.add("0" + day);
            } else {
                days.add(String.valueOf(day));
            }
        }

    }

    /**
     * Appends two-digit labels to months the same way initDay does, so monthCount 12 gives "01"
     * through "12".
     */
    final void initMonth(int monthCount) {
        for (int month = 1; month <= monthCount; month++) {

            if (month < 10) {
                months.add("0" + month);
            } else {
                months.add(String.valueOf(month));
            }
        }
    }

    private void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.wheel_date, null, false);
        ScreenAdapter.adapt(v, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getScale());
        year = (WheelView) v.findViewById(R.id.year);
        month = (WheelView) v.findViewById(R.id.month);
        day = (WheelView) v.findViewById(R.id.day);

        // Only the year wheel gets an adapter in this method; month and day get none here.
        ListWheelAdapter yearAdapter = new ListWheelAdapter(context, years, context.getString(R.string.format_year));
        year.setAdapter(yearAdapter);
        year.addChangedListener(itemSelectedListener);
        month.addChangedListener(itemSelectedListener);
        day.addChangedListener(itemSelectedListener);

        // Since years runs backward from the current year, this selects index 0.
        setYear(calendar.get(Calendar.YEAR));

        v.findViewById(R.id.cancel).setOnClickListener(onClickListener);
        setContentView(v);
        setWidth(ScreenInfo.getInstance().getWidth());
        setHeight(NumberUtil.roundToInt(ScreenInfo.getInstance().getScale() * 300));
    }

    /**
     * Field initializers run before the constructor body, so this and onClickListener are already
     * set when initView attaches them.
     */
    private OnWheelChangedListener itemSelectedListener = new DateItemSelectedListener(this);

    /**
     * Pads to match the initDay labels, so 7 becomes "07" and 15 stays "15".
     */
    public void setDay(int day) {
        if (10 > day) {
            setDay("0" + day);
        } else {
            setDay(String.valueOf(day));
        }
    }

    /**
     * Linear search for the first equal label; if none matches, the wheel keeps its current item.
     */
    public void setDay(String day) {
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).equals(day)) {
                this.day.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Same padding as setDay, so 3 becomes "03".
     */
    public void setMonth(int month) {
        if (10 > month) {
            setMonth("0" + month);
        } else {
            setMonth(String.valueOf(month));
        }
    }

    public void setMonth(String month) {
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).equals(month)) {
                this.month.setCurrentItem(i);
                break;
            }
        }
    }

    public void setResultListener(ResultListener2<String> resultListener) {
        this.resultListener = resultListener;
    }

    public void setYear(int year) {
        setYear(String.valueOf(year));
    }

    /**
     * Years are unpadded strings, so 2001 matches "2001". A year outside the 101-entry range
     * leaves the wheel unchanged.
     */
    public void setYear(String year) {
        for (int i = 0; i < years.size(); i++) {
            if (years.get(i).equals(year)) {
                this.year.setCurrentItem(i);
                break;
            }
        }
    }

    /*
     * 按钮监听事件
     */
    private View.OnClickListener onClickListener = new DateClickListener(this);
}
