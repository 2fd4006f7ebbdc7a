/*
 * Holds a null check plus four view methods that all forward to applyLayout. applyLayout passes
 * ScreenInfo's width/640 and height/1136 factors to ScreenAdapter.scaleView.
 */
package cc.zendelor.bang.util;

import android.view.View;

/**
 * 参数检查与布局适配
 */
public class Checks {

    /**
     * Returns its argument unchanged so the check can wrap an expression; null throws a
     * NullPointerException with no message.
     */
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    /**
     * Scales a view tree to the screen, as ScreenAdapter does.
     */
    public static void applyLayout(View view) {
        ScreenAdapter.scaleView(view, ScreenInfo.getInstance().getScaleX(), ScreenInfo.getInstance().getScaleY());
    }

    public static void check(View view) {
        applyLayout(view);
    }

    public static void checkView(View view) {
        applyLayout(view);
    }

    public static void applyStyle(View view) {
        applyLayout(view);
    }

    public static void arrangeChildren(View view) {
        applyLayout(view);
    }
}
