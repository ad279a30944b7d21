/*
 * A posted callback that starts the save step: it runs an ApplyEffectTask in "apply" mode, with
 * the activity's pendingApplyTag as the filter name.
 */
package avalon.selfiecam.editor.activity;

import android.os.Handler;

class ApplyStartRunnable implements Runnable {
    private final Handler handler;
    final EffectStartRunnable starter;

    ApplyStartRunnable(EffectStartRunnable starter, Handler handler) {
        this.starter = starter;
        this.handler = handler;
    }

    public void run() {
        ApplyEffectTask applyTask = new ApplyEffectTask(this.starter.activity, this.starter.activity.pendingApplyTag, "apply");
        applyTask.execute(new Void[0]);
        // Drops any further pending posts of this runnable from the handler.
        this.handler.removeCallbacks(this);
    }
}
