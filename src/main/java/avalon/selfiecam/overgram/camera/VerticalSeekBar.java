/*
 * A SeekBar shown upright: measuring and drawing swap its axes, and each touch turns the finger's
 * height into progress and makes the host activity save exposure progress.
 */
package avalon.selfiecam.overgram.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

	public int progress = 0;
	public int lastProgress = 0;
	Context context;

	public VerticalSeekBar(Context context) {
		super(context);
		this.context = context;
	}

	protected void onDraw(Canvas c) {
		// Rotating by -90 degrees and shifting by -height draws the horizontal bar into the tall
		// view.
		c.rotate(-90);
		c.translate(-getHeight(), 0);

		super.onDraw(c);
	}

	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Measures as a horizontal bar with the specs swapped, then swaps the result back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// The top gives max and the bottom gives 0: with max 100, height 500 and y 125,
			// progress is 100 - 25 = 75, then clamped to 0..100.
			progress = getMax() - (int) (getMax() * event.getY() / getHeight());
			progress = Math.min(progress, 100);
			progress = Math.max(progress, 0);
			setProgress(progress);

			onSizeChanged(getWidth(), getHeight(), 0, 0);
			// context must be a DCCameraActivity, since every touch step asks it to save exposure
			// progress.
			Log.i("verticalseekbar.java", progress + "");
			((DCCameraActivity) context).saveExposureProgress();
			break;
		}
		return true;
	}

}
