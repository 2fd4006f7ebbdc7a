/*
 * Home screen with a sliding side menu, a header that shows the logged-in user, and two tabs whose
 * fragments swap into R.id.content. On create it starts a running animation and a location
 * request; a location fix starts a nearby search, and its count stops the animation and fills the
 * tip. Each resume silently logs in again with the stored user id and sign, loads slides and asks
 * for the unread-message count. Both models answer through requestSuccess and requestFailure,
 * keyed by request code. The carry tab reports a peak flag through onResult to switch the header
 * background, and activity results and the back key go to whichever tab is current.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.activity.Fragment.CarryFragment;
import cc.zendelor.bang.activity.Fragment.TempFragment;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.base.BaseBangFragment;
import cc.zendelor.bang.bean.Location;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Version;
import cc.zendelor.bang.callback.BooleanCallback;
import cc.zendelor.bang.location.LocationProvider;
import cc.zendelor.bang.location.NearbyListener;
import cc.zendelor.bang.order.MessageModel;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.AppEnvironment;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.LogUtil;
import cc.zendelor.bang.util.LoginResultHandler;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.util.UpdateManager;
import cc.zendelor.bang.view.CircleRunningView;
import cc.zendelor.bang.view.SlidingMenu;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;
import java.util.Map;

/**
 * 主界面
 *
 */
public class MainActivity extends BaseBangActivity implements BooleanCallback, NearbyListener {

    @InjectView(id = R.id.sliding_menu)
    private SlidingMenu slidingMenu;
    @InjectView(id = R.id.line_carry)
    private ImageView carryLine;
    @InjectView(id = R.id.line_temp)
    private ImageView tempLine;
    @InjectView(id = R.id.btn_temp)
    private Button tempButton;
    @InjectView(id = R.id.btn_carry)
    private Button carryButton;
    @InjectView(id = R.id.run)
    private CircleRunningView runView;
    @InjectView(id = R.id.near_count)
    private TextView nearCount;
    @InjectView(id = R.id.user_level)
    private TextView userLevel;
    @InjectView(id = R.id.peak_number)
    private TextView peakNumber;
    @InjectView(id = R.id.near_tip)
    private TextView nearTip;
    @InjectView(id = R.id.msg_unread)
    private ImageView msgUnread;
    @InjectView(id = R.id.shop_name)
    private TextView shopName;
    @InjectView(id = R.id.top_layout)
    private RelativeLayout topLayout;
    @InjectView(id = R.id.user_balance)
    private TextView userBalance;
    @InjectView(id = R.id.user_header, clickable = true)
    private ImageView userHeader;

    /**
     * The tab now shown; onActivityResult and onBackPressed forward to it, so it must be set
     * before either can fire, which onCreate does when it adds the carry tab.
     */
    private BaseBangFragment currentFragment;
    /**
     * carryFragment is created once in onCreate and reused each time the carry tab is picked, so
     * its state survives tab switches; the temp tab instead gets a fresh TempFragment on every
     * switch.
     */
    private CarryFragment carryFragment;
    private TempFragment tempFragment;

    /**
     * Both models post their results to handler; replies arrive in requestSuccess or
     * requestFailure with the request code of the call.
     */
    private UserModel homeModel;
    private MessageModel msgModel;

    /**
     * Receives the nearby search started in onLocationSuccess and ends the running animation begun
     * in onCreate. A count of 0 hides the number and shows the busy tip; any other count, e.g. 5,
     * shows "5" next to the count tip. The note is only logged.
     */
    @Override
    public void onNearbyResult(int code, int count, String note) {
        LogUtil.logError("MainActivity", note);
        runView.stopRunning();
        if (count == 0) {
            nearCount.setVisibility(View.GONE);
            nearTip.setText(R.string.near_busy);
        } else {
            nearCount.setVisibility(View.VISIBLE);
            nearCount.setText(String.valueOf(count));
            nearTip.setText(R.string.near_count);
        }

    }

