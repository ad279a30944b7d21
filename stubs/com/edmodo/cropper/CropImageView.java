// Replacement for edmodo's cropper CropImageView (only the members the app calls, plus getBitmap(),
// which the published view lacks): shows a bitmap with a crop window; dragging a corner resizes the
// window, dragging inside moves it; with a fixed aspect ratio the window stays square.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

	private Bitmap bitmap;
	private boolean fixedAspectRatio;
	/** The crop window in bitmap pixels. */
	private final RectF window = new RectF();
	private final Paint borderPaint = new Paint();
	private final Paint shadePaint = new Paint();
	/** -1 moves the whole window; 0..3 drag the corner left-top, right-top, right-bottom, left-bottom. */
	private int handle;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
		shadePaint.setColor(0x99000000);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		resetWindow();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
		resetWindow();
	}

	/** The part of the bitmap inside the crop window, as a new bitmap. */
	public Bitmap getCroppedImage() {
		Rect r = new Rect();
		window.round(r);
		r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
	}

	/** Starts with the window 10% inside the image's edges (square and centred when fixed). */
	private void resetWindow() {
		if (bitmap == null) {
			return;
		}
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		window.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
		if (fixedAspectRatio) {
			float side = Math.min(window.width(), window.height()) / 2;
			window.set(w / 2 - side, h / 2 - side, w / 2 + side, h / 2 + side);
		}
		invalidate();
	}

	/** Where FIT_CENTER shows the bitmap's pixels in this view. */
	private Matrix bitmapToView() {
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(getPaddingLeft(),
				getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()), Matrix.ScaleToFit.CENTER);
		return m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		RectF shown = new RectF(window);
		bitmapToView().mapRect(shown);
		Path shade = new Path();
		shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		shade.addRect(shown, Path.Direction.CCW);
		shade.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(shade, shadePaint);
		canvas.drawRect(shown, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		// Touches are worked in bitmap pixels.
		Matrix toBitmap = new Matrix();
		bitmapToView().invert(toBitmap);
		float[] p = { event.getX(), event.getY() };
		toBitmap.mapPoints(p);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			handle = -1;
			float[] cx = { window.left, window.right, window.right, window.left };
			float[] cy = { window.top, window.top, window.bottom, window.bottom };
			float slop = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 10f;
			for (int i = 0; i < 4; i++) {
				if (Math.abs(p[0] - cx[i]) < slop && Math.abs(p[1] - cy[i]) < slop) {
					handle = i;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (handle < 0) {
				float dx = Math.max(-window.left, Math.min(p[0] - lastX, bitmap.getWidth() - window.right));
				float dy = Math.max(-window.top, Math.min(p[1] - lastY, bitmap.getHeight() - window.bottom));
				window.offset(dx, dy);
			} else {
				dragCorner(p[0], p[1]);
			}
			invalidate();
			break;
		default:
			break;
		}
		lastX = p[0];
		lastY = p[1];
		return true;
	}

	/** Moves the dragged corner to (x, y) inside the image; the opposite corner stays put. */
	private void dragCorner(float x, float y) {
		float min = 20;
		boolean right = handle == 1 || handle == 2, bottom = handle >= 2;
		float ax = right ? window.left : window.right, ay = bottom ? window.top : window.bottom;
		float w = Math.max(min, Math.abs(Math.max(0, Math.min(x, bitmap.getWidth())) - ax));
		float h = Math.max(min, Math.abs(Math.max(0, Math.min(y, bitmap.getHeight())) - ay));
		if (fixedAspectRatio) {
			// The smaller side rules, so the square never leaves the image.
			float room = Math.min(right ? bitmap.getWidth() - ax : ax, bottom ? bitmap.getHeight() - ay : ay);
			w = h = Math.min(Math.min(w, h), room);
		}
		window.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
	}
}
