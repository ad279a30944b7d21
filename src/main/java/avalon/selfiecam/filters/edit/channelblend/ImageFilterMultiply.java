/*
 * Combines an image with a mask image through native routines, with the config's port value as
 * their alpha argument, for both one-off edits and a live camera stream. applyToBitmap and
 * applyToMat load the caption's mask lazily at width by height in RGBA and cache it. The live path
 * needs prepareLive first: it loads the mask as three-channel RGB and transposes and flips it
 * according to the camera facing stored in shared preferences, and after that applyToObject
 * processes each frame in place. releaseLive frees the mask, the working Mat and the reused output
 * Bitmap, while releaseBuffers frees only the two Mats.
 */
package avalon.selfiecam.filters.edit.channelblend;

import android.content.Context;
import android.content.SharedPreferences;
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

public class ImageFilterMultiply implements BlendFilter,ImageFilter{

	private Control config;
	Mat mask, inputMat= new Mat();
	int width, height;
	Context context;
	int maxValue = 255, offset = -1000;
	static String TAG = "Image Filter Multiply";
	String name;
	Bitmap cachedBitmap = null;

	public ImageFilterMultiply() {
	}
	public ImageFilterMultiply(int width, int height, Control config, Context context) {
		name = "Multiply";
		this.config = config;
		this.width = width;
		this.height = height;
		this.context = context;

	}

