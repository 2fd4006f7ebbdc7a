/*
 * Keeps an activity and a LocationOwner so a screen can ask for one location fix and receive it as
 * a domain Location. Each requestLocation registers a fresh listener with the shared
 * LocationProvider and then starts locating; the listener unregisters itself on success or
 * failure, and only a success reaches the owner. The logged-in user is stored as JSON under
 * "login_user" in the "userCache" store of PrefsCache; the static readLoginUser reads it and clear
 * wipes it. refresh and load both just start a new location request.
 */
package cc.zendelor.bang.Base;

import android.app.Activity;
import android.content.Context;

import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.domain.LoginUser;
import cc.zendelor.bang.location.LocationListener;
import cc.zendelor.bang.location.LocationProvider;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.PrefsCache;

/**
 * 当前用户与定位: 读取已保存的登录用户, 打开登录, 清除用户, 请求一次定位 (结果交给 setLocation)
 */
public class UserManager {

    /**
     * 接收定位结果的界面
     */
    public interface LocationOwner {
        void setLocation(Location location);
    }

    private final Activity activity;
    private final LocationOwner owner;

    public UserManager(Activity activity, LocationOwner owner) {
        this.activity = activity;
        this.owner = owner;
    }

    /**
     * 登录时保存的用户 (userCache 中的 login_user), 未登录时为空对象
     */
    public static LoginUser readLoginUser(Context context) {
        // Sets the application context on the shared PrefsCache before opening, so the context
        // passed in is not the one kept; an absent entry returns the supplied default.
        String json = PrefsCache.getInstance().setContext(context.getApplicationContext())
                .open("userCache").get("login_user", "");
        // Never returns null: with no stored JSON, or JSON that parses to null, callers get a
        // fresh LoginUser and can read its fields without a null check.
        LoginUser user = json.length() == 0 ? null : GsonUtil.fromJson(json, LoginUser.class);
        return user == null ? new LoginUser() : user;
    }

    public void requestLocation() {
        LocationProvider provider = LocationProvider.getInstance();
        // A new listener per call. Because it removes itself on either outcome, each listener
        // handles one result and then leaves the provider's list.
        provider.addListener(new LocationListener() {
            @Override
            public void onLocationSuccess(cc.zendelor.bang.bean.Location result) {
                LocationProvider.getInstance().removeListener(this);
                Location location = new Location();
                location.province = result.province;
                location.city = result.city;
                location.district = result.district;
                // Null street parts become empty strings so the concat chain cannot fail on them.
                // For example, province "A", city "B", district "C", street null and street number
                // "5" give the address "ABC5".
                location.street = result.street == null ? "" : result.street;
                location.streetNumber = result.streetNum == null ? "" : result.streetNum;
                location.address = location.province.concat(location.city).concat(location.district)
                        .concat(location.street).concat(location.streetNumber);
                location.lat = result.latLng.latitude;
                location.lng = result.latLng.longitude;
                // Only successes reach the owner; a failure just unregisters, and the owner hears
                // nothing.
                owner.setLocation(location);
            }

            @Override
            public void onLocationFailed(int errorCode, String errorMsg) {
                LocationProvider.getInstance().removeListener(this);
            }
        });
        // Started only after the listener is added, so a result that arrives at once is not
        // missed.
        provider.startLocation(activity, false);
    }

    public void refresh() {
        requestLocation();
    }

    public void load() {
        requestLocation();
    }

    public void showLogin() {
        IntentNavigator.toLogin(activity);
    }

    /**
     * 清除保存的用户
     */
    public void clear() {
        // Unlike readLoginUser, this never calls setContext on the shared PrefsCache before
        // opening the store.
        PrefsCache.getInstance().open("userCache").clear();
    }
}
