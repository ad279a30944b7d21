package avalon.selfiecam.dslrselficamera;

import android.view.ScaleGestureDetector;

/**
 * Pinch on the editor's shape layer: scales the shape between minScaleRatio and maxScale and moves
 * the Size slider with it.
 */
class UpperViewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	final BlurPathImageView view;

	UpperViewScaleListener(BlurPathImageView view) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Returning true while ignoring the pinch still lets the detector take the current span as
		// its new base.
		if (view.gesturesLocked || view.shapePath == null)
			return true;
		// The product is clamped, so pinching past a limit does not build up.
		view.scale = Math.max(view.minScaleRatio, Math.min(view.maxScale, view.scale * detector.getScaleFactor()));
		view.invalidate();
		if (view.activity != null)
			view.activity.applySeekValue(view.getSeekbarShapeSize());
		return true;
	}
}
