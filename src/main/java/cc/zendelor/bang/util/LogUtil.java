/*
 * Forwards error messages, optionally with a throwable, to Log.e while the DEBUG flag is true, as
 * it starts out.
 */
package cc.zendelor.bang.util;

import android.util.Log;

public class LogUtil {

    private static boolean DEBUG = true;

    public static void logError(String title, String msg)
    {
        if (DEBUG)
        {
            Log.e(title, msg);
        }
    }

    public static void logErrorWithException(String title,String msg,Throwable throwable)
    {
        if (DEBUG)
        {
            Log.e(title, msg,throwable);
        }
    }
}
