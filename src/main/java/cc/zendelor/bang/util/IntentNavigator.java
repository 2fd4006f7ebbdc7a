package cc.zendelor.bang.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.zendelor.bang.activity.AboutUsActivity;
import cc.zendelor.bang.activity.ApplyActivity;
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
        bundle.putString("graberList", GsonUtil.toJson2(graberList));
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
        if (null == user) {
            toLogin(activity);
        } else {
            //  初始化推送
            PushHelper.getInstance().initPush(activity);
            if (user.shopStatus == 0) {
                toShopInfo(activity);
            } else if (2 == user.shopStatus) {
                toMain(activity, true);
            } else {
                toApply(activity);
            }
        }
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
        Intent intent = new Intent(activity, cls);
        if (null != extras) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, reqCode);
    }

    private static void startActivity(Activity activity, Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        if (null != extras) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public static void toMap(Activity activity, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        startActivity(activity, MapActivity.class, bundle);
    }

    public static void toCmb(Activity activity, String orderId, double money, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putDouble("money", money);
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
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        if (org.apache.commons.a.b.b(url)) {
            bundle.putString("url", url);
        }
        if (org.apache.commons.a.b.b(content)) {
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
        bundle.putString("param", GsonUtil.toJson2(param));
        startActivity(activity, OrderInfoActivity.class, bundle);
    }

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
        bundle.putInt("requestCode", reqCode);
        startActivityForResult(activity, PoiSearchActivity.class, reqCode, bundle);
    }

    public static void toHelpInfo(Activity activity, String id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", Integer.valueOf(id));
        startActivity(activity, HelpInfoActivity.class, bundle);
    }

    public static void toTempConfig(Activity activity, Map<String, ?> param) {
        Bundle bundle = new Bundle();
        bundle.putString("param", GsonUtil.toJson2(param));
        startActivity(activity, TempConfigActivity.class, bundle);
    }

    public static void toApply(Activity activity) {
        startActivity(activity, ApplyActivity.class, null);
    }

    /**
     * 跳转到地图搜索界面
     *
     * @param activity
     * @param reqCode
     */
    public static void toMapSearch(Activity activity, int reqCode) {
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
}
