/*
 * Keeps a static stack of activities that callers push, so that one can be finished by reference,
 * the newest finished, or all finished at once. The stack is created on the first getInstance
 * call.
 */
package cc.zendelor.bang.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity堆栈管理
 */

public class ActivityStack {
    private static Stack<Activity> activities;
    private static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            activities = new Stack<>();
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public Activity currentActivity() {
        // Returns null when nothing has been pushed.
        return !activities.isEmpty() ? activities.lastElement() : null;
    }

    public void finishActivity(Activity activity) {
        activity.finish();
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public void finishCurrent() {
        finishActivity(currentActivity());
    }

    /**
     * Every tracked activity is finished first, then the stack is emptied.
     */
    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
