/*
 * Blends a picture with a mask image read from the path in the settings caption, handing both
 * OpenCV matrices to native methods that change the picture in place, with settings.getPort()
 * passed through as the int argument. applyToBitmap and applyToMat load the mask on first use, run
 * nativeApplyFilter, then write the result to the output path or return it. Live frames need
 * prepareLive first, which loads and turns the mask, and then one applyToObject per frame. The
 * mask, the working input Mat and the cached output bitmap are fields kept across calls until a
 * release method frees them.
 */
package avalon.selfiecam.filters.edit.channelblend;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.Control;
import avalon.selfiecam.utils.StorageUtils;

import com.ralveno.filters.ImageFilter;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageFilterOverlay implements BlendFilter, ImageFilter {
	static String label = "Image Filter Overlay";
	String variant;
	private Control settings;
	Context context;
	Mat input = new Mat();
	int width;
	int height;
	/**
	 * Kept across calls: the still-image paths load it only while it is null, prepareLive replaces
	 * it, and each release method frees it.
	 */
	Mat mask;
	Bitmap outputBitmap = null;

	public ImageFilterOverlay() {
	}

	public ImageFilterOverlay(int width, int height,
								Control settings, Context context) {
		this.variant = "Overlay";
		this.settings = settings;
		this.width = width;
		this.height = height;
		this.context = context;
	}

	@Override
	public Bitmap applyToBitmap(Bitmap bitmap) {
		if (this.mask == null) {
			this.mask = new Mat();
			if (this.settings.getCaption().startsWith("/")) {
				// Flag -1 reads the file unchanged and keeps its alpha channel, which the
				// BGRA-to-RGBA conversion below expects.
				Highgui.imread(this.settings.getCaption(), -1).copyTo(this.mask);
			} else {
				Highgui.imread(StorageUtils.getBasePath(this.context)
								+ this.settings.getCaption(), -1).copyTo(this.mask);
			}
			// A missing or unreadable file gives an empty Mat. Resetting mask to null makes the
			// next call retry the load, and null is returned instead of a bitmap.
			if (this.mask.empty()) {
				this.mask = null;
				return null;
			}
			// Size takes width first: with width 720 and height 1280 the mask becomes 720 columns
			// by 1280 rows, the same shape as the picture.
			Imgproc.resize(this.mask, this.mask, new Size(this.width, this.height));
			Imgproc.cvtColor(this.mask, this.mask, Imgproc.COLOR_BGRA2RGBA);
		}
		if (this.settings.getInputPath() == null) {
			try {
				this.input = new Mat();
				Utils.bitmapToMat(bitmap, this.input, true);
			} catch (Exception e) {
				Log.e(label, "Unable to convert bitmap to Mat");
				return null;
			}
		} else {
			this.input = Highgui.imread(this.settings.getInputPath(), 1);
			Imgproc.cvtColor(this.input, this.input, Imgproc.COLOR_BGR2RGBA);
		}

		nativeApplyFilter(this.input.getNativeObjAddr(), this.mask.getNativeObjAddr(),
				this.settings.getPort().getValue());

		if (this.settings.getOutputPath() != null) {
			// imwrite expects BGR order. This branch never writes the bitmap, so the caller gets
			// its own bitmap back unchanged.
			Imgproc.cvtColor(this.input, this.input, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(this.settings.getOutputPath(), this.input);
			this.input.release();

		} else {

			Utils.matToBitmap(this.input, bitmap);
			this.input.release();

		}

		return bitmap;
	}

	@Override
	public Object applyToObject(Object bitmap) {

		int type = this.settings.getPort().getValue();

		// No mask is loaded here, so prepareLive must run first. settings.enabled picks the Fast
		// native variant, otherwise the Live one; both modify the frame Mat in place.
		if (this.settings.enabled)
			nativeApplyFilterFast(((Mat) bitmap).getNativeObjAddr(), this.mask.getNativeObjAddr(),
					type);
		else
			nativeApplyFilterLive(((Mat) bitmap).getNativeObjAddr(), this.mask.getNativeObjAddr(),
					type);

		if (this.settings.outputMat == false) {
			if (this.outputBitmap == null) {
				this.outputBitmap = Bitmap.createBitmap(this.width,
						this.height, Bitmap.Config.ARGB_8888);
			}
			Utils.matToBitmap((Mat) bitmap, this.outputBitmap);
			bitmap = this.outputBitmap;
		}
		return bitmap;
	}

	@Override
	public Mat applyToMat(Mat IOMat) {
		if (this.mask == null) {
			this.mask = new Mat();
			if (this.settings.getCaption().startsWith("/")) {
				Highgui.imread(this.settings.getCaption(), -1).copyTo(this.mask);
			} else {
				Highgui.imread(StorageUtils.getBasePath(this.context)
								+ this.settings.getCaption(), -1).copyTo(this.mask);
			}
			if (this.mask.empty()) {
				this.mask = null;
				return null;
			}
			Imgproc.resize(this.mask, this.mask, new Size(this.width, this.height));
			Imgproc.cvtColor(this.mask, this.mask, Imgproc.COLOR_BGRA2RGBA);
		}

		if (this.settings.getInputPath() != null)
			this.input = Highgui.imread(this.settings.getInputPath(), 1);
		else
			this.input = IOMat.clone();

		if(this.mask.empty()){
			IOMat = null;
		}
		else {
			Imgproc.cvtColor(this.input, this.input, this.settings.getInputPath() != null ? Imgproc.COLOR_BGR2RGBA : Imgproc.COLOR_BGRA2RGBA);
			nativeApplyFilter(this.input.getNativeObjAddr(), this.mask.getNativeObjAddr(), this.settings.getPort().getValue());
			Imgproc.cvtColor(this.input, this.input, Imgproc.COLOR_RGBA2BGR);

			if (this.settings.getOutputPath() != null) {
				Highgui.imwrite(this.settings.getOutputPath(), this.input);
				this.input.release();
				this.input = null;
			}
			else {
				IOMat = this.input.clone();
				this.input.release();
				this.input = null;
			}
		}
		return IOMat;
	}

	@Override
	public void releaseMask(){
		if(this.mask != null){
			this.mask.release();
			this.mask = null;
		}
	}


	@Override
	public boolean configure(int width, int height,
			FilterItem settings, Context context) {
		this.variant = "Overlay";
		this.settings = (Control) settings;
		this.width = width;
		this.height = height;
		this.context = context;
		return true;
	}

	protected native void nativeApplyFilter(long inputImage, long maskImage,
			int alpha);
	protected native void nativeApplyFilterFast(long inputImage, long maskImage, int alpha);
	protected native void nativeApplyFilterLive(long inputImage, long maskImage,  int alpha);


	@Override
	public boolean releaseBuffers() {
		if(this.input != null) {
			this.input.release();
			this.input = null;
		}
		if (this.mask != null) {
			this.mask.release();
			this.mask = null;
		}
		return true;
	}

	@Override
	public boolean prepareLive(int width, int height, FilterItem settings,
			Context context) {

		this.settings = (Control) settings;
		this.width = width;
		this.height = height;
		this.context = context;

		this.mask = new Mat();

		if (this.settings.getCaption().startsWith("/")) {

			// Width and height are swapped here: for width 720 and height 1280 the mask is resized
			// to 1280 by 720, and the transpose below makes it 720 by 1280.
			Imgproc.resize(
					Highgui.imread(this.settings.getCaption(), 1), this.mask,new Size(this.height, this.width));

			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);

		}
		else {

			Imgproc.resize(
					Highgui.imread(StorageUtils.getBasePath(this.context)
							+ this.settings.getCaption(), 1), this.mask,
					new Size(this.height, this.width));

			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);
		}

		// An unset preference reads as the empty string, which falls to the front-camera branch.
		String cameraFacing = context.getSharedPreferences("ArtisticCameraPrefFile", android.content.Context.MODE_PRIVATE).getString("Camera_Facing", "");

		// Turn the mask to match the orientation of the active camera
		if (cameraFacing.equalsIgnoreCase("back")) {

			// Transpose then flip around the x-axis turns the mask 90 degrees counterclockwise.
			Core.flip(mask.t(), mask, 0);

		} else {

			// Mirrors left to right, then transpose and flip around the y-axis turn it 90 degrees
			// clockwise.
			Core.flip(mask, mask, 1);
			Core.flip(mask.t(), mask, 1);
		}

		return true;
	}

	/**
	 * Here input is released but not set to null; the mask is set to null, so a later call loads
	 * it again.
	 */
	@Override
	public boolean releaseLive() {

		if(this.input != null)
			this.input.release();

		if (this.mask != null) {
			this.mask.release();
			this.mask = null;
		}
		// Recycling frees the bitmap's pixels. With the mask also gone, prepareLive must run again
		// before the next applyToObject.
		if (this.outputBitmap != null) {
			this.outputBitmap.recycle();
			this.outputBitmap = null;
		}

		return true;
	}

}
