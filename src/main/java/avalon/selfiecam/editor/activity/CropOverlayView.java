package avalon.selfiecam.editor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import avalon.selfiecam.dslrselficamera.BitmapView;
import avalon.selfiecam.error.AppException;
import avalon.selfiecam.utils.StorageUtils;

/**
 * The crop rectangle over the crop screen's image. The rectangle is kept in the shown image's
 * pixels; a fixed ratio keeps it at width:height, free lets each corner move alone. Rotations
 * and flips turn the shown image and are replayed on input_hd.png when cropping.
 */
public class CropOverlayView extends View {

	Bitmap source;
	BitmapView lowerView;
	int screenWidth, screenHeight;
	/** Rotations and flips so far, replayed on the full-size photo. */
	Matrix turn = new Matrix();
	/** Width over height of the rectangle; 0 is free. */
	float ratio = 0;
	RectF crop = new RectF();
	float paddingX, paddingY;
	int shownWidth, shownHeight;
	/** 0 none, 1 move, 2 to 5 the corner dragged (top-left, top-right, bottom-right, bottom-left). */
	int dragMode;
	float lastX, lastY;
	Paint shade = new Paint(), frame = new Paint();

	public CropOverlayView(Context context) {
		super(context);
		shade.setColor(Color.argb(150, 0, 0, 0));
		frame.setColor(Color.WHITE);
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(3);
	}

