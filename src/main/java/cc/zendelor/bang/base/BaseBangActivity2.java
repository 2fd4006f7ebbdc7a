/*
 * Extends BaseActivity2 with the shared act_base layout, a cached login user, a loading dialog and
 * push handling, using data binding instead of view injection. onCreate registers for push
 * messages, inflates act_base, and casts the resulting binding to ActBaseBinding so rootLayout can
 * be reached. setChildLayout then inflates a subclass layout into it. Push content becomes an
 * in-app dialog plus a system notification, and a new push token is uploaded for the stored user.
 */
package cc.zendelor.bang.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;

import cc.zendelor.bang.ActBaseBinding;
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
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.LogUtil;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.view.LoadingDialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用DataBinding、带推送处理的Activity基类
 */
public abstract class BaseBangActivity2 extends BaseActivity2 implements View.OnClickListener, PushListener {
    /**
     * Holds the binding of the child layout from the last setChildLayout call; it is null until
     * then.
     */
    protected ViewDataBinding dataBinding;
    protected ActBaseBinding activityBinding;

    protected LoginUser loginUser;
    protected LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushHelper.getInstance().addListener(this);
        setContentView(R.layout.act_base);
        // The cast holds only because binding was just produced from R.layout.act_base in
        // BaseActivity2.setContentView(int), so it must follow that call.
        activityBinding = (ActBaseBinding) binding;
        initLoginUser();
        initProgressDialog();
    }

    /**
     * An empty stored value leaves loginUser unchanged rather than clearing it.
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
        // Reloaded on each resume, so a user saved by another screen is seen here.
        initLoginUser();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removed before BaseActivity2.onDestroy clears handler and modelSet, which the TOKEN
        // branch of notifyPush uses.
        PushHelper.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard first, but only when an input method is active and a view holds
        // focus to give a window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        ActivityStack.getInstance().finishActivity(this);
        super.onBackPressed();
    }

    public void setChildLayout(int layoutResID) {
        // Inflated against rootLayout without attaching, so the child keeps its XML layout params;
        // setChildView then adds the root. Calling it twice adds two children, and dataBinding
        // keeps only the last.
        dataBinding = DataBindingUtil.inflate(layoutInflater, layoutResID, activityBinding.rootLayout, false);
        setChildView(dataBinding.getRoot());
    }

    /**
     * Nothing is injected here; subclass fields come from dataBinding or activityBinding.
     */
    public void setChildView(View view) {
        Checks.checkNotNull(view);
        activityBinding.rootLayout.addView(view);
    }

    @Override
    public void onClick(View v) {
        // Only header_left is handled, as a back press; a subclass override deals with other ids.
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
                initLoginUser();
                // The token is uploaded only when a user is stored, using the freshly reloaded
                // userId.
                if (loginUser != null) {
                    new UserModel(handler, modelSet).uploadPushToken(loginUser.userId, arg);
                }
                break;
        }
    }

    /**
     * title, content and type must all be strings in the JSON, and order_id must be an int for the
     * two order types. Any JSONException is printed and the push is dropped with no dialog or
     * notification. For example, type noordercancel with order_id 7 yields a dialog offering
     * go_see to order 7 and a notification opening OrderActivity with orderId 7.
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
                            IntentNavigator.toOrder(BaseBangActivity2.this, orderId);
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
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A single request code with FLAG_UPDATE_CURRENT means a later push updates the extras
            // of the same PendingIntent rather than creating a new one.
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
            // The fixed id 0 means each push notification replaces the one before it.
            systemService.notify(0, notification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
