/*
 * Runnable that makes the commit button usable again: it puts the activity back as the button's
 * click listener and restores the blue background.
 */
package cc.zendelor.bang.activity;

import cc.zendelor.bang.R;

/**
 * 充值提交 5 秒后恢复提交按钮
 */
class ChangeDelayTask implements Runnable {
    private final ChangeActivity activity;

    ChangeDelayTask(ChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.commitButton.setOnClickListener(activity);
        activity.commitButton.setBackgroundResource(R.drawable.fillet_blue);
    }
}
