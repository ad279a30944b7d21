/*
 * Renders the current filter with null inputs, then 500 ms later posts the apply step that saves
 * the result.
 */
package avalon.selfiecam.editor.activity;

import android.os.Handler;

class EffectStartRunnable implements Runnable {
    private final Handler handler;
    final DCMainActivity activity;

    EffectStartRunnable(DCMainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void run() {
        this.activity.filterRenderer.render(null, null);
        this.handler.postDelayed(new ApplyStartRunnable(this, this.handler), 500);
        // Drops any pending repeats of this runnable.
        this.handler.removeCallbacks(this);
    }
}
