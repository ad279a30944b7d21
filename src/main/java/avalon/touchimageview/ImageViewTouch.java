package avalon.touchimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Draws the filtered image cut by a mask, with a frame on top: where the mask is transparent the
 * view is clear, so the view beneath shows through. One finger moves mask and frame, two fingers
 * scale them.
 */
public class ImageViewTouch extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	Bitmap uiImage, frameImage, maskImage;
	final Matrix shapeMatrix = new Matrix();
	final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	final ScaleGestureDetector scaleDetector;
	float lastX, lastY;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// DST_IN keeps the pixels already in the layer only where the mask is opaque, scaling them
		// by its alpha.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	public void setUiImage(Bitmap bitmap) {
		uiImage = bitmap;
		invalidate();
	}

	public void setFrameImage(Bitmap bitmap) {
		frameImage = bitmap;
		invalidate();
	}

	public void setMaskImage(Bitmap bitmap) {
		maskImage = bitmap;
		invalidate();
	}

	/** Puts mask and frame back to their place, fitted in the middle of the view. */
	public void refresh() {
		shapeMatrix.reset();
		invalidate();
	}

	/** Maps a bitmap of the frame's size into the view: fitted, centred, then moved by the user. */
	Matrix shapeToView(Bitmap bitmap) {
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// The user's moves and scales apply after fitting, so they are in view pixels.
		m.postConcat(shapeMatrix);
		return m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (uiImage == null) {
			return;
		}
		// The mask has to act on an offscreen layer that holds only the image. Drawn straight on
		// the canvas, DST_IN would also cut what lies beneath.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		// The image is stretched over the whole view, not fitted, so its shape follows the view's.
		canvas.drawBitmap(uiImage, null, new RectF(0, 0, getWidth(), getHeight()), null);
		if (maskImage != null) {
			canvas.drawBitmap(maskImage, shapeToView(maskImage), maskPaint);
		}
		// The frame is drawn after the layer is composited, so the mask never cuts it.
		canvas.restoreToCount(layer);
		if (frameImage != null) {
			canvas.drawBitmap(frameImage, shapeToView(frameImage), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// When pointer 0 lifts while others remain, the pointer that stays is index 1; otherwise
		// it is index 0.
		int index = event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Dragging pauses during a pinch, so the two gestures do not move the shape at once.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				shapeMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays down carries on the move.
			lastX = event.getX(index);
			lastY = event.getY(index);
			return true;
		default:
			break;
		}
		// Every event, including down, resets the anchor, so each move shifts by the distance
		// since the previous event.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float f = detector.getScaleFactor();
		// Scaling about the focus point keeps the spot between the fingers fixed on screen.
		shapeMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
		invalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
