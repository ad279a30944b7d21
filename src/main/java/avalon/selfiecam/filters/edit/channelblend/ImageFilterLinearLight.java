/*
 * Runs a native routine over an input image and a mask image, with the config's port value as the
 * alpha argument, and delivers the result in a Bitmap, a new Mat or a file. The mask is loaded
 * lazily from the caption path, sized to width by height in RGBA, and reused until releaseMask or
 * releaseBuffers clears it. config, size and context come from the four-argument constructor or
 * configure and must be set before applying. prepareLive and releaseLive return false, and
 * applyToObject returns null.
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
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageFilterLinearLight implements BlendFilter,ImageFilter{

	private Control config;
	/**
	 * The mask is loaded on first use and kept across calls until releaseMask() or releaseBuffers().
	 */
	Mat mask, inputMat= new Mat();
	int width, height;
	Context context;

	static String TAG = "Image Filter LinearLight";
	String name;

	public ImageFilterLinearLight() {
	}
	public ImageFilterLinearLight(int width, int height, Control config, Context context) {
		name = "LinearLight";
		this.config = config;
		this.width = width;
		this.height = height;
		this.context = context;

	}

	/**
	 * Returns frame overwritten with the result, null on a missing mask or a failed conversion, or
	 * frame with unchanged pixels after the result is written to the output path.
	 */
	@Override
	public Bitmap applyToBitmap(Bitmap frame) {
		/**
		 * load mask only once
		 */
		if(mask == null) {
			
			mask = new Mat();
			// A leading "/" marks an absolute path; otherwise the caption is resolved under
			// StorageUtils.getBasePath(context). Flag -1 reads the file with its alpha channel.
			if(config.getCaption()
					.startsWith("/")){
				Highgui.imread(config.getCaption(), -1).copyTo(mask);
			}
			else
				Highgui.imread(StorageUtils.getBasePath(context)+config.getCaption(), -1).copyTo(mask);
			// The field goes back to null so a later call can try the read again.
			if (mask.empty()) {
				mask = null;
				frame=null;
				return frame;
			}
			// Size takes width first, so the mask becomes width columns by height rows.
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
		// The native routine writes its result into inputMat in place.
		nativeApplyFilter(inputMat.getNativeObjAddr(), mask.getNativeObjAddr(), config.getPort().getValue());
		if (config.getOutputPath() != null) {
			// imwrite expects BGR order, so the RGBA result is converted before saving.
			Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(config.getOutputPath(), inputMat);
			inputMat.release();
		} else {
			Utils.matToBitmap(inputMat, frame);
			inputMat.release();
		}
		return frame;
	}

	@Override
	public Object applyToObject(Object frame) {
		return null;
	}
	/**
	 * Returns a new three-channel BGR Mat built from a clone, so frame is left unchanged; returns
	 * frame as given when an output path is set, and null when the mask cannot be read.
	 */
	@Override
	public Mat applyToMat(Mat frame) {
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
			// A file input is three-channel BGR and a frame is taken as four-channel BGRA, and
			// both become RGBA for the native call.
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
		// The mask is not reloaded here; call releaseMask first for a new caption or size.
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
		return false;
	}
	@Override
	public boolean releaseLive() {
		return false;
	}
	protected native void nativeApplyFilter(long inputImage, long maskImage, int alpha);

}
