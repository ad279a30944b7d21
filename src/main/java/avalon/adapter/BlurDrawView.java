/*
 * Lets the user paint erasing strokes with a finger. Touch events build a smoothed Path, and each
 * segment is drawn with a CLEAR transfer mode onto an offscreen bitmap. onDraw paints that bitmap,
 * then every stored stroke, then the path in progress. A finished stroke is saved with its own
 * Paint so undo can drop it from the list. During a touch the view shows and hides static views of
 * DCBlurActivity, so that activity's previewImage and offsetLayout must exist before the first
 * touch.
 */
package avalon.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import avalon.selfiecam.editor.activity.DCBlurActivity;

import java.util.ArrayList;

public class BlurDrawView extends ImageView {
	 private Path currentPath;
	private   Paint blurPaint;
	 private Paint clearPaint;
	 public Canvas canvas;
	 private Bitmap bitmap;
	 private ArrayList<PaintStroke> strokes =new ArrayList<PaintStroke>();
     public boolean isDrawing;
	private ArrayList<PaintStroke> undoneStrokes =new ArrayList<PaintStroke>();
	float lastX;
	float lastY;

	/**
	 * Static, so every instance shares one vertical touch offset; setOffset writes it.
	 */
	public static int yOffset=0;

	 /**
	  * Set true on any handled touch event and whenever onDraw finds a stored stroke.
	  */
	 boolean hasChanges= false;
	 int brushSize=30;
	 int defaultBrushSize=20;
	 Path.FillType fillType = Path.FillType.WINDING;
	 public boolean enabled=true;
     public boolean canDraw=false;
	 /**
	  * Only setHardnessSize stores this; the default 30 is not applied to blurPaint, which starts
	  * with no mask filter.
	  */
	 int hardness=30;
	 Paint cursorPaint;
	 Context context;

     @SuppressLint("NewApi")
    public BlurDrawView(Activity activity){
		super(activity);
         DisplayMetrics metrics = new DisplayMetrics();
         activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		blurPaint=new Paint();
		blurPaint.setAntiAlias(true);
		blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		blurPaint.setDither(true);
		blurPaint.setColor(0x00000000);
		blurPaint.setMaskFilter(null);
		blurPaint.setStyle(Paint.Style.STROKE);
	    blurPaint.setStrokeJoin(Paint.Join.ROUND);
		blurPaint.setStrokeCap(Paint.Cap.ROUND);
		blurPaint.setStrokeWidth(brushSize);
		context=activity;
		currentPath = new Path();
		clearPaint = new Paint();
		clearPaint.setColor(0x00000000);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// The offscreen buffer is the full display size at 4 bytes per pixel, so a 1080 by 1920
		// screen costs about 8.3 MB.
		bitmap=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	    canvas= new Canvas(bitmap);
		canDraw=true;
		cursorPaint = new Paint();
		cursorPaint.setColor(Color.RED);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStrokeWidth(3);
	}
		private void startStroke(float x, float y) {
			currentPath.moveTo(x, y);
			currentPath.setFillType(fillType);
			lastX = x;
			lastY = y;
		}
		/**
		 * Draws the closing segment to the last point, then stores the path with a fresh Paint of
		 * the current width. That Paint has no mask filter, so hardness does not carry into saved
		 * strokes. currentPath is replaced rather than reset, so the saved stroke keeps its own
		 * Path.
		 */
		private void finishStroke() {
			currentPath.lineTo(lastX, lastY);
			canvas.drawPath(currentPath, blurPaint);
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(brushSize);
			strokes.add(new PaintStroke(currentPath, paint));
			currentPath = new Path();
		}
		private void continueStroke(float x, float y) {
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			// Moves under 4 pixels on both axes are dropped. The curve uses the previous point as
			// its control and ends at the midpoint, so last (100,100) and touch (110,104) add a
			// curve ending at (105,102).
			if (dx >= 4 || dy >= 4) {
				currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				canvas.drawPath(currentPath, blurPaint);
			}
		}
		/**
		 * Returns true when there was nothing to undo, after showing a toast. Otherwise it moves
		 * the newest stroke to undoneStrokes and redraws.
		 */
		public boolean undo(){
			boolean nothingToUndo=false;
			if(strokes.size()>0){
				undoneStrokes.add(strokes.remove(strokes.size()-1));
				invalidate();
				nothingToUndo=false;
			}else{
				Toast.makeText(getContext(), "Can't Undo More",2000).show();
				nothingToUndo=true;

			}
			return nothingToUndo;
		}
    public boolean hasChanges(){
        return hasChanges;
    }
		@Override
	 @SuppressLint("DrawAllocation")
		protected void onDraw(Canvas canvas) {
            try {
                super.onDraw(canvas);
                canvas.drawBitmap(bitmap, 0, 0, null);
                for (final PaintStroke stroke : this.strokes) {
                    final Paint paint = stroke.paint;
                    final Path path = stroke.path;
                    path.setFillType(fillType);
                    canvas.drawPath(path, paint);
                    hasChanges = true;

                }
                canvas.drawPath(currentPath, blurPaint);
                if(isDrawing) {
                    // The outline cursor radius is 60 percent of brushSize in integer math, so 30
                    // gives 18.
                    canvas.drawCircle(lastX, lastY, (brushSize * 60) / 100, cursorPaint);
                }else{
                    Paint paint = new Paint();
                    paint.setColor(Color.TRANSPARENT);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(0);
                    canvas.drawCircle(lastX, lastY, 30, paint);
                }
}catch(Exception e){

            }
		}

	public void setBrushSize(int pixels) {
		brushSize = pixels;
		blurPaint.setStrokeWidth(brushSize);
	}
    @SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
        // Consumes the event only while both canDraw and enabled are true; otherwise it returns
        // false and the touch falls through.
        if(canDraw) {
            if (enabled) {
                final float x = event.getX();
                // Adds the shared yOffset: after setOffset(10) it is -30, so a touch at y 200
                // draws at y 170.
                final float y = event.getY() + yOffset;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DCBlurActivity.previewImage.setVisibility(View.VISIBLE);
                        DCBlurActivity.offsetLayout.setVisibility(View.GONE);
                        isDrawing=true;
                        startStroke(x,y);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        continueStroke(x, y);
                        invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                        DCBlurActivity.previewImage.setVisibility(View.GONE);
                        isDrawing=false;
                        finishStroke();
                        invalidate();
                        break;
                    default:
                        break;
                }
                hasChanges = true;
                return true;
            }
        }
		return false;
	}
	public void setFillType(Path.FillType ft){
		if (ft == Path.FillType.WINDING) {
			fillType = Path.FillType.INVERSE_WINDING;
		} else {
			fillType = Path.FillType.INVERSE_WINDING;
		}
	}
	public void setHardnessSize(int hardness){
		this.hardness=hardness;
		// Each call replaces the mask filter with a new blur of radius hardness, which affects the
		// live path and later drawing on the offscreen bitmap.
		blurPaint.setMaskFilter(new BlurMaskFilter(this.hardness, BlurMaskFilter.Blur.NORMAL));
	}
    public void setOffset(int offset){
        this.yOffset = -(offset*3);
    }


}
