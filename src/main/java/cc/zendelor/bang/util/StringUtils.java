/*
 * Thin wrappers over commons-lang3: the empty checks treat null and "" alike, and the blank checks
 * also treat whitespace-only text as blank.
 */
package cc.zendelor.bang.util;

/**
 * 字符串工具 (交给 commons-lang3 的 StringUtils)
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isBlank(text);
    }

    public static boolean isNotBlank(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(text);
    }

    /**
     * 有可显示的文字
     */
    public static boolean hasText(CharSequence text) {
        // hasText and isValid differ on whitespace: "  " is valid but has no text.
        return isNotBlank(text);
    }

    public static boolean isValid(CharSequence text) {
        return isNotEmpty(text);
    }

    /**
     * 手机号: 1 开头的 11 位数字
     */
    public static boolean isMobile(String phone) {
        // matches requires the whole string to fit, so "12345678901" passes while a leading "+" or
        // a twelfth digit fails; null gives false.
        return phone != null && phone.matches("1\\d{10}");
    }
}
