/*
 * Blends a picture with a mask image through three native methods, which receive Mat addresses and
 * the settings port value and change the picture in place. The mask path is the settings caption,
 * taken as absolute when it starts with "/" and otherwise placed under StorageUtils.getBasePath.
 * applyToBitmap and applyToMat load the mask lazily and end by saving to the output path or
 * returning the result. The live route calls prepareLive once and then applyToObject per frame.
 * The Mat and bitmap fields persist across calls and are freed by the release methods, after which
 * the still-image calls reload the mask.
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

public class ImageFilterSoftLight implements BlendFilter, ImageFilter {
	static String label = "Image Filter SoftLight";
	String variant;
	private Control settings;
	Context context;
	Mat input = new Mat();
	int width;
	int height;
	/**
	 * Null until loaded. applyToBitmap and applyToMat fill it only while it is null; prepareLive
	 * replaces it on every call.
	 */
	Mat mask;
	Bitmap outputBitmap = null;

	public ImageFilterSoftLight() {
		
	}

	public ImageFilterSoftLight(int width, int height,
								 Control settings, Context context) {
		this.variant = "SoftLight";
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
				Log.e(label, "Mask Address = " + this.settings.getCaption());
				Highgui.imread(this.settings.getCaption(), -1).copyTo(this.mask);
			} else {
				Highgui.imread(StorageUtils.getBasePath(this.context)
								+ this.settings.getCaption(), -1).copyTo(this.mask);
			}
			// Empty means the file could not be read. mask goes back to null so a later call
			// retries the load.
			if (this.mask.empty()) {
				this.mask = null;
				return null;
			}
			// Size is width then height: width 1080 and height 1920 give a 1080-column, 1920-row
			// mask that matches the picture.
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
			// Flag 1 yields three BGR channels, so the conversion to RGBA aligns the picture with
			// the four channels of the bitmap route.
			this.input = Highgui.imread(this.settings.getInputPath(), 1);
			Imgproc.cvtColor(this.input, this.input, Imgproc.COLOR_BGR2RGBA);
		}

		nativeApplyFilter(this.input.getNativeObjAddr(), this.mask.getNativeObjAddr(),
				this.settings.getPort().getValue());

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

		// Relies on prepareLive for the mask. The Fast routine runs when settings.enabled is true,
		// the Live routine otherwise.
		if (this.settings.enabled)
			nativeApplyFilterFast(((Mat) bitmap).getNativeObjAddr(), this.mask.getNativeObjAddr(),
					type);
		else
			nativeApplyFilterLive(((Mat) bitmap).getNativeObjAddr(), this.mask.getNativeObjAddr(),
					type);

		// When outputMat is false, this returns the shared outputBitmap, which is overwritten each
		// frame; when true, it returns the modified Mat itself.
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
		else {
			Log.i(label, "Cloning the input to mInput");
			// The clone keeps the caller's Mat unchanged while the native code works in place.
			this.input = IOMat.clone();
		}

		if(this.mask.empty()){
			IOMat = null;
		}
		else {
			// File input is three-channel BGR, while the passed Mat is treated as four-channel
			// BGRA.
			Imgproc.cvtColor(this.input, this.input, this.settings.getInputPath() != null ? Imgproc.COLOR_BGR2RGBA : Imgproc.COLOR_BGRA2RGBA);
			nativeApplyFilter(this.input.getNativeObjAddr(), this.mask.getNativeObjAddr(),
					this.settings.getPort().getValue());
			Imgproc.cvtColor(this.input, this.input, Imgproc.COLOR_RGBA2BGR);

			// Saving returns IOMat as it was passed in; the filtered image, as BGR, goes only to
			// the file.
			if (this.settings.getOutputPath() != null) {
				Highgui.imwrite(this.settings.getOutputPath(), this.input);
				this.input.release();
				this.input = null;
			}
			else {
				// Clone before release, since release frees input's pixel buffer.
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


	protected native void nativeApplyFilter(long inputImage, long maskImage, int alpha);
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
	public boolean prepareLive(int width, int height, FilterItem settings, Context context) {

		this.settings = (Control) settings;
		this.width = width;
		this.height = height;
		this.context = context;

		this.mask = new Mat();
		if (this.settings.getCaption().startsWith("/")) {

			// Height and width are swapped here, and the transpose below restores the frame shape:
			// 1920 by 1080 becomes 1080 by 1920.
			Imgproc.resize(Highgui.imread(this.settings.getCaption(), 1), mask,new Size(this.height, this.width));
			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);
		}
		else {
			Imgproc.resize(Highgui.imread(StorageUtils.getBasePath(context) + this.settings.getCaption(), 1), mask,
					new Size(this.height, this.width));

			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);

		}

		// A missing preference gives "", which is handled as the front camera.
		String cameraFacing = context.getSharedPreferences("ArtisticCameraPrefFile", android.content.Context.MODE_PRIVATE)
				.getString("Camera_Facing", "");

		// Turn the mask to match the orientation of the active camera
		if (cameraFacing.equalsIgnoreCase("back")) {

			// Transpose plus vertical flip: a 90-degree counterclockwise turn.
			Core.flip(mask.t(), mask, 0);

		} else {

			// Mirror, then transpose plus horizontal flip: the mirrored mask is turned 90 degrees
			// clockwise.
			Core.flip(mask, mask, 1);
			Core.flip(mask.t(), mask, 1);
		}

		return true;
	}

	@Override
	public boolean releaseLive() {
		if(this.input != null){
			this.input.release();
			this.input = null;
		}


		if (this.mask != null) {
			this.mask.release();
			this.mask = null;
		}
		// Recycling frees the pixels; nulling the field lets applyToObject allocate a new bitmap
		// when one is next needed.
		if (this.outputBitmap != null) {
			this.outputBitmap.recycle();
			this.outputBitmap = null;
		}

		return true;
	}

}
