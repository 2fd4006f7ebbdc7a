/*
 * Wraps the push SDK's PushManager and passes push events to registered listeners. initPush starts
 * the SDK when no client id exists yet; otherwise it only turns push back on if it is off.
 * dispatchPush delivers each event to the most recently added listener only.
 */
package cc.zendelor.bang.push;

import android.content.Context;

import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送助手
 */

public class PushHelper {

    private static PushHelper instance;

    private List<PushListener> listeners = new ArrayList<>();

    private PushHelper() {
    }

    public static PushHelper getInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }
        return instance;
    }

    public void initPush(Context ctx) {
        if (org.apache.commons.lang3.StringUtils.isBlank(PushManager.getInstance().getClientid(ctx.getApplicationContext()))) {
            PushManager.getInstance().initialize(ctx.getApplicationContext());
        } else {
            if (!PushManager.getInstance().isPushTurnedOn(ctx.getApplicationContext())) {
                PushManager.getInstance().turnOnPush(ctx.getApplicationContext());
            }
        }
    }

    public void addListener(PushListener listener) {
        synchronized (listeners) {
            // A listener already present is not added again, so re-adding it does not move it to
            // the end.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Earlier listeners get nothing while a later one is registered; with none registered, the
     * event is dropped.
     */
    public void dispatchPush(PushType type, String content) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        listeners.get(listeners.size() - 1).notifyPush(type, content);
    }

    public void stopPush(Context ctx) {
        PushManager.getInstance().stopService(ctx.getApplicationContext());
    }

    public void removeListener(PushListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }
}
