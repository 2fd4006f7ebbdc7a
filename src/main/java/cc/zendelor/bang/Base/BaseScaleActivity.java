/*
 * Scales every content view by the factors from ScreenInfo before handing it to FragmentActivity,
 * and keeps the root view in contentView for subclasses. The layout-ID overload inflates the
 * layout and passes it on to the single-view overload, so a layout is scaled only once. The
 * overload that takes layout params scales those params as well.
 */
package cc.zendelor.bang.Base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;

/**
 * 屏幕适配
 *
 */
public class BaseScaleActivity extends FragmentActivity {

    /**
     * Root view last passed to any setContentView overload, after it has been scaled; null until
     * one of them runs.
     */
    protected View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置窗体布局文件
     *
     * @param layoutResID
     *         布局ID
     */
    @Override
    public void setContentView(int layoutResID) {
        // A null parent means the root element's own layout_ attributes are not applied when it is
        // inflated.
        contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        // Passes on to the View overload below, which does the scaling and records contentView, so
        // this method scales nothing itself.
        setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        this.contentView = view;
        ScreenAdapter.scaleView(view, ScreenInfo.getInstance().getScaleX(),
                ScreenInfo.getInstance().getScaleY());
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.contentView = view;
        ScreenAdapter.scaleView(view, ScreenInfo.getInstance().getScaleX(),
                ScreenInfo.getInstance().getScaleY());
        // The explicit params are what super attaches the view with, so they are scaled here as
        // well as the view.
        ScreenAdapter.scaleLayoutParams(params,
                ScreenInfo.getInstance().getScaleX(), ScreenInfo.getInstance().getScaleY());
        super.setContentView(view, params);
    }
}
