/*
 * One step of the first activity's splash animation, run on the activity's handler. Each run
 * advances the shared counter through five front drawables and fills progressBar until the fifth
 * frame sets dataCopied. Once launched (set by DataCopyTask) and dataCopied are both true, the
 * start button appears and the loading views hide. Each step then posts activity.launchRunnable
 * three seconds later, unless the activity reports finished.
 */
package avalon.selfiecam.editor.activity;

import android.view.View;

import avalon.selfiecam.dslrselficamera.R;

class FrameAnimationRunnable implements Runnable {

	final DCFirstActivity activity;

	FrameAnimationRunnable(DCFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		// Returning before the postDelayed call ends the cycle once the activity is finished.
		if (this.activity.finished) {
			return;
		}
		try {
			if (this.activity.splashImage != null) {
				this.activity.counter++;
				// Wraps counter into the range 0 to frameCount - 1. With frameCount 5,
				// counter runs 1,2,3,4,0,1 and the bar shows 40,60,80,100,20 percent.
				this.activity.counter = this.activity.counter
						% this.activity.frameCount;
				// The bar moves only until the fifth frame has been shown; after that it keeps its
				// last value.
				if (!this.activity.dataCopied) {
					this.activity.progressBar.setProgress((this.activity.counter + 1) * 100
							/ this.activity.frameCount);
				}
				// Each frame first clears the image resource and drawable, so the view drops the
				// previous frame before the next one loads.
				if (this.activity.counter == 0) {
					this.activity.splashImage.setImageResource(0);
					this.activity.splashImage.setImageDrawable(null);
					this.activity.splashImage.setImageResource(R.drawable.front_1);
				} else if (this.activity.counter == 1) {
					this.activity.splashImage.setImageResource(0);
					this.activity.splashImage.setImageDrawable(null);
					this.activity.splashImage.setImageResource(R.drawable.front_2);
				} else if (this.activity.counter == 2) {
					this.activity.splashImage.setImageResource(0);
					this.activity.splashImage.setImageDrawable(null);
					this.activity.splashImage.setImageResource(R.drawable.front_3);
				}
				else if (this.activity.counter == 3) {
					this.activity.splashImage.setImageResource(0);
					this.activity.splashImage.setImageDrawable(null);
					this.activity.splashImage.setImageResource(R.drawable.front_4);
				}
				else if (this.activity.counter == 4) {
					this.activity.splashImage.setImageResource(0);
					this.activity.splashImage.setImageDrawable(null);
					this.activity.splashImage.setImageResource(R.drawable.front_5);
					// The fifth frame sets dataCopied, which stops progress updates from the next
					// run on and satisfies one half of the start-button check below.
					this.activity.dataCopied = true;
				}

				// Both flags are needed, because launched comes from the copy task and dataCopied
				// from this animation; the null checks cover views the activity has not bound yet.
				if (this.activity.launched && this.activity.dataCopied
						&& this.activity.startButton != null
						&& this.activity.progressBar != null
						&& this.activity.loadingText != null) {
					this.activity.startButton.setVisibility(View.VISIBLE);
					this.activity.startButton.setClickable(true);
					this.activity.startButton.setEnabled(true);
					this.activity.progressBar.setVisibility(View.INVISIBLE);
					this.activity.progressBar.setClickable(false);
					this.activity.progressBar.setEnabled(false);
					this.activity.loadingText.setVisibility(View.INVISIBLE);
					this.activity.loadingText.setClickable(false);
					this.activity.loadingText.setEnabled(false);
				}

				this.activity.splashImage.postInvalidate();

				// This post is the only way the cycle continues, so an early return or any catch
				// below stops it.
				this.activity.handler.postDelayed(activity.launchRunnable, 3000);

			}

		} catch (Exception ignored) {
			// An exception thrown before the post is logged and ends the cycle.
			ignored.printStackTrace();
		} catch (Error ignored) {

			// An Error, such as running out of memory while loading a frame, clears the image and
			// also ends the cycle.
			if (this.activity.splashImage != null) {
				this.activity.splashImage.setImageResource(0);
				this.activity.splashImage.setImageDrawable(null);
			}

		}
	}
}
