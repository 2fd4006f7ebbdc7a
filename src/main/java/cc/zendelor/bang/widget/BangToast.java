/*
 * Builds plain Toast objects whose view is the scaled toast_hint layout, showing the given text
 * centered at the bottom of the screen. shortShow and the resource-id overload both funnel into
 * the CharSequence makeText.
 */
package cc.zendelor.bang.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;

public class BangToast extends Toast {
    
    public BangToast(Context context) {
        super(context);
    }
    

    public static void shortShow(Context context, CharSequence text) {
        // Inside this class the unqualified makeText resolves to the static method here, which
        // hides Toast.makeText.
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast result = new Toast(context);

        LayoutInflater inflate = LayoutInflater.from(context);
        View v = inflate.inflate(R.layout.toast_hint, null, false);
        ScreenAdapter.adapt(v, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getScale());
        TextView tv = (TextView) v.findViewById(R.id.message);
        tv.setText(text);

        result.setDuration(duration);
        result.setView(v);

        // The bottom offset grows with screen scale, so scale 1.5 gives round(150.0) = 150 px.
        result.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
                NumberUtil.roundToInt(ScreenInfo.getInstance().getScale() * 100));
        // The result is a plain Toast, not a BangToast.
        return result;
    }
}