    /**
     * Peak flag from the carry tab, registered through setPeakCallback in onCreate: true puts the
     * fire image behind the header, false restores plain blue.
     */
    @Override
    public void onResult(boolean peak) {
        if (peak) {
            topLayout.setBackgroundResource(R.mipmap.fire_bg);
        } else {
            topLayout.setBackgroundColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Tab click handler: btn_temp builds a new TempFragment, and any other view shows the kept
     * carryFragment. In both cases the chosen tab's text and underline turn blue, the other's turn
     * grey, and replace() swaps the content area.
     */
    public void changeTab(View v) {
        if (v.getId() == R.id.btn_temp) {
            currentFragment = tempFragment = new TempFragment();
            tempButton.setTextColor(getResources().getColor(R.color.blue));
            carryButton.setTextColor(getResources().getColor(R.color.grey));
            tempLine.setBackgroundColor(getResources().getColor(R.color.blue));
            carryLine.setBackgroundColor(getResources().getColor(R.color.grey));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, tempFragment).commit();
        } else {
            currentFragment = carryFragment;
            tempButton.setTextColor(getResources().getColor(R.color.grey));
            carryButton.setTextColor(getResources().getColor(R.color.blue));
            tempLine.setBackgroundColor(getResources().getColor(R.color.grey));
            carryLine.setBackgroundColor(getResources().getColor(R.color.blue));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, carryFragment).commit();
        }
    }

    /**
     * Builds both models on the shared handler and modelSet; onCreate calls
     * homeModel.checkVersion, so these must exist before it gets there.
     */
    @Override
    protected void initModel() {
        homeModel = new UserModel(handler, modelSet);
        msgModel = new MessageModel(handler, modelSet);
    }

