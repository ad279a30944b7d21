/*
 * Combines an overlay image, named by the Control's caption, with an input image through a native
 * routine that receives the port value as its alpha argument. Both apply paths load the overlay
 * once, resize it to width by height and keep it in blendMat for later calls. The input is brought
 * to RGBA and processed, then written to the Control's output path or returned to the caller.
 * prepareLive and releaseLive do nothing and return false.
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

public class ImageFilterColorDodge implements BlendFilter, ImageFilter {

	static String TAG = "Image Filter ColorDodge";

	Mat resultMat = new Mat();
	Mat blendMat;

	private Control config;	
	int width, height;
	Context context;

	String blendName;

	public ImageFilterColorDodge() {

	}

	public ImageFilterColorDodge(int width, int height, Control config, Context context)
	{
		this.blendName = "ColorDodge";
		this.config = config;		
		this.width = width;		
		this.height = height;
		this.context = context;		
	}

	@Override
	public Bitmap applyToBitmap(Bitmap bitmap) {

		if(blendMat == null)
		{
			blendMat = new Mat();
			// Captions starting with "/" are absolute; others are relative to
			// StorageUtils.getBasePath(context). CV_LOAD_IMAGE_UNCHANGED keeps the alpha channel
			// that the BGRA-to-RGBA step expects.
			if(config.getCaption().startsWith("/"))
				Highgui.imread(config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(blendMat);
			else
				Highgui.imread(StorageUtils.getBasePath(context)+config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(blendMat);

			// A failed read leaves the Mat empty; it is dropped so the next call retries, and null
			// is returned.
			if(blendMat.empty())
			{
				blendMat = null;
				return null;
			}
			else
			{
				Imgproc.resize(blendMat, blendMat, new Size(width, height));
				Imgproc.cvtColor(blendMat, blendMat, Imgproc.COLOR_BGRA2RGBA);
			}
		}

		if(config.getInputPath() == null)
		{
			try {
				resultMat = new Mat();
				Utils.bitmapToMat(bitmap, resultMat, true);
			} catch (Exception e1) {
				Log.e(TAG, "Unable to convert bitmap to Mat");
				return null;
			}			
		}
		else
		{
			// A file input is three-channel BGR, so it is converted to RGBA to match the Bitmap
			// branch.
			resultMat = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
			Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_BGR2RGBA);				
		}

		nativeApplyFilter(resultMat.getNativeObjAddr(), blendMat.getNativeObjAddr(), config.getPort().getValue());

		if(config.getOutputPath() != null)
		{
			Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(config.getOutputPath(), resultMat);
			// resultMat is released but kept.
			resultMat.release();
		}
		else
		{
			// The result is copied into the caller's Bitmap, which must match resultMat's size,
			// and that same Bitmap is returned.
			Utils.matToBitmap(resultMat, bitmap);
			resultMat.release();				
		}

		return bitmap;
	}

	@Override
	public Object applyToObject(Object object) {
		return null;		
	}

	@Override
	public Mat applyToMat(Mat mat) {
		if(blendMat == null)
		{
			blendMat = new Mat();
			if(config.getCaption().startsWith("/"))
				Highgui.imread(config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(blendMat);
			else
				Highgui.imread(StorageUtils.getBasePath(context)+config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(blendMat);

			if(blendMat.empty())
			{
				blendMat = null;
				return null;
			}
			Imgproc.resize(blendMat, blendMat, new Size(width, height));
			Imgproc.cvtColor(blendMat, blendMat, Imgproc.COLOR_BGRA2RGBA);
		}

		if(config.getInputPath() != null)
			resultMat = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);	
		else
			resultMat = mat.clone();

		if(blendMat.empty())
			return null;
		else
		{
			// File input is BGR and a passed Mat is taken as BGRA; both become RGBA for the native
			// call and BGR afterwards.
			Imgproc.cvtColor(resultMat, resultMat, config.getInputPath() != null ? Imgproc.COLOR_BGR2RGBA : Imgproc.COLOR_BGRA2RGBA);

			nativeApplyFilter(resultMat.getNativeObjAddr(), blendMat.getNativeObjAddr(), config.getPort().getValue());
			Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_RGBA2BGR);

			if(config.getOutputPath() != null)
			{
				Highgui.imwrite(config.getOutputPath(), resultMat);
				resultMat.release();
				resultMat = null;
			}
			else
			{
				// Returning a clone leaves the caller's Mat untouched; in the output-path branch
				// that original Mat is returned instead.
				mat = resultMat.clone();
				resultMat.release();
				resultMat = null;				
			}			
		}

		return mat;		
	}

	protected native void nativeApplyFilter(long addr, long addrOverlay, int alpha);	

	@Override
	public void releaseMask()
	{
		if(blendMat != null)
		{
			blendMat.release();
			blendMat = null;
		}
	}

	@Override
	public boolean configure(int width, int height, FilterItem config, Context context)
	{
		this.config = (Control) config;
		this.width = width;
		this.height = height;
		this.context = context;

		return true;
	}

	@Override
	public boolean releaseBuffers() {
		// resultMat is nulled here, but each apply call creates it anew before use.
		if(resultMat != null)
		{
			resultMat.release();
			resultMat = null;
		}
		if(blendMat != null)
		{
			blendMat.release();
			blendMat = null;
		}
		return true;
	}

	@Override
	public boolean releaseLive() {		
		return false;
	}

	@Override
	public boolean prepareLive(int width, int height, FilterItem config, Context context) {
		return false;
	}
}
