package avalon.selfiecam.editor.activity;

import android.os.Handler;

/**
 * Second step of a colour filter: once the renderer has refreshed, hands its image to the shape
 * layer through a silent ApplyEffectTask, which also closes the busy dialog.
 */
class DelayedRefreshRunnable implements Runnable {

	final RefreshRunnable refresh;
	private final Handler handler;

	DelayedRefreshRunnable(RefreshRunnable refresh, Handler handler) {
		this.refresh = refresh;
		this.handler = handler;
	}

	@Override
	public void run() {
		new ApplyEffectTask(refresh.activity, "filter", "execute").execute();
		// Drops any copies of this runnable still queued on the handler, so one refresh applies
		// the effect once.
		handler.removeCallbacks(this);
	}
}
