/*
 * Text view drawn tilted 45 degrees counterclockwise around a pivot centered horizontally and
 * lifted above the vertical center.
 */
package cc.zendelor.bang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.ScreenInfo;

public class TileTextView extends TextView {

    public TileTextView(Context context) {
        super(context);
    }

    public TileTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TileTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        // Pivot example: a 200 x 100 view at scale 2 rotates about (100, 30). The halves use
        // integer division.
        canvas.rotate(-45, getMeasuredWidth() / 2, (getMeasuredHeight() / 2) - NumberUtil.roundToInt(10 * ScreenInfo.getInstance().getScale()));
        // Rotating before drawing tilts both the background and the text.
        super.draw(canvas);
    }
}
