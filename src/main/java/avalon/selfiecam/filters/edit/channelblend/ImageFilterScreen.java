/*
 * Applies a native two-image blend to bitmaps, to OpenCV Mats and to live frames, using a mask
 * picture found through the settings caption. applyToBitmap and applyToMat first make sure the
 * mask is loaded and sized. They then run nativeApplyFilter on an RGBA working copy and either
 * save to settings.getOutputPath() or return the result. For live use, prepareLive loads the mask
 * sized and rotated for the camera; each applyToObject call then filters the frame in place and
 * may copy it into a reused bitmap. State shared between these calls lives in the mask, input and
 * outputBitmap fields.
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

public class ImageFilterScreen implements BlendFilter, ImageFilter {
	static String label = "Image Filter Screen";
	String variant;
	private Control settings;
	Context context;
	/**
	 * Working copy of the picture. Each still-image call replaces it and releases it after the
	 * native step.
	 */
	Mat input = new Mat();
	int width;
	int height;
	Mat mask;
	Bitmap outputBitmap = null;

	public ImageFilterScreen() {
	}

	public ImageFilterScreen(int width, int height,
								 Control settings, Context context) {
		this.variant = "Screen";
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
				// Reading with flag -1 keeps any alpha channel, so the mask can be converted from
				// BGRA below.
				Highgui.imread(this.settings.getCaption(), -1).copyTo(this.mask);
			} else {
				Highgui.imread(StorageUtils.getBasePath(this.context)
								+ this.settings.getCaption(), -1).copyTo(this.mask);
			}
			// An unreadable file yields an empty Mat. Nulling mask lets the next call retry, and
			// null is returned to the caller.
			if (this.mask.empty()) {
				this.mask = null;
				return null;
			}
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

		nativeApplyFilter(this.input.getNativeObjAddr(), this.mask.getNativeObjAddr(),this.settings.getPort().getValue());

		// With an output path, the RGBA result is converted to BGR for imwrite and the bitmap
		// argument is returned unmodified.
		if (this.settings.getOutputPath() != null) {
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
		Log.i("ScreenLive","................called.........");
		// prepareLive must have loaded the mask. enabled selects the Fast native routine,
		// otherwise the Live one; both alter the frame in place.
		if (this.settings.enabled)
			nativeApplyFilterFast(((Mat) bitmap).getNativeObjAddr(), this.mask.getNativeObjAddr(),
					type);
		else
			nativeApplyFilterLive(((Mat) bitmap).getNativeObjAddr(), this.mask.getNativeObjAddr(),
					type);

		if (this.settings.outputMat == false) {
			if (this.outputBitmap == null) {
				// Allocated once; matToBitmap needs the frame Mat to be exactly width by height.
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
			// The source decides the conversion: a file read with flag 1 is BGR, while the passed
			// Mat is treated as BGRA.
			Imgproc.cvtColor(this.input, this.input, this.settings.getInputPath() != null ? Imgproc.COLOR_BGR2RGBA : Imgproc.COLOR_BGRA2RGBA);
			nativeApplyFilter(this.input.getNativeObjAddr(), this.mask.getNativeObjAddr(),
					this.settings.getPort().getValue());
			Imgproc.cvtColor(this.input, this.input, Imgproc.COLOR_RGBA2BGR);

			if (this.settings.getOutputPath() != null) {
				Highgui.imwrite(this.settings.getOutputPath(), this.input);
				this.input.release();
				this.input = null;
			}
			else {
				// Returns a fresh three-channel BGR Mat. The clone comes before release, which
				// frees input's buffer.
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
		this.settings = (Control) settings;
		this.width = width;
		this.height = height;
		this.context = context;
		return true;
	}


	protected native void nativeApplyFilter(long inputImage, long maskImage,
			int alpha);
	protected native void nativeApplyFilterFast(long inputImage, long maskImage,  int alpha);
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
	public boolean prepareLive(int width, int height, FilterItem settings, Context context) {

		this.settings = (Control) settings;
		this.width = width;
		this.height = height;
		this.context = context;

		this.mask = new Mat();
		if (this.settings.getCaption().startsWith("/")) {

			// Resizing to height by width lets the transpose below restore the frame shape: for a
			// 720-wide, 1280-high frame, the mask goes from 1280 by 720 to 720 by 1280.
			Imgproc.resize(Highgui.imread(this.settings.getCaption(), 1), mask,new Size(this.height, this.width));
			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);
		}
		else {
			Imgproc.resize(Highgui.imread(StorageUtils.getBasePath(context) + this.settings.getCaption(), 1), mask,
					new Size(this.height, this.width));

			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);

		}

		// A missing preference reads as "", which takes the front-camera branch.
		String cameraFacing = context.getSharedPreferences("ArtisticCameraPrefFile", android.content.Context.MODE_PRIVATE)
				.getString("Camera_Facing", "");

		// Turn the mask to match the orientation of the active camera
		if (cameraFacing.equalsIgnoreCase("back")) {

			// Transpose plus vertical flip turns the mask 90 degrees counterclockwise.
			Core.flip(mask.t(), mask, 0);

		} else {

			// Mirror first, then a transpose plus horizontal flip turns the mask 90 degrees
			// clockwise.
			Core.flip(mask, mask, 1);
			Core.flip(mask.t(), mask, 1);
		}

		return true;
	}

	/**
	 * input is released but not nulled; the mask is nulled, so a later call loads it again.
	 */
	@Override
	public boolean releaseLive() {
		if(this.input != null)
			this.input.release();

		if (this.mask != null) {
			this.mask.release();
			this.mask = null;
		}
		// Recycling frees the pixels; applyToObject builds a new bitmap the next time it returns a
		// bitmap result.
		if (this.outputBitmap != null) {
			this.outputBitmap.recycle();
			this.outputBitmap = null;
		}

		return true;
	}

}
