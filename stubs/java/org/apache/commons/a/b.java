/* Stand-in for an obfuscated copy of commons-lang string utilities (not available here): hands
 * on to commons-lang3 StringUtils. */
package org.apache.commons.a;

import org.apache.commons.lang3.StringUtils;

public class b {

    /** Empty. */
    public static boolean a(CharSequence s) { return StringUtils.isEmpty(s); }

    /** Not empty. */
    public static boolean b(CharSequence s) { return StringUtils.isNotEmpty(s); }

    /** Blank. */
    public static boolean c(CharSequence s) { return StringUtils.isBlank(s); }

    /** Not blank. */
    public static boolean d(CharSequence s) { return StringUtils.isNotBlank(s); }

    private b() {
    }
}
