/*
 * Gives subclasses a body container laid out under a transparent header. onCreate adds
 * activity_blue_body as content, aligns its top with header_layout so the body starts at the top
 * of the header, and looks up body_layout. addBodyLayout and addBodyView scale views and append
 * them to that container, so they work only after this onCreate has run.
 */
package cc.zendelor.bang.Base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;

public abstract class BlueBaseActivity extends BaseActivity {

    /**
     * Set in onCreate; every view added through addBodyView ends up here, in call order.
     */
    protected LinearLayout bodyLayout;

    protected void addBodyLayout(int layoutId) {
        // Inflating against bodyLayout without attaching gives the root LinearLayout params, then
        // addBodyView scales it and adds it.
        addBodyView(LayoutInflater.from(this).inflate(layoutId,
                bodyLayout, false));
    }

    protected void addBodyView(View view) {
        // A null view is skipped silently, so nothing is scaled or added.
        if (null != view) {
            ScreenAdapter.scaleView(view,
                    ScreenInfo.getInstance().getScaleX(),
                    ScreenInfo.getInstance().getScaleY());
            bodyLayout.addView(view);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_blue_body);
        // The cast requires contentLayout's parent to be a RelativeLayout; the rule added below
        // changes these params in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                contentLayout.getLayoutParams();
        // Aligning the top with the header puts the body under the header instead of below it.
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.header_layout);
        // The header is transparent, so it shows the body behind it.
        header.headerLayout.setBackgroundColor(Color.TRANSPARENT);
        bodyLayout = (LinearLayout) findViewById(R.id.body_layout);
    }
}
