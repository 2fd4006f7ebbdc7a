/*
 * List view that measures to the full height of all its items rather than the height its parent
 * allows, while width measuring is unchanged.
 */
package cc.zendelor.bang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BangListView extends ListView {

    public BangListView(Context context) {
        super(context);
    }

    public BangListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BangListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest AT_MOST height so that all items are laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The parent's heightMeasureSpec is discarded, and shifting by two keeps the size inside
        // the bits a measure spec reserves for size.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
