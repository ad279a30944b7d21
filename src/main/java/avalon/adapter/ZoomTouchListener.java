package avalon.adapter;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Routes the touches of a Zoomable_View: two fingers pinch-zoom through the scale detector, one
 * finger pans the zoomed child. The pan is kept inside the child's zoomed edges.
 */
class ZoomTouchListener implements View.OnTouchListener {

	final Zoomable_View zoomView;
	final ScaleGestureDetector scaleDetector;

	ZoomTouchListener(Zoomable_View zoomView, ScaleGestureDetector scaleDetector) {
		this.zoomView = zoomView;
		this.scaleDetector = scaleDetector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Zoomable_View z = zoomView;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Panning only makes sense once the child is larger than the view.
			if (z.scale > 1f) {
				z.touchMode = TouchMode.DRAG;
				// The start point holds the last pan, so a new drag carries on from it: with
				// prevDx 40 and a touch at 100, startX is 60, and moving to 130 gives translationX
				// 70.
				z.startX = event.getX() - z.prevDx;
				z.startY = event.getY() - z.prevDy;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (z.touchMode == TouchMode.DRAG) {
				z.translationX = event.getX() - z.startX;
				z.translationY = event.getY() - z.startY;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			z.touchMode = TouchMode.ZOOM;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays down drags on from where the picture is now.
			int stay = event.getActionIndex() == 0 ? 1 : 0;
			z.touchMode = TouchMode.DRAG;
			z.startX = event.getX(stay) - z.translationX;
			z.startY = event.getY(stay) - z.translationY;
			break;
		case MotionEvent.ACTION_UP:
			z.touchMode = TouchMode.NONE;
			// Only a lifted last finger stores the pan, already clamped below, as the base for the
			// next drag.
			z.prevDx = z.translationX;
			z.prevDy = z.translationY;
			break;
		default:
			break;
		}
		// The detector gets every event, including the ones that just switched the mode.
		scaleDetector.onTouchEvent(event);
		if (z.touchMode != TouchMode.NONE && z.getZoomedView() != null) {
			// Stops a scrolling parent from taking over the gesture while this view pans or zooms.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			// At scale s a child of width w reaches (w*s - w)/2 past each side.
			float maxX = (z.getZoomedView().getWidth() - z.getZoomedView().getWidth() / z.scale) / 2 * z.scale;
			float maxY = (z.getZoomedView().getHeight() - z.getZoomedView().getHeight() / z.scale) / 2 * z.scale;
			// A 400-wide child at scale 2 may move 200 either way; at scale 1 the limit is 0, so
			// the pan snaps back to centre.
			z.translationX = Math.max(-maxX, Math.min(z.translationX, maxX));
			z.translationY = Math.max(-maxY, Math.min(z.translationY, maxY));
			z.applyTransform();
		}
		return true;
	}
}
