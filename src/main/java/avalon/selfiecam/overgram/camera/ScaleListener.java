/*
 * Turns pinch gestures on a BlurShapeView into shape scaling, then rebuilds the shape, updates the
 * activity's seekbar and saves the transform.
 */
package avalon.selfiecam.overgram.camera;

import android.view.ScaleGestureDetector;

class ScaleListener 
extends ScaleGestureDetector.SimpleOnScaleGestureListener { 
	
	final BlurShapeView owner;
	
	ScaleListener(BlurShapeView bsv) {
		owner = bsv;
	}
	
	@Override 
	public boolean onScale(ScaleGestureDetector detector)
	{
		if (detector != null) 
			this.owner.scaleFactor = detector.getScaleFactor();
		
		// getScaleFactor is relative to the previous event, so multiplying accumulates the pinch.
		this.owner.shapeScale *= this.owner.scaleFactor;
		this.owner.shapeScale = Math.max(this.owner.minScale, Math.min(this.owner.shapeScale, this.owner.maxScale));
		
		this.owner.updateTransform();
		this.owner.activity.updateSeekProgress(this.owner.getSeekbarShapeSize());
		this.owner.syncToActivity();
		owner.invalidate();
		
		return true; 
	}
}
