/*
 * Keeps the date popup's month and day wheels in step with the chosen year and month. A year
 * change rebuilds the month list and adapter, then restores the previous month index. A month
 * change uses Calendar to get that month's length in the selected year, rebuilds the day list,
 * then restores the previous day index. Changes on any other wheel are ignored.
 */
package cc.zendelor.bang.widget;

import java.util.Calendar;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.ListWheelAdapter;
import cc.zendelor.bang.view.wheel.OnWheelChangedListener;
import cc.zendelor.bang.view.wheel.WheelView;

/**
 * 年或月改变时重新填充月份和日期
 */
class DateItemSelectedListener implements OnWheelChangedListener {

    private final DatePopupWindow popup;

    DateItemSelectedListener(DatePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onChanged(WheelView wheel, int position, String value) {
        if (wheel == popup.year) {
            int month = popup.month.getCurrentItem();
            popup.months.clear();
            popup.initMonth(12);
            popup.month.setAdapter(new ListWheelAdapter(popup.context, popup.months,
                    popup.context.getString(R.string.format_month)));
            popup.month.setCurrentItem(month);
        } else if (wheel == popup.month) {
            int day = popup.day.getCurrentItem();
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // Calendar months are zero-based and the wheel position is used directly as the month,
            // so position 0 must be January; e.g. position 1 in a leap year gives 29 days.
            calendar.set(Integer.parseInt(popup.years.get(popup.year.getCurrentItem())), position, 1);
            popup.days.clear();
            popup.initDay(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            popup.day.setAdapter(new ListWheelAdapter(popup.context, popup.days,
                    popup.context.getString(R.string.format_day)));
            popup.day.setCurrentItem(day);
        }
    }
}
