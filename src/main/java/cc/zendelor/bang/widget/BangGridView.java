/*
 * Grid view that measures to the full height of all its rows instead of the height its parent
 * offers, while keeping the parent's width rule.
 */
package cc.zendelor.bang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class BangGridView extends GridView {

    public BangGridView(Context context) {
        super(context);
    }

    public BangGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BangGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest AT_MOST height so that all items are laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // heightMeasureSpec is ignored, and shifting MAX_VALUE right by two keeps the size within
        // the bits a measure spec leaves beside its mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
