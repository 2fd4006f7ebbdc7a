package cc.zendelor.bang.util;

import java.text.DecimalFormat;
import java.text.ParseException;

public class NumberUtil {
    /**
     * Rounded off to an integer
     * 
     * @param value
     * @return the rounded value
     */
    public static int roundToInt(float value) {
        return Math.round(value);
    }
    
    /**
     * Format digital
     * 
     * @param number
     *            data source
     * @param pattern
     *            format pattern
     * @return formatted string value
     */
    public static String formatNumber(Number number, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(number);
    }
    
    public static String trimTrailingZeros(String value) {
        // Only strings with a '.' after the first character are trimmed: "1.500" becomes "1.5" and
        // "2.000" becomes "2".
        if(value.indexOf(".") > 0){
            // Remove trailing zeros
            value = value.replaceAll("0+?$", "");
            // Remove a trailing decimal point
            value = value.replaceAll("[.]$", "");
        }
        return value;
        
    }
    /**
     * Formats with the pattern and parses the result back: 3.14159 with "0.00" gives 3.14. Returns
     * 0 when parsing fails.
     */
    public static Number parseNumber(Number number, String pattern) {
        DecimalFormat df = new DecimalFormat();
        Number result = 0;
        try {
            result = df.parse(formatNumber(number, pattern));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
    
}
