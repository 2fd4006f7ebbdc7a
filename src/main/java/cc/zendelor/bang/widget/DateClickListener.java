/*
 * Confirm-button handler for DatePopupWindow: joins the year, month and day picked by the three
 * wheels with dashes, passes the string to resultListener when one is set, and always dismisses
 * the popup.
 */
package cc.zendelor.bang.widget;

import android.view.View;

/**
 * 确定: 以 yyyy-MM-dd 回传选中的日期
 */
class DateClickListener implements View.OnClickListener {

    private final DatePopupWindow popup;

    DateClickListener(DatePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.resultListener != null) {
            // Each wheel's current index selects from its own list, so the lists must match what
            // the wheels show; e.g. indices 2, 0 and 4 give years[2]-months[0]-days[4].
            popup.resultListener.OnResult(popup.years.get(popup.year.getCurrentItem()) + "-"
                    + popup.months.get(popup.month.getCurrentItem()) + "-"
                    + popup.days.get(popup.day.getCurrentItem()));
        }
        popup.dismiss();
    }
}
