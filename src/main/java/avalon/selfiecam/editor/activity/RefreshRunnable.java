/*
 * Runs filterRenderer.refresh once, then posts a DelayedRefreshRunnable one second later and
 * removes any pending posts of itself.
 */
package avalon.selfiecam.editor.activity;

import android.os.Handler;

class RefreshRunnable implements Runnable {

	final DCMainActivity activity;
	private final Handler handler;

	RefreshRunnable(DCMainActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		this.activity.filterRenderer.refresh(null, null);
		
		handler.postDelayed(new DelayedRefreshRunnable(this, handler), 1000);
		handler.removeCallbacks(this);
	}
}
