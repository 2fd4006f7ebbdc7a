/* Stand-in for the CMB (bank) secure keyboard (not available here): handles no URL, so the
 * WebView loads it as usual. */
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView view, String url) {
        return false;
    }
}