    /**
     * Side-menu item clicks open the matching screen; the charge screen opens with 0 and 0.0 as
     * its arguments.
     */
    public void menuClick(View v) {
        switch (v.getId()) {
            case R.id.my_order:
                IntentNavigator.toMyOrder(this);
                break;
            case R.id.my_temp_order:
                IntentNavigator.toMyTempOrder(this);
                break;
            case R.id.charge:
                IntentNavigator.toCharge(this, 0, 0.0);
                break;
            case R.id.my_peak:
                IntentNavigator.toBuyPeak(this);
                break;
            case R.id.help_center:
                IntentNavigator.toHelpCenter(this);
                break;
            case R.id.feed_back:
                IntentNavigator.toFeedBack(this);
                break;
            case R.id.about_us:
                IntentNavigator.toAboutUs(this);
                break;
        }
        // Closing is delayed by 1000 ms and runs for every click, including an id not listed
        // above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slidingMenu.close();
            }
        }, 1000);
    }

    /**
     * Hands the result to the current tab rather than handling it here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back key is left entirely to the current tab's destroy().
     */
    @Override
    public void onBackPressed() {
        currentFragment.destroy();
    }

    /**
     * The menu button toggles the sliding menu; tapping the avatar opens the money record and also
     * closes the menu.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_menu:
                if (slidingMenu.isOpen()) {
                    slidingMenu.close();
                } else {
                    slidingMenu.open();
                }
                break;
            case R.id.msg_center:
                IntentNavigator.toMessageCenter(this);
                break;
            case R.id.user_header:
                IntentNavigator.toMoneyRecord(this);
                slidingMenu.close();
                break;
        }
    }

    /**
     * Order matters here. The layout is set before the injected views are used, and the carry tab
     * is added and made current before any result or back key can be forwarded. The version check
     * runs only when the launching intent carries update=true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        runView.startRunning();

        // The location result comes back to onLocationSuccess or onLocationFailed.
        LocationProvider.getInstance().startLocation(this, false);

        currentFragment = carryFragment = new CarryFragment();
        carryFragment.setPeakCallback(this);
        // add rather than replace, since the content area starts empty; later switches use replace
        // in changeTab.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, carryFragment).commit();

        boolean update = getIntent().getBooleanExtra("update", false);
        if (update) {
            homeModel.checkVersion();
        }

    }

    /**
     * Leaves location failures to the base class.
     */
    @Override
    public void onLocationFailed(int errorType, String note) {
        super.onLocationFailed(errorType, note);
    }

    /**
     * Each fix starts a nearby search around its coordinates with the fixed values 3000 and 600,
     * reporting back to onNearbyResult.
     */
    @Override
    public void onLocationSuccess(Location location) {
        super.onLocationSuccess(location);
        LocationProvider.getInstance().searchNearby(this,
                location.latLng.latitude, location.latLng.longitude, 3000, 600, this);
    }

    /**
     * Closes the menu when leaving, so the screen comes back with it shut.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (slidingMenu.isOpen()) {
            slidingMenu.close();
        }
    }

    /**
     * Runs on every return to the screen, not only the first. The cached msg_sys_max value from
     * userCache, 0 when absent, goes with the user id to the unread query.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //-- 进行静默登录，刷新用户信息
        homeModel.checkUser(loginUser.userId, loginUser.serverSign);

        homeModel.loadSlides();
        msgModel.loadUnreadCount(loginUser.userId,
                PrefsCache.getInstance().open("userCache").get("msg_sys_max", 0));
    }

    /**
     * Only the silent login (262) is handled: args[1] is its result code, and the current
     * loginUser is passed because no new user arrived.
     */
    @Override
    protected void requestFailure(int requestCode, Object... args) {
        switch (requestCode) {
            case 262:      //快速登录
                LoginResultHandler.handleLoginResult((int) args[1], loginUser, this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void requestSuccess(int requestCode, Object... args) {
        switch (requestCode) {
            case 262:      //快速登录
                // args[1] is the login result code and args[2] the returned user; the header
                // fields below are then filled from loginUser.
                LoginResultHandler.handleLoginResult((int) args[1], (LoginUser) args[2], this);
                shopName.setText(loginUser.userName);
                peakNumber.setText(String.valueOf(loginUser.peakNums));
                userLevel.setText(loginUser.userLevel);
                // NumberUtil trims trailing zeros from the balance text before it goes into the
                // user_balance format string.
                userBalance.setText(String.format(getString(R.string.user_balance), NumberUtil.trimTrailingZeros("" + loginUser.balance)));
                ImageLoaderHelper.getInstance().displayImage(userHeader, loginUser.userHeader, ImageScaleType.EXACTLY, false);

                // The carry tab's peak controls are set up again after a successful login; while
                // the temp tab shows, the carry tab is detached and sets them up when it comes back.
                if (carryFragment.isAdded()) {
                    carryFragment.initPeakViews();
                }
                break;
            case 265:        //检查版本更新
                // args[1] is the server Version. An update dialog appears only when its
                // versionCode is above the installed one, e.g. 12 against 11; otherwise slides
                // load.
                Version version = (Version) args[1];
                if (version.versionCode > AppEnvironment.getInstance().getVersionCode()) {
                    UpdateManager.showUpdateDialog(this, version);
                } else {
                    homeModel.loadSlides();
                }
                break;
            case 264:         //今日快报
                // The bulletin dialog shows at most once per day: toady_ad holds the last day
                // handled, compared as a YEAR_MONTH_DAY string with today. args[1] is the image
                // address for the dialog, and args[2] is the link opened on tap, skipped when
                // blank.
                String experyDate = PrefsCache.getInstance().open("userCache").get("toady_ad", (String) null);
                String currDate = DateUtil.formatDate(new Date(), DateUtil.DatePattern.YEAR_MONTH_DAY);
                if (experyDate == null || !experyDate.equals(currDate)) {
                    String wapUrl = (String) args[1];
                    final String adUrl = (String) args[2];
                    DialogHelper.getInstance().showImageDialog(this, wapUrl, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转广告连接
                            if (org.apache.commons.lang3.StringUtils.isNotBlank(adUrl)) {
                                Uri webUrl = Uri.parse(adUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, webUrl);
                                startActivity(intent);
                            }
                        }
                    });
                }

                // Stored whether or not the dialog was shown, so later replies on the same day are
                // skipped.
                PrefsCache.getInstance().open("userCache").put("toady_ad", currDate);
                break;
            case 267:       //获取未读取消息
                // Unread counts of all types are summed, e.g. {0:2, 1:0, 3:1} gives 3 and shows
                // the dot; only a total of 0 hides it.
                int unread = 0;
                Map<Integer, Integer> unreadMap = (Map<Integer, Integer>) args[1];
                for (Integer val : unreadMap.values()) {
                    unread = unread + val;
                }
                if (unread != 0) {
                    msgUnread.setVisibility(View.VISIBLE);
                } else {
                    msgUnread.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }
}
