/*
 * Handles push broadcasts whose extras carry an integer "action": a payload is shown as a
 * notification, and a client id is passed on. For a payload, onReceive parses it as JSON, gives
 * the raw text to PushHelper as CONTENT, and then showNotification builds a custom-layout
 * notification whose tap opens an activity chosen by the JSON "type". A client id goes to
 * PushHelper as TOKEN only when the "userCache" prefs hold a "login_user" string. Type 6 also
 * rewrites that cached user, so the cache is state shared by both paths.
 */
package cc.zendelor.bang.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import cc.zendelor.bang.R;
import cc.zendelor.bang.activity.ChatActivity;
import cc.zendelor.bang.activity.FeedBackListActivity;
import cc.zendelor.bang.activity.IssueDetailActivity;
import cc.zendelor.bang.activity.MyInfoActivity;
import cc.zendelor.bang.activity.OrderDetailActivity;
import cc.zendelor.bang.activity.ViewMessageActivity;
import cc.zendelor.bang.domain.LoginUser;
import cc.zendelor.bang.push.PushHelper;
import cc.zendelor.bang.push.PushType;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.PrefsCache;

import java.util.Date;

import org.json.JSONObject;

/**
 * 个推接收器
 * 
 * @classname cc.zendelor.bang.receiver.BangReceiver.java
 */
public class BangReceiver extends BroadcastReceiver {
    /**
     * Starts at 1 and goes up after each notify, so later notifications from this instance get new
     * ids instead of replacing earlier ones.
     */
    private int notificationId = 1;
    private void showNotification(Context context, JSONObject json) {
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
        Intent intent =  new Intent(); 
        try {
			// Each getInt/getString throws if its key is missing, and the catch at the end
			// swallows it. A payload without "content" shows nothing, though onReceive has already
			// dispatched it.
			int type = json.getInt("type");
			String id = json.getString("id");
			String title = json.getString("title");
			String content = json.getString("content");
    		// Types 0 and 4 share OrderDetailActivity; any other value leaves the intent with no
    		// target class set.
    		switch(type) {
            case 0:
            case 4:
            	intent.setClass(context, OrderDetailActivity.class);
            	break;
            case 1:
            	intent.setClass(context, IssueDetailActivity.class);
            	break;
            case 2:
            	intent.setClass(context, FeedBackListActivity.class);
            	break;
            case 3:
            	intent.setClass(context, ViewMessageActivity.class);
            	break;
            case 5:
            	intent.setClass(context, ChatActivity.class);
            	String toUserId = json.getString("to_uid");
            	String toUserName = json.getString("to_name");
            	intent.putExtra("toUserId", toUserId);
            	intent.putExtra("toUserName", toUserName);
            	break;
            case 6:
            	intent.setClass(context, MyInfoActivity.class);
            	int status = json.getInt("status");
            	// Reads the cached user JSON, sets auth to the pushed status and writes it back,
            	// so anything that reads the cache later sees the new value.
            	LoginUser user = GsonUtil.fromJson(PrefsCache.getInstance().open("userCache").get("login_user", ""), LoginUser.class);
            	user.auth = status;
            	PrefsCache.getInstance().open("userCache").put("login_user", GsonUtil.toJson(user));
            	break;
            }
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		// Set after the switch, so every type carries "id", and type 5 also carries the two
    		// chat extras.
    		intent.putExtra("id", id);
    		// Request code 0 with FLAG_UPDATE_CURRENT makes intents for the same activity share
    		// one PendingIntent, since extras don't count when matching. If two order
    		// notifications arrive, tapping either opens the latest id.
    		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);      
            Notification notification = new Notification();  
            notification.icon = R.mipmap.ic_launcher;  
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification);  
            views.setImageViewResource(R.id.icon, R.mipmap.ic_launcher);  
            views.setTextViewText(R.id.title, title);  
            views.setTextViewText(R.id.content, content);  
            views.setTextViewText(R.id.time, DateUtil.formatDate(new Date(), DateUtil.DatePattern.YEAR_MONTH_DAY_HOUR_MINUTE));
            // Replaces the standard layout with R.layout.notification, whose time field shows when
            // the push arrived, not when it was sent.
            notification.contentView = views; 
            //设置声音和震动  
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            // Removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.contentIntent = pendingIntent;
            notificationManager.notify(notificationId, notification);
            notificationId++;
		} catch (Exception e) {
			e.printStackTrace();
		}  
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("BangReceiver", "onReceive() action=" + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
	        case 10001: {
	            // 获取透传数据
	            byte[] payload = bundle.getByteArray("payload");
	            
	            if (payload != null) {
	                // Decodes with the platform default charset.
	                String data = new String(payload);
	                Log.d("BangReceiver", "接受数据:" + data);
	                try {
						JSONObject json = new JSONObject(data);
						// Runs only after the JSON parses, so a payload that is not a JSON object
						// is logged and neither dispatched nor shown.
						PushHelper.getInstance().dispatchPush(PushType.CONTENT, data);
						showNotification(context, json);
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	            break;
	        }
	        case 10002: {
	        	// 获取ClientID(CID)
	            String cid = bundle.getString("clientid");
	            Log.d("BangReceiver", "个推ClientId:" + cid);
	            String loginUser = PrefsCache.getInstance().open("userCache").get("login_user", "");
	            // Without a cached login user, the client id is logged and goes no further from
	            // here.
	            if(StringUtils.isNotEmpty(loginUser)) {
	            	// 当前界面 (BaseBangActivity.notifyPush) 以登录用户上传 ClientId
	            	PushHelper.getInstance().dispatchPush(PushType.TOKEN, cid);
	            }
	            
	            break;
	        }
	        default:
	            break;
        }

    }

}
