/*
 * Static routing helpers. Each builds an Intent for one screen class, puts extras in a Bundle
 * under fixed keys, and starts it through the private startActivity or startActivityForResult; the
 * target screen must read the same keys with the same types. Some also change app state: logout
 * clears the userCache preferences, routeByUser starts push and picks a screen from the user's
 * shop status, and toMain and routeByUser finish activities through ActivityStack. Several methods
 * are aliases of another helper, and some start nothing.
 */
package cc.zendelor.bang.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cc.zendelor.bang.activity.AboutUsActivity;
import cc.zendelor.bang.activity.ApplyActivity;
import cc.zendelor.bang.activity.LocationMapActivity;
import cc.zendelor.bang.activity.WaitActivity;
import cc.zendelor.bang.activity.BuyPeakActivity;
import cc.zendelor.bang.activity.CMBActivity;
import cc.zendelor.bang.activity.ChargeActivity;
import cc.zendelor.bang.activity.CommentActivity;
import cc.zendelor.bang.activity.ComplaintActivity;
import cc.zendelor.bang.activity.FeedBackActivity;
import cc.zendelor.bang.activity.HelpCenterActivity;
import cc.zendelor.bang.activity.HelpInfoActivity;
import cc.zendelor.bang.activity.LoadWebActivity;
import cc.zendelor.bang.activity.LoginActivity;
import cc.zendelor.bang.activity.MainActivity;
import cc.zendelor.bang.activity.MapActivity;
import cc.zendelor.bang.activity.MapSearchActivity;
import cc.zendelor.bang.activity.MessageCenterActivity;
import cc.zendelor.bang.activity.MessagePersonalActivity;
import cc.zendelor.bang.activity.MessageSystemActivity;
import cc.zendelor.bang.activity.MoneyRecordActivity;
import cc.zendelor.bang.activity.MyOrderActivity;
import cc.zendelor.bang.activity.MyTempOrderActivity;
import cc.zendelor.bang.activity.OrderActivity;
import cc.zendelor.bang.activity.OrderInfoActivity;
import cc.zendelor.bang.activity.PeakIntroduceActivity;
import cc.zendelor.bang.activity.PoiSearchActivity;
import cc.zendelor.bang.activity.RegisterActivity;
import cc.zendelor.bang.activity.SearchOrderActivity;
import cc.zendelor.bang.activity.SelectGrabActivity;
import cc.zendelor.bang.activity.ShopInfoActivity;
import cc.zendelor.bang.activity.SystemMsgActivity;
import cc.zendelor.bang.activity.TempConfigActivity;
import cc.zendelor.bang.activity.TempOrderActivity;
import cc.zendelor.bang.activity.AddressEditActivity;
import cc.zendelor.bang.activity.AirPlayActivity;
import cc.zendelor.bang.activity.AppriseActivity;
import cc.zendelor.bang.activity.AuthActivity;
import cc.zendelor.bang.activity.AuthIntroduceActivity;
import cc.zendelor.bang.activity.ComplainActivity;
import cc.zendelor.bang.activity.EditLocationActivity;
import cc.zendelor.bang.activity.EditLocationMapActivity;
import cc.zendelor.bang.activity.InviteRecordActivity;
import cc.zendelor.bang.activity.IssueDetailActivity;
import cc.zendelor.bang.activity.MyBalanceActivity;
import cc.zendelor.bang.activity.MyCouponActivity;
import cc.zendelor.bang.activity.MyInfoActivity;
import cc.zendelor.bang.activity.PayActivity;
import cc.zendelor.bang.activity.PublishActivity;
import cc.zendelor.bang.activity.SettingCenterActivity;
import cc.zendelor.bang.domain.Contact;
import cc.zendelor.bang.domain.IssueBean;
import cc.zendelor.bang.domain.IssueGrabOrder;
import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.domain.Theme;
import cc.zendelor.bang.enmu.ThemeType;
import cc.zendelor.bang.bean.Graber;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.push.PushHelper;

import java.util.List;
import java.util.Map;

/**
 * Activity之间的跳转类
 */

public class IntentNavigator {

    /**
     * Clears the cached user preferences, starts the login screen from this activity, then
     * finishes it through ActivityStack. PrefsCache must already have a context, since open reads
     * it.
     */
    public static void logout(Activity activity) {
        PrefsCache.getInstance().open("userCache").clear();
        toLogin(activity);
        ActivityStack.getInstance().finishActivity(activity);
    }

