/*
 * Combines an overlay image, named by the Control's caption, with an input image through a native
 * routine, and passes the port value as its alpha argument. Input comes from a Bitmap, a Mat or
 * the Control's input path. The result goes back to the caller or to the Control's output path.
 * The overlay Mat is cached across calls, so the constructor or configure must set config, width
 * and height first. releaseMask, releaseBuffers and releaseLive free it.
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

public class ImageFilterColorBurn implements BlendFilter, ImageFilter {
	
	static String TAG = "Image Filter ColorBurn";
	
	Mat resultMat = new Mat();
	Mat blendMat;
	
	private Control config;	
	int width, height;
	Context context;
	
	String blendName;

	public ImageFilterColorBurn() {
		
	}
	
	public ImageFilterColorBurn(int width, int height, Control config, Context context)
	{
		this.blendName = "ColorBurn";
		this.config = config;		
		this.width = width;		
		this.height = height;
		this.context = context;		
	}
	
	@Override
	public Bitmap applyToBitmap(Bitmap bitmap) {

		// The overlay is loaded and resized once, then reused until releaseMask or releaseBuffers
		// sets it back to null.
		if(blendMat == null)
		{
			blendMat = new Mat();
			// A caption starting with "/" is read as an absolute path; any other caption is
			// appended to StorageUtils.getBasePath(context).
			if(config.getCaption().startsWith("/"))
				Highgui.imread(config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(blendMat);
			else
				Highgui.imread(StorageUtils.getBasePath(context)+config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(blendMat);
			
			// If the overlay could not be read, the Mat is empty; it is dropped and null is
			// returned with nothing blended.
			if(blendMat.empty())
			{
				blendMat = null;
				return null;
			}
			else
			{
				// Size takes width first, so with width 720 and height 1280 the overlay becomes
				// 720 columns by 1280 rows.
				Imgproc.resize(blendMat, blendMat, new Size(width, height));
				Imgproc.cvtColor(blendMat, blendMat, Imgproc.COLOR_BGRA2RGBA);
			}
		}
		
		if(config.getInputPath() == null)
		{
			try {
				resultMat = new Mat();
				// The true flag un-premultiplies alpha; both branches leave resultMat as
				// four-channel RGBA for the native call.
				Utils.bitmapToMat(bitmap, resultMat, true);
			} catch (Exception e1) {
				Log.e(TAG, "Unable to convert bitmap to Mat");
				return null;
			}			
		}
		else
		{
			resultMat = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
			Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_BGR2RGBA);				
		}
		
		nativeApplyFilter(resultMat.getNativeObjAddr(), blendMat.getNativeObjAddr(), config.getPort().getValue());
		
		if(config.getOutputPath() != null)
		{
			// imwrite expects BGR order; in this branch the passed Bitmap is returned unchanged.
			Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(config.getOutputPath(), resultMat);
			// resultMat is released here but still referenced.
			resultMat.release();
		}
		else
		{
			// The Bitmap must match resultMat's size; the result is written into it in place and
			// that same Bitmap is returned.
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
		// As in the Bitmap path, a fresh overlay is converted once, right after it is loaded.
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
		
		// Cloning keeps the caller's Mat unmodified; a passed Mat is treated as BGRA by the
		// conversion below.
		if(config.getInputPath() != null)
			resultMat = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);	
		else
			resultMat = mat.clone();
						
		if(blendMat.empty())
			return null;
		else
		{
			Imgproc.cvtColor(resultMat, resultMat, config.getInputPath() != null ? Imgproc.COLOR_BGR2RGBA : Imgproc.COLOR_BGRA2RGBA);
			
			nativeApplyFilter(resultMat.getNativeObjAddr(), blendMat.getNativeObjAddr(), config.getPort().getValue());
			Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_RGBA2BGR);
									
			// With an output path the caller's Mat is returned as it came in; otherwise a BGR
			// clone of the result is returned.
			if(config.getOutputPath() != null)
			{
				Highgui.imwrite(config.getOutputPath(), resultMat);
				resultMat.release();
				resultMat = null;
			}
			else
			{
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
		// Throws ClassCastException if the item is not a Control; an overlay already cached keeps
		// its old size until a release method drops it.
		this.config = (Control) config;
		this.width = width;
		this.height = height;
		this.context = context;
		
		return true;
	}

	@Override
	public boolean releaseBuffers() {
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
		// Frees the same buffers as releaseBuffers.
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
	public boolean prepareLive(int w, int h, FilterItem config, Context context) {				
		// Does no live setup and returns false.
		return false;
	}
}
