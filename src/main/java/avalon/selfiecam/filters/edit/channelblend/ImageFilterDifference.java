/*
 * Combines an overlay image, named by the Control's caption, with an input image through a native
 * routine that takes the port value as alpha. The overlay is loaded on first use, resized to width
 * by height, converted to RGBA and cached in blendMat until releaseMask or releaseBuffers drops
 * it. Each apply call brings its input to RGBA and runs the native routine on it in place. The
 * result is then written to the Control's output path or handed back.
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

public class ImageFilterDifference implements BlendFilter, ImageFilter {
	
	static String TAG = "Image Filter Difference";
	
	Mat resultMat = new Mat();
	Mat blendMat;
	
	private Control config;	
	int width, height;
	Context context;
	
	String blendName;

	public ImageFilterDifference() {
		
	}
	
	public ImageFilterDifference(int width, int height, Control config, Context context)
	{
		this.blendName = "Difference";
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
			// Captions starting with "/" are absolute; others are appended to
			// StorageUtils.getBasePath(context).
			if(config.getCaption().startsWith("/"))
				Highgui.imread(config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(blendMat);
			else
				Highgui.imread(StorageUtils.getBasePath(context)+config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(blendMat);
			
			// If the overlay read fails, the Mat is dropped and the call returns null.
			if(blendMat.empty())
			{
				blendMat = null;
				return null;
			}
			else
			{
				// Width comes first in Size, so width 1080 and height 1920 give 1080 columns by
				// 1920 rows.
				Imgproc.resize(blendMat, blendMat, new Size(width, height));
				Imgproc.cvtColor(blendMat, blendMat, Imgproc.COLOR_BGRA2RGBA);
			}
		}
		
		if(config.getInputPath() == null)
		{
			try {
				resultMat = new Mat();
				// The true flag un-premultiplies alpha, giving RGBA data like the file branch
				// after its conversion.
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
			// imwrite expects BGR order; the passed Bitmap is returned unchanged in this branch.
			Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(config.getOutputPath(), resultMat);
			// The Mat's data is freed but the field keeps the object.
			resultMat.release();
		}
		else
		{
			Utils.matToBitmap(resultMat, bitmap);
			resultMat.release();				
		}
		
		return bitmap;
	}

	@Override
	public Object applyToObject(Object object) {
		// Returns null for any argument.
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
		
		// An input path takes priority over the passed Mat, which is otherwise cloned and left
		// unmodified.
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
			// Whatever its input channels, the Mat leaves as three-channel BGR.
			Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_RGBA2BGR);
									
			if(config.getOutputPath() != null)
			{
				Highgui.imwrite(config.getOutputPath(), resultMat);
				resultMat.release();
				resultMat = null;
			}
			else
			{
				// A clone of the result is returned; with an output path the caller's original Mat
				// is returned instead.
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
		// The cast throws ClassCastException unless the item is a Control; a cached overlay keeps
		// its old size until released.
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
		// Nothing is freed and false is returned; releaseBuffers frees both Mats.
		return false;
	}

	@Override
	public boolean prepareLive(int w, int h, FilterItem config, Context context) {				
		return false;
	}
}