    /**
     * 跳转到注册界面
     *
     * @param activity
     * @param type     注册或找回密码
     */
    public static final void toRegister(Activity activity, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        startActivity(activity, RegisterActivity.class, bundle);
    }

    /**
     * 余额充值
     *
     * @param activity
     * @param orderId  订单ID, 从订单界面跳过来是需要传入
     * @param money    缴纳的金额, 从订单界面跳过来是需要传入
     */
    public static void toCharge(Activity activity, int orderId, double money) {
        Bundle bundle = new Bundle();
        // Order extras are added only when both values are non-zero. toCharge(a, 12, 30.5) sends
        // orderId 12 and money 30.5, while toCharge(a, 12, 0) or the (0, 0) from toRecharge sends
        // an empty bundle.
        if (0 != orderId && 0 != money) {
            bundle.putInt("orderId", orderId);
            bundle.putDouble("money", money);
        }
        startActivity(activity, ChargeActivity.class, bundle);
    }

    /**
     * 投诉
     *
     * @param activity
     * @param orderId
     * @param orderType
     */
    public static void toComplaint(Activity activity, int orderId, int orderType) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderId);
        bundle.putInt("orderType", orderType);
        startActivity(activity, ComplaintActivity.class, bundle);
    }

    /**
     * 显示系统消息
     *
     * @param activity
     * @param messageId
     * @param title
     */
    public static void toSystemMsg(Activity activity, int messageId, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("messageId", messageId);
        bundle.putString("title", title);
        startActivity(activity, SystemMsgActivity.class, bundle);
    }

    /**
     * 选择抢单人
     *
     * @param activity
     * @param orderId
     * @param select    如果需要勾选 抢单人 请传 true
     * @param graberList
     */
    public static void toSelectGrab(Activity activity, int orderId, List<Graber> graberList, boolean select) {
        Bundle bundle = new Bundle();
        // The list travels as a Gson JSON string under graberList, so the target must parse it
        // back into Graber objects.
        bundle.putString("graberList", GsonUtil.toJson(graberList));
        bundle.putInt("orderId", orderId);
        bundle.putBoolean("select", select);

        startActivity(activity, SelectGrabActivity.class, bundle);
    }

    /**
     * 根据当前用户信息进行页面路由
     *
     * @param activity
     * @param user
     */
    public static void routeByUser(Activity activity, LoginUser user) {
        // A null user goes to login; push is started only for a logged-in user, before the screen
        // is chosen.
        if (null == user) {
            toLogin(activity);
        } else {
            //  初始化推送
            PushHelper.getInstance().initPush(activity);
            // shopStatus 0 opens shop info, 2 opens main with update set to true, and any other
            // value, such as 1, opens the apply screen.
            if (user.shopStatus == 0) {
                toShopInfo(activity);
            } else if (2 == user.shopStatus) {
                toMain(activity, true);
            } else {
                toApply(activity);
            }
        }
        // The caller is finished in every branch. When toMain has already finished all tracked
        // activities, the contains check fails and only finish is repeated.
        ActivityStack.getInstance().finishActivity(activity);
    }

    /**
     * 评论
     *
     * @param activity
     * @param order
     */
    public static void toComment(Activity activity, Order order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        startActivity(activity, CommentActivity.class, bundle);
    }

    /**
     * 带返回结果跳转
     *
     * @param activity
     * @param cls
     * @param reqCode
     * @param extras
     */
    private static void startActivityForResult(Activity activity, Class<? extends Activity> cls, int reqCode, Bundle extras) {
        // The result comes back to the caller's onActivityResult under reqCode; null extras add
        // nothing to the intent.
        Intent intent = new Intent(activity, cls);
        if (null != extras) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Shared by all plain navigations; null extras start the screen with no extras.
     */
    private static void startActivity(Activity activity, Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        if (null != extras) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public static void toMap(Activity activity, String orderId) {
        Bundle bundle = new Bundle();
        // orderId is a String here, while toOrder and toTempOrder put an int under the same key,
        // so each target must read the type its caller wrote.
        bundle.putString("orderId", orderId);
        startActivity(activity, MapActivity.class, bundle);
    }

    public static void toCmb(Activity activity, String orderId, double money, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putDouble("money", money);
        // CMBActivity reports back to the caller under the requestCode passed in.
        startActivityForResult(activity, CMBActivity.class, requestCode, bundle);
    }

    /**
     * 跳转至消息查看界面
     *
     * @param activity
     * @param title
     * @param type
     *
     */
    public static void toMessagePersonal(Activity activity, String title, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        startActivity(activity, MessagePersonalActivity.class, bundle);
    }

    /**
     * 载入web界面
     *
     * @param activity
     * @param url
     * @param title
     * @param content
     */
    public static final void toLoadWeb(Activity activity, String url, String title, String content) {
        // title is always put, even when null, but url and content are put only when non-empty, so
        // an empty value is absent rather than an empty string.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(url)) {
            bundle.putString("url", url);
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(content)) {
            bundle.putString("content", content);
        }
        startActivity(activity, LoadWebActivity.class, bundle);
    }

    /**
     * 订单信息填写
     *
     * @param activity
     * @param param
     */
    public static void toOrderInfo(Activity activity, Map<String, ?> param) {
        Bundle bundle = new Bundle();
        // The whole parameter map is sent as one JSON string under param; toTempConfig does the
        // same.
        bundle.putString("param", GsonUtil.toJson(param));
        startActivity(activity, OrderInfoActivity.class, bundle);
    }

    /**
     * The main screen is started from the caller before finishAll finishes every activity in
     * ActivityStack, including the caller if it was pushed there.
     */
    public static void toMain(Activity activity, boolean update) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("update", update);
        startActivity(activity, MainActivity.class, bundle);
        // 关闭了所有的Activity
        ActivityStack.getInstance().finishAll();
    }

    public static void toLogin(Activity activity) {
        startActivity(activity, LoginActivity.class, null);
    }

    public static void toPoiSearch(Activity activity, int reqCode) {
        Bundle bundle = new Bundle();
        // reqCode goes both into the extras under requestCode and in as the result code, so the
        // target can read which code it was started with; toLocationMap does the same.
        bundle.putInt("requestCode", reqCode);
        startActivityForResult(activity, PoiSearchActivity.class, reqCode, bundle);
    }

    public static void toHelpInfo(Activity activity, String id) {
        Bundle bundle = new Bundle();
        // id must be decimal text: "7" becomes the int 7, while a non-numeric string throws
        // NumberFormatException before anything starts.
        bundle.putInt("id", Integer.valueOf(id));
        startActivity(activity, HelpInfoActivity.class, bundle);
    }

    public static void toTempConfig(Activity activity, Map<String, ?> param) {
        Bundle bundle = new Bundle();
        bundle.putString("param", GsonUtil.toJson(param));
        startActivity(activity, TempConfigActivity.class, bundle);
    }

    public static void toApply(Activity activity) {
        startActivity(activity, ApplyActivity.class, null);
    }

    /**
     * 店铺申请已提交, 等待审核
     */
    public static void toWaitPage(Activity activity) {
        startActivity(activity, WaitActivity.class, null);
    }

    /**
     * 地图选点, 选中的地址按 reqCode 返回
     */
    public static void toLocationMap(Activity activity, int reqCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", reqCode);
        startActivityForResult(activity, LocationMapActivity.class, reqCode, bundle);
    }

    /**
     * 跳转到地图搜索界面
     *
     * @param activity
     * @param reqCode
     */
    public static void toMapSearch(Activity activity, int reqCode) {
        // Unlike toPoiSearch, no extras are sent, so the target does not receive the code.
        startActivityForResult(activity, MapSearchActivity.class, reqCode, null);
    }

    public static void toShopInfo(Activity activity) {
        startActivity(activity, ShopInfoActivity.class, null);
    }

    public static void toOrder(Activity activity, int orderId) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderId);
        startActivity(activity, OrderActivity.class, bundle);
    }

    public static void toMyOrder(Activity activity) {
        startActivity(activity, MyOrderActivity.class, null);
    }

    public static void toTempOrder(Activity activity, int orderId) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderId);
        startActivity(activity, TempOrderActivity.class, bundle);
    }

    public static void toSearchOrder(Activity activity) {
        startActivity(activity, SearchOrderActivity.class, null);
    }

    public static void toFeedBack(Activity activity) {
        startActivity(activity, FeedBackActivity.class, null);
    }

    public static void toAboutUs(Activity activity) {
        startActivity(activity, AboutUsActivity.class, null);
    }

    public static void toMessageCenter(Activity activity) {
        startActivity(activity, MessageCenterActivity.class, null);
    }

    public static void toMessageSystem(Activity activity) {
        startActivity(activity, MessageSystemActivity.class, null);
    }

    public static void toMoneyRecord(Activity activity) {
        startActivity(activity, MoneyRecordActivity.class, null);
    }

    public static void toMyTempOrder(Activity activity) {
        startActivity(activity, MyTempOrderActivity.class, null);
    }

    public static void toHelpCenter(Activity activity) {
        startActivity(activity, HelpCenterActivity.class, null);
    }

    public static void toPeakIntroduce(Activity activity) {
        startActivity(activity, PeakIntroduceActivity.class, null);
    }

    public static void toBuyPeak(Activity activity) {
        startActivity(activity, BuyPeakActivity.class, null);
    }

    /**
     * 拨打电话 (打开拨号界面)
     *
     * @param activity
     * @param phone
     */
    public static void callPhone(Activity activity, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call. If no app handles the intent, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void callPhone(Activity activity, int phoneResId) {
        // Resolves the string resource to the number and reuses the String overload.
        callPhone(activity, activity.getString(phoneResId));
    }

    /**
     * 联系抢单人 (打开短信界面, 收信人为对方账号即手机号)
     *
     * @param activity
     * @param account
     */
    public static void openChat(Activity activity, String account) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + account)));
    }

    /* ******************** 任务端界面 ******************** */

    /**
     * 我抢的单 (树中没有这个界面, 不跳转)
     */
    public static void toGrabbedOrders(Activity activity) {
    }

    /**
     * 我的订单
     *
     * @param activity
     * @param refresh 未使用
     */
    public static void toOrderList(Activity activity, boolean refresh) {
        toMyOrder(activity);
    }

    /**
     * 我的积分 (树中没有这个界面, 不跳转)
     */
    public static void toPoints(Activity activity) {
    }

    /**
     * 心愿 (树中没有这个界面, 不跳转)
     */
    public static void toWish(Activity activity) {
    }

    public static void toRecharge(Activity activity) {
        // Passing zeros makes toCharge skip the order extras.
        toCharge(activity, 0, 0);
    }

    public static void toWallet(Activity activity) {
        startActivity(activity, MyBalanceActivity.class, null);
    }

    public static void toAuthIntroduce(Activity activity) {
        startActivity(activity, AuthIntroduceActivity.class, null);
    }

    public static void toAuth(Activity activity) {
        startActivity(activity, AuthActivity.class, null);
    }

    public static void toConfig(Activity activity) {
        startActivity(activity, SettingCenterActivity.class, null);
    }

    public static void openProfile(Activity activity) {
        startActivity(activity, MyInfoActivity.class, null);
    }

    public static void openInviteRecord(Activity activity) {
        startActivity(activity, InviteRecordActivity.class, null);
    }

    /**
     * 编辑常用地址
     *
     * @param activity
     * @param contact  为 null 时新建
     */
    public static void toAddressEdit(Activity activity, Contact contact) {
        Bundle bundle = new Bundle();
        // putSerializable accepts null, so a call for a new address still carries the contact key
        // with a null value.
        bundle.putSerializable("contact", contact);
        startActivity(activity, AddressEditActivity.class, bundle);
    }

    /**
     * 编辑主题地址, 结果以请求码 256 返回
     */
    public static void openEditLocation(Activity activity, Theme theme, Location location) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("theme", theme);
        bundle.putSerializable("location", location);
        // 256 is also the code openAddressSelector uses, so a caller's result handler gets results
        // from both screens under one code.
        startActivityForResult(activity, EditLocationActivity.class, 256, bundle);
    }

    /**
     * 选择主题地址 (先在地图上), 结果以请求码 256 返回
     *
     * @param tag 主题名
     */
    public static void openAddressSelector(Activity activity, String tag, Location location) {
        Bundle bundle = new Bundle();
        // The tag fills both the first and third Theme arguments, with ThemeType.address between
        // them.
        bundle.putSerializable("theme", new Theme(tag, ThemeType.address, tag));
        bundle.putSerializable("location", location);
        startActivityForResult(activity, EditLocationMapActivity.class, 256, bundle);
    }

    /**
     * 站内网页
     *
     * @param path 站点下的路径
     */
    public static void openWebPage(Activity activity, String path, String title) {
        // The path is appended straight to the fixed site base, so it should start with a slash;
        // for example, "/faq" gives the base followed by /faq. The joined address then goes
        // through ServerConfig.rewrite, and content is null, so LoadWebActivity gets only url and
        // title.
        toLoadWeb(activity, ServerConfig.rewrite("http://www.helpcenter.example" + path), title, null);
    }

    /**
     * 优惠券规则 (树中没有这个页面, 不跳转)
     */
    public static void openCouponRule(Activity activity) {
    }

    /**
     * 选择优惠券, 选中的券以请求码 259 返回 ("coupon")
     */
    public static void resetCoupon(Activity activity, boolean selectCoupon) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectCoupon", selectCoupon);
        startActivityForResult(activity, MyCouponActivity.class, 259, bundle);
    }

    /**
     * 任务详情
     *
     * @param id 任务ID
     */
    public static void openIssueDetail(Activity activity, String id) {
        Bundle bundle = new Bundle();
        // id is put as a String under id, whereas toHelpInfo puts an int under the same key for
        // its own screen.
        bundle.putString("id", id);
        startActivity(activity, IssueDetailActivity.class, bundle);
    }

    /**
     * openPublishDetail, openMessage and openOrderDetail are aliases that open the same issue
     * detail screen with the id unchanged.
     */
    public static void openPublishDetail(Activity activity, String id) {
        openIssueDetail(activity, id);
    }

    public static void openMessage(Activity activity, String id) {
        openIssueDetail(activity, id);
    }

    public static void openOrderDetail(Activity activity, String id) {
        openIssueDetail(activity, id);
    }

    /**
     * 支付完成后查看任务
     *
     * @param status 未使用
     */
    public static void toIssueDetail(Activity activity, String status, IssueBean issue) {
        // Only issue.id is read, so issue must not be null; status is ignored.
        openIssueDetail(activity, issue.id);
    }

    /**
     * 任务中心 (是 Fragment, 没有对应的界面, 不跳转)
     */
    public static void openTaskPage(Activity activity) {
    }

    /**
     * 发布任务
     *
     * @param text      任务内容
     * @param audioName 语音文件名
     * @param seconds   语音时长
     */
    public static void sendIssue(Activity activity, String text, String audioName, long seconds) {
        Bundle bundle = new Bundle();
        // The text goes under the key issue as a String, while toPay and openPayResult put an
        // IssueBean under that key for their own screens.
        bundle.putString("issue", text);
        bundle.putString("audioName", audioName);
        bundle.putLong("seconds", seconds);
        startActivity(activity, PublishActivity.class, bundle);
    }

    /**
     * 支付任务
     */
    public static void toPay(Activity activity, IssueBean issue) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("issue", issue);
        startActivity(activity, PayActivity.class, bundle);
    }

    /**
     * 网页支付结果
     */
    public static void openPayResult(Activity activity, String url, String paymentId, IssueBean issue) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // This key is payment_id with an underscore, unlike the camelCase keys used elsewhere.
        bundle.putString("payment_id", paymentId);
        bundle.putSerializable("issue", issue);
        startActivity(activity, AirPlayActivity.class, bundle);
    }

    /**
     * 评价抢单人
     */
    public static void toApprise(Activity activity, IssueGrabOrder order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        startActivity(activity, AppriseActivity.class, bundle);
    }

    /**
     * 投诉抢单
     */
    public static void toComplain(Activity activity, String orderId) {
        // Sends orderId as a String to ComplainActivity, separate from toComplaint, which sends
        // int ids to ComplaintActivity.
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        startActivity(activity, ComplainActivity.class, bundle);
    }

    /**
     * 在地图应用中查看位置
     */
    public static void toLocation(Activity activity, double lat, double lng) {
        // The coordinates use Java's default double formatting: lat 31.2 and lng 121.5 give
        // geo:31.2,121.5, which any app that handles geo URIs may open.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng)));
    }
}