	/**
	 * Returns frame with its pixels replaced by the result. Returns null when the mask is missing
	 * or the bitmap cannot be converted, and returns frame unchanged once the result is written to
	 * the output path.
	 */
	@Override
	public Bitmap applyToBitmap(Bitmap frame) {
		/**
		 * load mask only once
		 */
		if(mask == null) {
			Log.i(TAG, "loading a new Mask");
			mask = new Mat();
			// Flag -1 keeps the alpha channel. A caption with a leading "/" is read as given; any
			// other caption is taken relative to StorageUtils.getBasePath(context).
			if(config.getCaption()
					.startsWith("/")){
				Highgui.imread(config.getCaption(), -1).copyTo(mask);
			}
			else
				Highgui.imread(StorageUtils.getBasePath(context)+config.getCaption(), -1).copyTo(mask);
			// Clearing the field makes the next call try to load the mask again.
			if (mask.empty()) {
				mask = null;
				frame=null;
				return frame;
			}
			Imgproc.resize(mask, mask, new Size(width, height));
			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
		}
		if (config.getInputPath() == null) {
			try {
				inputMat = new Mat();
				Utils.bitmapToMat(frame, inputMat, true);
			} catch (Exception e) {
				Log.e(TAG, "Unable to convert bitmap to Mat");
				frame=null;
				return frame;
			}
		} else {
			inputMat = Highgui.imread(config.getInputPath(), 1);
			Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGR2RGBA);
		}
		nativeApplyFilter(inputMat.getNativeObjAddr(), mask.getNativeObjAddr(), config.getPort().getValue());
		if (config.getOutputPath() != null) {
			Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(config.getOutputPath(), inputMat);
			inputMat.release();
		} else {
			Utils.matToBitmap(inputMat, frame);
			inputMat.release();
		}
		return frame;
	}
	/**
	 * Expects frame to be a Mat and the mask to be already loaded by prepareLive(). The frame is
	 * modified in place.
	 */
	@Override
	public Object applyToObject(Object frame) {
		// config.enabled selects the fast native routine, and otherwise the live one is used. When
		// outputMat is false, the Mat is copied into one Bitmap created at width by height and
		// reused on every call, so the frame must be width columns by height rows, and each
		// returned Bitmap is overwritten by the next call.
		int alpha = config.getPort().getValue();
		if(config.enabled)
			nativeApplyFilterFast(((Mat) frame).getNativeObjAddr(), mask.getNativeObjAddr(), alpha);
		else
			nativeApplyFilterLive(((Mat) frame).getNativeObjAddr(), mask.getNativeObjAddr(), alpha);
		if(!config.outputMat) {
			if(cachedBitmap == null)
				cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Utils.matToBitmap((Mat) frame, cachedBitmap);
			frame = cachedBitmap;
			
		}
		return frame;
	}

	@Override
	public Mat applyToMat(Mat frame) {
		// Same lazy mask load as applyToBitmap; this path works on a clone, leaves frame untouched
		// and returns a new three-channel BGR Mat.
		if(mask == null) {
			mask = new Mat();
			if(config.getCaption()
					.startsWith("/")){
				Highgui.imread(config.getCaption(), -1).copyTo(mask);
			}
			else
				Highgui.imread(StorageUtils.getBasePath(context)+config.getCaption(), -1).copyTo(mask);
			if (mask.empty()) {
				mask = null;
				frame = null;
				return frame;
			}
			Imgproc.resize(mask, mask, new Size(width, height));
			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
		}
		if (config.getInputPath() != null) {
			inputMat = Highgui.imread(config.getInputPath(), 1);
		} else {
			inputMat = frame.clone();
		}
		if (mask.empty()) {
			frame = null;
		} else {
			Imgproc.cvtColor(inputMat, inputMat, config.getInputPath() != null ? Imgproc.COLOR_BGR2RGBA : Imgproc.COLOR_BGRA2RGBA);
			nativeApplyFilter(inputMat.getNativeObjAddr(), mask.getNativeObjAddr(), config.getPort().getValue());
			Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_RGBA2BGR);
			if (config.getOutputPath() != null) {
				Highgui.imwrite(config.getOutputPath(), inputMat);
				inputMat.release();
				inputMat = null;
			} else {
				frame = inputMat.clone();
				inputMat.release();
				inputMat = null;
			}
		}
		return frame;
	}
	@Override
	public void releaseMask() {
		if(mask != null){
			mask.release();
			mask = null;
		}

	}
	@Override
	public boolean configure(int width, int height, FilterItem config, Context context) {
		this.config = (Control)config;
		this.width = width;
		this.height = height;
		this.context = context;
		return true;
	}
	@Override
	public boolean releaseBuffers() {
		if(inputMat != null) {
			inputMat.release();
			inputMat = null;
		}
		if(mask != null) {
			mask.release();
			mask = null;
		}
		return true;
	}
	@Override
	public boolean prepareLive(int width, int height, FilterItem config,
			Context context) {
		this.config = (Control)config;
		this.width = width;
		this.height = height;
		this.context = context;
		// Unlike the edit path, the mask is read without alpha (flag 1), becomes three-channel
		// RGB, and is loaded here every time this method is called.
		mask = new Mat();
		if(this.config.getCaption()
				.startsWith("/")){
			// The resize swaps the sides: with width 640 and height 480 the mask becomes 480
			// columns by 640 rows, and the transpose below gives back 640 by 480, the size of the
			// cached output Bitmap.
			Imgproc.resize(Highgui.imread(this.config.getCaption(), 1), mask, new Size(height, this.width));
			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);
		}
		else{
			Imgproc.resize(Highgui.imread(StorageUtils.getBasePath(context)+this.config.getCaption(), 1), mask, new Size(height, this.width));
			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);
		}
		SharedPreferences sharedPref = context.getSharedPreferences("ArtisticCameraPrefFile", 0); 
		// A missing Camera_Facing value reads as an empty string and so takes the non-back branch;
		// "back" is matched case-insensitively.
		String cameraFacing = sharedPref.getString("Camera_Facing", ""); 
		if (cameraFacing.equalsIgnoreCase("back")) {
			// Back camera: transpose, then flip around the horizontal axis.
			Core.flip(mask.t(), mask, 0);
		}
		/**
		 * other facing: mirror, then transpose and mirror again
		 */
		else {
			Core.flip(mask, mask, 1);
			Core.flip(mask.t(), mask, 1);
		}
		return true;
	}
	@Override
	public boolean releaseLive() {
		if(inputMat != null) {
			inputMat.release();
			inputMat = null;
		}
		if(mask != null) {
			mask.release();
			mask = null;
		}
		if(cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		return true;
	}

	protected native void nativeApplyFilter(long inputImage, long maskImage, int alpha);
	protected native void nativeApplyFilterLive(long inputImage, long maskImage, int alpha);
	protected native void nativeApplyFilterFast(long inputImage, long maskImage, int alpha);
}
