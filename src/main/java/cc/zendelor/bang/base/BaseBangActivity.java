/*
 * Extends BaseActivity with a shared title bar, a cached login user, a loading dialog and push
 * handling. onCreate registers for push messages and installs act_base as the content view, which
 * fills the injected header fields and rootLayout; it then reads the login user and builds the
 * dialog. Subclasses put their own layout inside rootLayout through setChildView, which injects
 * again so their own fields resolve. Push content becomes an in-app dialog and a system
 * notification, and a new push token is uploaded for the logged-in user.
 */
package cc.zendelor.bang.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.activity.OrderActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.push.PushHelper;
import cc.zendelor.bang.push.PushListener;
import cc.zendelor.bang.push.PushType;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.Checks;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.LogUtil;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.util.ViewInjector;
import cc.zendelor.bang.view.LoadingDialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带标题栏和推送处理的Activity基类
 */
public abstract class BaseBangActivity extends BaseActivity implements View.OnClickListener, PushListener {

    /**
     * These fields are filled by ViewInjector during setContentView(R.layout.act_base) in onCreate
     * and stay null before it.
     */
    @InjectView(id = R.id.header_layout)
    protected RelativeLayout headerLayout;

    @InjectView(id = R.id.header_left, clickable = true)
    protected ImageView headerLeft;
    @InjectView(id = R.id.header_title)
    protected TextView headerTitle;
    @InjectView(id = R.id.header_right, clickable = true)
    protected TextView headerRight;

    @InjectView(id = R.id.root_layout)
    protected LinearLayout rootLayout;

    public LoginUser loginUser;
    public LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushHelper.getInstance().addListener(this);
        setContentView(R.layout.act_base);
        initLoginUser();
        initProgressDialog();
    }

    /**
     * Asks before leaving. Only the BUTTON_NEGATIVE choice finishes every screen and kills this
     * process, with Runtime.exit(-1) as the fallback if that throws. Any other choice just closes
     * the dialog.
     */
    public void appExit() {
        DialogHelper.getInstance().showTwoButtonDialogRes(
                this,
                R.string.tip,
                R.string.leave_tip,
                Gravity.CENTER,
                R.string.stay,
                R.string.leave,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DialogInterface.BUTTON_NEGATIVE == which) {
                            try {
                                ActivityStack.getInstance().finishAll();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            } catch (Exception e) {
                                Runtime.getRuntime().exit(-1);
                            }
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Reads the JSON saved under login_user in userCache. An empty value leaves loginUser as it
     * was, so it is not reset to null.
     */
    public void initLoginUser() {
        PrefsCache prefsCache = PrefsCache.getInstance();
        String sp_loginUser = prefsCache.open("userCache").get("login_user", "");
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(sp_loginUser)) {
            loginUser = GsonUtil.fromJson(sp_loginUser, LoginUser.class);
        }
    }

    private void initProgressDialog() {
        progressDialog = new LoadingDialog(this, R.style.dialog);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onResume() {
        // Reloaded on every resume so that a login saved while this screen was hidden is picked
        // up.
        initLoginUser();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps later pushes from reaching this screen once BaseActivity has
        // cleared handler and modelSet.
        PushHelper.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The soft keyboard is hidden only when the input method is active and some view has
        // focus, since the window token comes from that focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        ActivityStack.getInstance().finishActivity(this);
        super.onBackPressed();
    }

    public void setChildView(int layoutResID) {
        // Inflating against rootLayout with attach false gives the child LinearLayout params from
        // its XML, and setChildView then adds it. rootLayout must already be injected, which holds
        // after onCreate.
        View view = LayoutInflater.from(this).inflate(layoutResID, rootLayout, false);
        setChildView(view);
    }

    public void setChildView(View view) {
        Checks.checkNotNull(view);
        rootLayout.addView(view);
        // Injecting again after the child is added lets a subclass's @InjectView fields inside the
        // child layout resolve.
        ViewInjector.inject(this);
    }

    public void setChildView(View view, ViewGroup.LayoutParams params) {
        Checks.checkNotNull(view);
        Checks.checkNotNull(params);
        rootLayout.addView(view, params);
        ViewInjector.inject(this);
    }

    @Override
    public void onClick(View v) {
        // Only header_left is handled here, as a back press. Other ids fall through, so a subclass
        // override handles them.
        switch (v.getId()) {
            case R.id.header_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void notifyPush(PushType type, final String arg) {
        switch (type) {
            case CONTENT:
                pushResult(arg);
                break;
            case TOKEN:
                LogUtil.logError("BaseServiceActivity", "获取token");
                // The user is reloaded so the token goes to the current account. With no stored
                // user, the token is not uploaded.
                initLoginUser();
                if (loginUser != null) {
                    new UserModel(handler, modelSet).uploadPushToken(loginUser.userId, arg);
                }
                break;
        }
    }

    /**
     * Expects a JSON object with string fields title, content and type. A missing field throws
     * JSONException, which is caught and printed, so nothing is shown. For example,
     * {"title":"T","content":"C","type":"agreesingle","order_id":12} opens a two-button dialog
     * whose go_see choice calls IntentNavigator.toOrder with 12. It also posts a notification
     * whose intent opens OrderActivity with extra orderId 12.
     */
    private void pushResult(final String arg) {
        LogUtil.logError("BaseBangActivity", arg);
        NotificationManager systemService = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent mIntent = new Intent();
        try {
            JSONObject jsonObject = new JSONObject(arg);
            final String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");
            String type = jsonObject.getString("type");
            if ("agreesingle".equals(type) || "noordercancel".equals(type)) {
                final int orderId = jsonObject.getInt("order_id");
                mIntent.setClass(this, OrderActivity.class);
                mIntent.putExtra("orderId", orderId);
                DialogHelper.getInstance().showTwoButtonDialog(this, getString(R.string.tip), content, Gravity.CENTER, getString(R.string.go_see), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            IntentNavigator.toOrder(BaseBangActivity.this, orderId);
                            ActivityStack.getInstance().finishAll();
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                DialogHelper.getInstance().showOneButtonDialog(this, getString(R.string.tip), content, Gravity.CENTER, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            // With FLAG_ACTIVITY_CLEAR_TOP, an OrderActivity already in the task has the screens
            // above it closed instead of a second copy being stacked.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer push
            // replaces the extras of an earlier one.
            PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
            contentView.setImageViewResource(R.id.icon, R.mipmap.ic_launcher);
            contentView.setTextViewText(R.id.title, title);
            contentView.setTextViewText(R.id.content, content);
            contentView.setTextViewText(R.id.time, DateUtil.formatDate(new Date(), DateUtil.DatePattern.MONTH_DAY_HOUR_MINUTE));
            Notification.Builder mBuilder = new Notification.Builder(this)
                    .setContentIntent(mPendingIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis());
            Notification notification = mBuilder.getNotification();
            notification.contentView = contentView;

            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Notification id 0 is the same for every push, so each new notification replaces the
            // previous one.
            systemService.notify(0, notification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
