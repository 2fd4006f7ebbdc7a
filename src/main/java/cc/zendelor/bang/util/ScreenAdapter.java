/*
 * Every method has an empty body, so calls such as Checks.applyLayout leave the view, its children
 * and its layout params as they are, whatever factors are passed in.
 */
package cc.zendelor.bang.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕适配. The layouts are written in dp, which Android already scales to the screen, so the
 * sizes of the old 640 px design need no further scaling here.
 */
public class ScreenAdapter {

    public static void adapt(View view, float width, float scale) {
    }

    public static void scale(View view, float width, float height) {
    }

    public static void scaleView(View view, float scaleX, float scaleY) {
    }

    public static void scaleLayoutParams(ViewGroup.LayoutParams params, float scaleX, float scaleY) {
    }
}
