/*
 * Converts Unix timestamps in seconds to Date objects and formats dates with a few fixed
 * slash-separated patterns. Each call uses a new SimpleDateFormat with the default locale and time
 * zone.
 */
package cc.zendelor.bang.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public enum DatePattern{
         MONTH,
         MONTH_DAY,
         MONTH_DAY_HOUR_MINUTE,
         YEAR_MONTH_DAY_HOUR_MINUTE,
         YEAR_MONTH_DAY,
         YEAR_MONTH_DAY1;
    }
	
    /**
     * The input is in seconds, not milliseconds; toDate scales it before formatting.
     */
    public static String formatTimestamp(long timeInSecond,DatePattern pattern){
        Date date = DateUtil.toDate(timeInSecond);
        return DateUtil.formatDate(date, pattern);
    }
	/**
	 * Format a date with the pattern that belongs to the given DatePattern
	 * 
	 * @param date
	 * @param datePattern
	 * @return the formatted date
	 */
	public static String formatDate(Date date, DatePattern datePattern) {
		String pattern = "yyyy/MM/dd";
		// MONTH formats a two-digit year and a month as yy/MM. YEAR_MONTH_DAY and YEAR_MONTH_DAY1
		// both give yyyy/MM/dd, the same as the default.
		switch (datePattern) {
		case MONTH:
			pattern = "yy/MM";
			break;
		case MONTH_DAY:
            pattern = "MM/dd";
            break;
		case YEAR_MONTH_DAY_HOUR_MINUTE:
			pattern = "yy/MM/dd HH:mm";
			break;
		case MONTH_DAY_HOUR_MINUTE:
            pattern = "MM/dd HH:mm";
            break;
		case YEAR_MONTH_DAY:
			pattern = "yyyy/MM/dd";
			break;
		case YEAR_MONTH_DAY1:
            pattern = "yyyy/MM/dd";
            break;
		}
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}
	public static String formatDateWithPattern(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }
	 public static Date toDate(long timeInSecond){
		 Calendar calendar = Calendar.getInstance();
	     // Seconds times 1000 gives milliseconds: 90 becomes 90000.
	     calendar.setTimeInMillis(timeInSecond*1000);
	     return calendar.getTime();
	 }
}
