/*
 * Shows a static introduction screen with a blue header, white title and back image, and closes
 * itself when the buy_now view is clicked.
 */
package cc.zendelor.bang.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity2;
import cc.zendelor.bang.util.AnalyticsTracker;

public class PeakIntroduceActivity extends BaseBangActivity2 {

    @Override
    protected void initView() {

    }

    @Override
    protected void requestSuccess(int requestCode, Object... objects) {

    }

    @Override
    protected void requestFailure(int requestCode, Object... objects) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.buy_now:
                // Clicking buy_now only finishes this screen and sends no request.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildLayout(R.layout.act_peak_introduce);
        initHeader();
    }

    /**
     * Styles the data-bound header and sets its title to the peak string, while analytics records
     * the screen under peak_introduce.
     */
    private void initHeader() {
        activityBinding.headerLayout.setBackgroundColor(getResources().getColor(R.color.blue));
        activityBinding.titleText.setTextColor(getResources().getColor(R.color.white));
        activityBinding.headerLeft.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.back));
        activityBinding.setTitle(getString(R.string.peak));
        AnalyticsTracker.getInstance().trackScreenById(R.string.peak_introduce);

    }
}
