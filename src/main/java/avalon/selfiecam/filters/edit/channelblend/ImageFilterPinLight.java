/*
 * Runs a native blend of a picture with a mask image whose path comes from the settings caption,
 * on still images, on Mats and on live camera frames. Still-image calls load the mask lazily into
 * a field, convert the picture to RGBA, call nativeApplyFilter with the settings port value, then
 * save the result to the output path or return it. The live path depends on prepareLive having
 * loaded and rotated the mask; after that, applyToObject modifies each frame in place.
 * releaseLive, releaseBuffers and releaseMask free the shared Mats, so the next still-image call
 * reloads the mask.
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

public class ImageFilterPinLight implements BlendFilter, ImageFilter {
	static String label = "Image Filter PinLight";
	String variant;
	private Control settings;
	Context context;
	Mat input = new Mat();
	int width;
	int height;
	Mat mask;
	/**
	 * Created once at width by height in ARGB_8888 and refilled on every frame, so each bitmap
	 * result of applyToObject is this same object.
	 */
	Bitmap outputBitmap = null;

	public ImageFilterPinLight() {
	}

	public ImageFilterPinLight(int width, int height,
								 Control settings, Context context) {
		this.variant = "PinLight";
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
		if (this.settings.getInputPath() == null) {
			try {
				this.input = new Mat();
				// Passing true un-premultiplies alpha, giving an 8-bit four-channel RGBA Mat in
				// the same channel order as the mask.
				Utils.bitmapToMat(bitmap, this.input, true);
			} catch (Exception e) {
				Log.e(label, "Unable to convert bitmap to Mat");
				return null;
			}
		} else {
			// Flag 1 reads three BGR channels. The conversion to RGBA gives the native code the
			// same layout as the bitmap route.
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

			// matToBitmap needs equal sizes, so a picture read from getInputPath() must match the
			// bitmap passed in.
			Utils.matToBitmap(this.input, bitmap);
			this.input.release();

		}

		return bitmap;
	}

	@Override
	public Object applyToObject(Object bitmap) {
		int type = this.settings.getPort().getValue();

		if (this.settings.enabled)
			nativeApplyFilterFast(((Mat) bitmap).getNativeObjAddr(), this.mask.getNativeObjAddr(),
					type);
		else
			nativeApplyFilterLive(((Mat) bitmap).getNativeObjAddr(), this.mask.getNativeObjAddr(),
					type);

		// With outputMat false, the frame is copied into the cached bitmap and that bitmap is
		// returned; otherwise the modified Mat itself is returned.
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
			// Files read with flag 1 are three-channel BGR, whereas the passed Mat is treated as
			// four-channel BGRA, hence the two conversion codes.
			Imgproc.cvtColor(this.input, this.input, this.settings.getInputPath() != null ? Imgproc.COLOR_BGR2RGBA : Imgproc.COLOR_BGRA2RGBA);
			nativeApplyFilter(this.input.getNativeObjAddr(), this.mask.getNativeObjAddr(), this.settings.getPort().getValue());
			// The result leaves this method as three-channel BGR.
			Imgproc.cvtColor(this.input, this.input, Imgproc.COLOR_RGBA2BGR);

			// When saving, IOMat is returned as passed in; the filtered pixels exist only in the
			// file.
			if (this.settings.getOutputPath() != null) {
				Highgui.imwrite(this.settings.getOutputPath(), this.input);
				this.input.release();
				this.input = null;
			}
			else {
				// The clone must be taken before release frees input's pixel buffer.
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
		this.variant = "PinLight";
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

			// Width and height are swapped here, and the transpose below restores them: with width
			// 720, the 1280 by 720 mask becomes 720 by 1280.
			Imgproc.resize(Highgui.imread(this.settings.getCaption(), 1), mask, new Size(this.height, this.width));

			// The live mask is three-channel RGB, unlike the four-channel RGBA mask built by the
			// still-image paths.
			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);
		}
		else {

			Imgproc.resize(Highgui.imread(StorageUtils.getBasePath(context) + this.settings.getCaption(), 1), mask,
					new Size(this.height, this.width));

			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);

		}

		String cameraFacing = context.getSharedPreferences("ArtisticCameraPrefFile", android.content.Context.MODE_PRIVATE).getString("Camera_Facing", "");

		// Turn the mask to match the orientation of the active camera
		if (cameraFacing.equalsIgnoreCase("back")) {

			// Back camera: transpose then vertical flip, a 90-degree counterclockwise turn.
			Core.flip(mask.t(), mask, 0);

		} else {

			// Any other value, including the empty default, mirrors the mask and then turns it 90
			// degrees clockwise with a transpose plus a horizontal flip.
			Core.flip(mask, mask, 1);
			Core.flip(mask.t(), mask, 1);
		}

		return true;
	}

	@Override
	public boolean releaseLive() {
		if(this.input != null) {
			this.input.release();
			this.input = null;
		}

		if (this.mask != null) {
			this.mask.release();
			this.mask = null;
		}
		if (this.outputBitmap != null) {
			this.outputBitmap.recycle();
			this.outputBitmap = null;
		}

		return true;
	}

}
