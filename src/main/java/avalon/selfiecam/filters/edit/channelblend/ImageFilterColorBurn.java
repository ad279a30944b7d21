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

/**
 * Blends a fixed overlay image into each frame through a native routine, with the port value as
 * the blend strength.
 */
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
	public Bitmap applyFilter(Bitmap bitmap) {

		// The overlay is loaded and resized once, then reused until clearCache or release sets it
		// back to null.
		if(blendMat == null)
		{
			blendMat = new Mat();
			// A caption starting with "/" is an absolute path; any other caption is relative to
			// the storage base path.
			if(config.getCaption().startsWith("/"))
				Imgproc.a(Highgui.imread(config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED), blendMat, new Size(width, height));
			else
				Imgproc.a(Highgui.imread(StorageUtils.getBasePath(context)+config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED), blendMat, new Size(width, height));
			
			// If the overlay could not be read, the Mat stays empty and null is returned with
			// nothing blended.
			if(blendMat.d())
				return null;
			else
				Imgproc.a(blendMat, blendMat, 5);
		}
		
		if(config.getInputPath() == null)
		{
			try {
				// On a conversion failure, null is returned and the bitmap is left as it was.
				Utils.bitmapToMat(bitmap, resultMat, true);
			} catch (Exception e1) {
				Log.e(TAG, "Unable to convert bitmap to Mat");
				return null;
			}			
		}
		else
		{
			resultMat = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
			Imgproc.a(resultMat, resultMat, 2);				
		}
		
		// Both Mats go to native code by address, so they must still be allocated and must not be
		// released before this call returns.
		nativeApplyFilter(resultMat.m(), blendMat.m(), config.getPort().getValue());
		
		if(config.getOutputPath() != null)
		{
			Imgproc.a(resultMat, resultMat, 3);
			Highgui.imwrite(config.getOutputPath(), resultMat);
			// resultMat is released here but still referenced, so the next call reuses the
			// released Mat.
			resultMat.g();
		}
		else
		{
			Utils.matToBitmap(resultMat, bitmap);
			resultMat.g();				
		}
		
		return bitmap;
	}

	@Override
	public Object applyFilter(Object object) {
		return null;		
	}

	@Override
	public Mat applyFilter(Mat mat) {
		// Unlike the Bitmap path, a fresh overlay is not converted here; the conversion runs below
		// on every call.
		if(blendMat == null)
		{
			blendMat = new Mat();
			if(config.getCaption().startsWith("/"))
				Imgproc.a(Highgui.imread(config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED), blendMat, new Size(width, height));
			else
				Imgproc.a(Highgui.imread(StorageUtils.getBasePath(context)+config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED), blendMat, new Size(width, height));
			
			if(blendMat.d())
				return null;
		}
		
		if(config.getInputPath() != null)
			resultMat = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);	
		else
			resultMat = mat.a();
						
		if(blendMat.d())
			return null;
		else
		{
			// This reconverts the cached overlay on every call, so the same overlay is converted
			// again each time.
			Imgproc.a(blendMat, blendMat, 5);
			Imgproc.a(resultMat, resultMat, 5);
			
			nativeApplyFilter(resultMat.m(), blendMat.m(), config.getPort().getValue());
			Imgproc.a(resultMat, resultMat, 3);
									
			if(config.getOutputPath() != null)
			{
				Highgui.imwrite(config.getOutputPath(), resultMat);
				resultMat.g();
				resultMat = null;
			}
			else
			{
				mat = resultMat.a();
				resultMat.g();
				resultMat = null;				
			}			
		}
				
		// With an output path, the input Mat is returned unchanged and the result exists only in
		// the written file.
		return mat;		
	}
	
	protected native void nativeApplyFilter(long addr, long addrOverlay, int alpha);	
	
	@Override
	public void clearCache()
	{
		if(blendMat != null)
		{
			blendMat.g();
			blendMat = null;
		}
	}

	@Override
	public boolean init(int width, int height, FilterItem config, Context context)
	{
		this.config = (Control) config;
		this.width = width;
		this.height = height;
		this.context = context;
		
		return true;
	}

	/**
	 * Frees both native buffers and sets the fields to null; blendMat is reloaded on the next
	 * apply.
	 */
	@Override
	public boolean release() {
		if(resultMat != null)
		{
			resultMat.g();
			resultMat = null;
		}
		if(blendMat != null)
		{
			blendMat.g();
			blendMat = null;
		}
		return true;
	}

	@Override
	public boolean releaseLive() {
		if(resultMat != null)
		{
			resultMat.g();
			resultMat = null;
		}
		if(blendMat != null)
		{
			blendMat.g();
			blendMat = null;
		}
		return true;
	}

	@Override
	public boolean initLive(int w, int h, FilterItem config, Context context) {				
		return false;
	}
}
