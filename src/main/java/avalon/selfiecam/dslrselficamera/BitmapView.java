package avalon.selfiecam.dslrselficamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

/**
 * The lower layer of the crop and editor screens: draws its bitmap placed by its matrix. When an
 * overlay copy is set, that copy is what shows, so drawing on it leaves bitmap untouched.
 */
public class BitmapView extends View {

	public Bitmap bitmap;
	public Bitmap overlay;
	public Matrix matrix;

	public BitmapView(Context context) {
		super(context);
	}

	/**
	 * After this the view draws nothing until new bitmaps are set.
	 */
	public void recycleBitmaps() {
		if (overlay != null)
			overlay.recycle();
		if (bitmap != null)
			bitmap.recycle();
		overlay = null;
		bitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap shown = overlay != null ? overlay : bitmap;
		// Drawing a recycled bitmap throws, so one recycled elsewhere is skipped.
		if (shown != null && !shown.isRecycled())
			canvas.drawBitmap(shown, matrix != null ? matrix : new Matrix(), null);
	}
}