	/** The image shown, fitted to the area between the bars of a screenWidth x screenHeight screen. */
	public void setImage(Bitmap bitmap, int screenWidth, int screenHeight, boolean turned) {
		// Nothing is shown until setLowerView, which needs source set first.
		this.source = bitmap;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public void setLowerView(BitmapView view) {
		lowerView = view;
		show(source);
	}

	/** Largest size of w x h that fits the area between the bars, keeping its ratio, made even. */
	int[] fit(int w, int h) {
		int maxHeight = areaHeight();
		// 95% of the screen width.
		int maxWidth = (int) (screenWidth - screenWidth * 0.05f);
		double r = (double) w / h;
		int fw = maxWidth, fh = (int) (maxWidth / r);
		if (fh > maxHeight) {
			fh = maxHeight;
			fw = (int) (maxHeight * r);
		}
		// Odd sides grow by one: 301 becomes 302. On a 1080x1920 screen at density 3, a 3000x4000
		// image fits as 1026x1368.
		return new int[] { fw + fw % 2, fh + fh % 2 };
	}

	/** The screen less two bars of 0.185 of its width and 10 dp, as on the editor. */
	int areaHeight() {
		// 1080x1920 at density 3: 1920 - 399.6 - 30 gives 1490.
		return (int) (screenHeight - screenWidth * 0.185f * 2 - 10 * getResources().getDisplayMetrics().density);
	}

	/** Shows the turned image in the lower view, centred between the bars, with a new rectangle. */
	void show(Bitmap turned) {
		int[] size = fit(turned.getWidth(), turned.getHeight());
		// Source is reused when it is unturned and already the fitted size; otherwise a scaled
		// copy is made.
		Bitmap shown = turned == source && size[0] == source.getWidth() && size[1] == source.getHeight() ? source
				: Bitmap.createScaledBitmap(turned, size[0], size[1], true);
		shownWidth = size[0];
		shownHeight = size[1];
		paddingX = (screenWidth - shownWidth) / 2f;
		// Centred in the area, then moved below the top bar: (1490 - 1368) / 2 + 199.8 gives
		// 260.8.
		paddingY = (areaHeight() - shownHeight) / 2 + screenWidth * 0.185f;
		// Source is kept, since every later turn is built from it.
		if (lowerView.bitmap != source && lowerView.bitmap != null)
			lowerView.bitmap.recycle();
		lowerView.bitmap = shown;
		lowerView.overlay = shown.copy(Bitmap.Config.ARGB_8888, true);
		lowerView.matrix = new Matrix();
		lowerView.matrix.postTranslate(paddingX, paddingY);
		lowerView.invalidate();
		// Each turn, or each new image, drops the rectangle back to the default.
		resetCrop();
	}

	/** Largest rectangle of the current ratio in the shown image, centred. */
	void resetCrop() {
		float w = shownWidth, h = shownHeight;
		if (ratio > 0) {
			// 1026x1368 with ratio 1 gives a 1026 square, 171 from the top.
			if (w / h > ratio)
				w = h * ratio;
			else
				h = w / ratio;
		}
		crop.set((shownWidth - w) / 2, (shownHeight - h) / 2, (shownWidth + w) / 2, (shownHeight + h) / 2);
		invalidate();
	}

	/** "free", "insta" (Instagram's 4:5 portrait) or "W:H". */
	public void setCropRatio(String tag) {
		if (tag.equals("free"))
			ratio = 0;
		else if (tag.equals("insta"))
			ratio = 4f / 5f;
		else
			ratio = Float.parseFloat(tag.split(":")[0]) / Float.parseFloat(tag.split(":")[1]);
		resetCrop();
	}

	/** "RotateLeft", "RotateRight", "FlipVertical" or "FlipHorizontal". */
	public void setRotationFlip(String tag) {
		// Post-multiplied, so turns apply in the order they were pressed.
		if (tag.equals("RotateLeft"))
			turn.postRotate(-90);
		else if (tag.equals("RotateRight"))
			turn.postRotate(90);
		else if (tag.equals("FlipVertical"))
			turn.postScale(1, -1);
		else if (tag.equals("FlipHorizontal"))
			turn.postScale(-1, 1);
		// Always built from the original source with all turns so far, so repeated turns never
		// resample a scaled copy.
		show(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), turn, true));
	}

	/**
	 * Turns and crops input_hd.png as shown, writes it back, and writes input.png at the editor's
	 * preview size (fitted between the bars). Returns the full-size path, or "error" when a file
	 * cannot be written.
	 */
	public String cropImage() throws AppException {
		Bitmap hd = BitmapFactory.decodeFile(StorageUtils.basePath + "input_hd.png");
		if (hd == null) {
			AppException e = new AppException();
			e.setErrorMessage("cannot read input_hd.png");
			e.setErrorCode(1002);
			throw e;
		}
		// The same turns as the shown image, so shown coordinates map straight onto it.
		hd = Bitmap.createBitmap(hd, 0, 0, hd.getWidth(), hd.getHeight(), turn, true);
		// A 3000-wide image shown 1026 wide gives k about 2.92, so crop.left 100 becomes x 292.
		float k = (float) hd.getWidth() / shownWidth;
		int x = Math.max(0, Math.round(crop.left * k)), y = Math.max(0, Math.round(crop.top * k));
		// Rounding could pass the edge, and createBitmap throws when x + w exceeds the width.
		int w = Math.min(hd.getWidth() - x, Math.round(crop.width() * k));
		int h = Math.min(hd.getHeight() - y, Math.round(crop.height() * k));
		// A zero side would throw.
		Bitmap cropped = Bitmap.createBitmap(hd, x, y, Math.max(1, w), Math.max(1, h));
		int[] size = fit(cropped.getWidth(), cropped.getHeight());
		Bitmap preview = Bitmap.createScaledBitmap(cropped, size[0], size[1], true);
		try {
			// Full size is written first; if the preview then fails, input_hd.png already holds
			// the crop.
			write(cropped, StorageUtils.basePath + "input_hd.png");
			write(preview, StorageUtils.basePath + "input.png");
		} catch (IOException e) {
			e.printStackTrace();
			return "error";
		}
		return StorageUtils.basePath + "input_hd.png";
	}

	static void write(Bitmap bitmap, String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Forgets the rotations, flips and ratio once the crop is written. */
	public void clear() {
		turn.reset();
		ratio = 0;
	}

	public void release() {
		if (source != null)
			source.recycle();
		source = null;
	}

	public void resume() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn before show has run.
		if (shownWidth == 0)
			return;
		canvas.save();
		canvas.translate(paddingX, paddingY);
		// Four bands around the rectangle shade the rest of the image without overlapping.
		canvas.drawRect(0, 0, shownWidth, crop.top, shade);
		canvas.drawRect(0, crop.bottom, shownWidth, shownHeight, shade);
		canvas.drawRect(0, crop.top, crop.left, crop.bottom, shade);
		canvas.drawRect(crop.right, crop.top, shownWidth, crop.bottom, shade);
		canvas.drawRect(crop, frame);
		canvas.restore();
	}

	/** Drags the rectangle, or a corner within a tenth of the screen width of the touch. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In shown image pixels.
		float x = event.getX() - paddingX, y = event.getY() - paddingY;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float reach = screenWidth / 10f;
			float[][] corners = { { crop.left, crop.top }, { crop.right, crop.top }, { crop.right, crop.bottom },
					{ crop.left, crop.bottom } };
			// Corners are checked after the inside test, so a corner wins; on a small rectangle
			// the last close corner wins.
			dragMode = crop.contains(x, y) ? 1 : 0;
			for (int i = 0; i < 4; i++)
				if (Math.hypot(x - corners[i][0], y - corners[i][1]) < reach)
					dragMode = 2 + i;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && dragMode == 1) {
			// Clamped so the moved rectangle stays inside the image.
			float dx = Math.max(-crop.left, Math.min(shownWidth - crop.right, x - lastX));
			float dy = Math.max(-crop.top, Math.min(shownHeight - crop.bottom, y - lastY));
			crop.offset(dx, dy);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && dragMode > 1) {
			dragCorner(Math.max(0, Math.min(shownWidth, x)), Math.max(0, Math.min(shownHeight, y)));
		}
		// Also set on down, so the first move measures from the touch point.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	/** Moves the dragged corner, the opposite one staying put; a fixed ratio takes the width. */
	void dragCorner(float x, float y) {
		boolean left = dragMode == 2 || dragMode == 5, top = dragMode == 2 || dragMode == 3;
		// The anchor is the opposite corner.
		float ax = left ? crop.right : crop.left, ay = top ? crop.bottom : crop.top;
		float min = screenWidth / 10f;
		// The smallest side is a tenth of the screen width, 108 on a 1080 screen.
		float w = Math.max(min, Math.abs(ax - x)), h = Math.max(min, Math.abs(ay - y));
		if (ratio > 0) {
			// The width is capped by the room on its side and the height follows: ratio 0.8 and
			// width 400 give 500; if that does not fit, the height sets the width.
			w = Math.min(w, left ? ax : shownWidth - ax);
			h = w / ratio;
			float room = top ? ay : shownHeight - ay;
			if (h > room) {
				h = room;
				w = h * ratio;
			}
		}
		crop.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
		// Trims a rectangle that the minimum size pushed past an image edge.
		crop.intersect(0, 0, shownWidth, shownHeight);
	}
}
