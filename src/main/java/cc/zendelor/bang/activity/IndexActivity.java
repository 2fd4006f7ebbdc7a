/*
 * Runs the launch screen. On the first start after an install or upgrade it shows a swipeable
 * intro, and otherwise an index layout; either way it first deals with runtime permissions.
 * onCreate picks the layout by comparing the version code stored in the systemCache prefs with the
 * running app's version, then calls checkPermissions. Permission results arrive in
 * onRequestPermissionsResult, which asks again for denied permissions or closes every activity on
 * refusal. Once permissions are settled, enterApp routes by user after five seconds, but only when
 * the stored version already matches; during the intro, routing waits for the enter button.
 */
package cc.zendelor.bang.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.AppEnvironment;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.PrefsCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IndexActivity extends BaseBangActivity {

    /**
     * X coordinate of the last ACTION_DOWN, compared with the ACTION_UP position to detect a
     * swipe.
     */
    private float downX;

    @InjectView(id = R.id.view_flipper)
    private ViewFlipper viewFlipper;

    @InjectView(id = R.id.splash_layout)
    private RelativeLayout splashLayout;

    @InjectView(id = R.id.index_layout)
    private LinearLayout indexLayout;

    @InjectView(id = R.id.copyRight)
    private TextView copyRightText;

    /**
     * Permissions asked for at launch. After a partly denied request this array is replaced by
     * only the denied ones, so a retry asks for those alone.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE
    };

    private void checkPermissions(String[] permissions) {
        // Below Android M, manifest permissions are granted at install time, so the app is entered
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allPermissionsGranted = true;
            for (String permission : permissions) {
                // One denied permission is enough to stop the scan. The request then covers the
                // whole current array, and its outcome arrives in onRequestPermissionsResult under
                // code 4096.
                if (PackageManager.PERMISSION_DENIED == ContextCompat
                        .checkSelfPermission(this, permission)) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            if (allPermissionsGranted) {
                enterApp();

            } else {
                requestPermissions(permissions, 4096);
                return;
            }

        } else {
            enterApp();
        }
    }

    /**
     * Reads grantResults and permissions as parallel arrays and returns true when no entry is
     * PERMISSION_DENIED. For example, results of granted, denied, granted, denied keep the second
     * and fourth permission names for the field. An empty results array leaves the list empty and
     * so counts as all granted.
     */
    private boolean allPermissionsGranted(int[] grantResults, String[] permissions) {
        boolean allPermissionsGranted;
        List<String> permissionList = new ArrayList<>();
        for (int i = 0, size = grantResults.length; i < size; i++) {
            if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                permissionList.add(permissions[i]);
            }
        }
        if (permissionList.isEmpty()) {
            allPermissionsGranted = true;

        } else {
            allPermissionsGranted = false;
            // 只保留被拒绝的权限，供再次申请
            this.permissions = permissionList.toArray(new String[0]);
        }

        return allPermissionsGranted;
    }

    @Override
    protected void requestSuccess(int requestCode, Object... params) {

    }

    @Override
    protected void requestFailure(int requestCode, Object... params) {

    }

    @Override
    protected void initModel() {

    }

    protected void enterApp() {
        // The stored code defaults to 0 when nothing is saved, so a fresh install never matches
        // here and no timed route is scheduled; the intro's enter button does the routing instead.
        // Both branches wait 5000 ms before routing, one with a null user and one with the stored
        // loginUser.
        if (PrefsCache.getInstance().open("systemCache").get("current_version_code", 0)
                == AppEnvironment.getInstance().getVersionCode()) {
            if (loginUser == null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentNavigator.routeByUser(IndexActivity.this, null);
                    }
                }, 5000L);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentNavigator.routeByUser(IndexActivity.this, loginUser);
                    }
                }, 5000L);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.enter:
                // Saving the current version code marks the intro as seen, so later launches take
                // the index path. It routes by the stored user, as enterApp does.
                PrefsCache.getInstance().open("systemCache").put("current_version_code",
                        AppEnvironment.getInstance().getVersionCode());
                IntentNavigator.routeByUser(this, loginUser);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance().trackScreenById(R.string.index);
        setContentView(R.layout.act_index);
        copyRightText.setText(getString(R.string.copyRight, Calendar.getInstance().get(Calendar.YEAR)));
        // A stored version below the current one, including the default 0, shows the intro. An
        // equal or higher one shows the index layout.
        if (PrefsCache.getInstance().open("systemCache").get("current_version_code", 0)
                < AppEnvironment.getInstance().getVersionCode()) {
            splashLayout.setVisibility(View.VISIBLE);
            indexLayout.setVisibility(View.GONE);

        } else {
            indexLayout.setVisibility(View.VISIBLE);
            splashLayout.setVisibility(View.GONE);
        }
        // This runs on every create, so each launch checks permissions again before enterApp can
        // run.
        checkPermissions(permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // Any other request code, or a result with nothing denied, falls through to enterApp. On
        // denial, the positive button requests the remaining permissions again, and this can
        // repeat until all are granted. The other button, or a device below M, finishes every
        // activity in the stack and then this one.
        if (4096 == requestCode && !allPermissionsGranted
                (grantResults, permissions)) {
            DialogHelper.getInstance().showTwoButtonDialog(IndexActivity.this, getString(R
                            .string.tip), "请赋予系统运行所需权限", Gravity.CENTER,
                    getString(R.string.ok), getString(R.string.cancel), new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            if (DialogInterface.BUTTON_POSITIVE == i && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // IndexActivity.this.permissions names the field, just narrowed to
                                // the denied entries, not the callback's permissions parameter
                                // that shadows it.
                                requestPermissions(IndexActivity.this.permissions, 4096);
                                dialog.dismiss();

                            } else {
                                dialog.dismiss();
                                ActivityStack.getInstance().finishAll();
                                IndexActivity.this.finish();
                            }
                        }
                    });

        } else {
            enterApp();
        }
    }

    /**
     * Swipes are handled only while the intro is active, and clear runs on every touch event in
     * that state. Horizontal travel must exceed 100 px. A right swipe goes back unless on child 0,
     * and a left swipe goes forward unless on child 2, so the flipper is treated as three pages.
     * The method always returns true, consuming every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (PrefsCache.getInstance().open("systemCache").get("current_version_code", 0)
                < AppEnvironment.getInstance().getVersionCode()) {
            PrefsCache.getInstance().clear();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    float lastX = event.getX();
                    if (lastX - downX > 100) {
                        if (viewFlipper.getDisplayedChild() != 0) {
                            viewFlipper.setInAnimation(this, R.anim.push_left_in);
                            viewFlipper.setOutAnimation(this, R.anim.push_right_out);
                            viewFlipper.showPrevious();

                        }

                    } else if (downX - lastX > 100) {
                        if (viewFlipper.getDisplayedChild() != 2) {
                            viewFlipper.setInAnimation(this, R.anim.push_right_in);
                            viewFlipper.setOutAnimation(this, R.anim.push_left_out);
                            viewFlipper.showNext();

                        }
                    }
                    break;
            }
        }
        return true;
    }
}
