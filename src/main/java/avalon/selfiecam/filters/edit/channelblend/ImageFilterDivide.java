/*
 * Combines an overlay image, named by the Control's caption, with an input image through a native
 * routine, and passes the port value as its alpha argument. Both apply paths load the overlay on
 * first use, resize it to width by height and cache it in blendMat. Input from a Bitmap, a Mat or
 * the Control's input path is converted to RGBA and processed in place. The result is then saved
 * to the output path or returned. prepareLive and releaseLive return false, and applyToObject
 * returns null.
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

public class ImageFilterDivide implements BlendFilter, ImageFilter {

	static String TAG = "Image Filter Divide";

	Mat resultMat = new Mat();
	Mat blendMat;

	private Control config;	
	int width, height;
	Context context;

	String blendName;

	public ImageFilterDivide() {

	}

	public ImageFilterDivide(int width, int height, Control config, Context context)
	{
		this.blendName = "Darken";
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
			// A leading "/" marks an absolute path; other captions are relative to
			// StorageUtils.getBasePath(context).
			if(config.getCaption().startsWith("/"))
				Highgui.imread(config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(blendMat);
			else
				Highgui.imread(StorageUtils.getBasePath(context)+config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(blendMat);

			// An empty overlay after the read means loading failed.
			if(blendMat.empty())
			{
				// Dropping the empty Mat makes the next call retry the read; this call returns
				// null.
				blendMat = null;
				return null;
			}
			else
			{
				// Size is width then height, so width 720 and height 1280 give 720 columns by 1280
				// rows.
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
			// The file is read as BGR and converted so the native call gets RGBA in both branches.
			resultMat = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
			Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_BGR2RGBA);				
		}

		nativeApplyFilter(resultMat.getNativeObjAddr(), blendMat.getNativeObjAddr(), config.getPort().getValue());

		if(config.getOutputPath() != null)
		{
			Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(config.getOutputPath(), resultMat);
			// The field keeps the released Mat.
			resultMat.release();
		}
		else
		{
			// The caller's Bitmap must match resultMat's size; the result is copied into it and
			// that Bitmap is returned.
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
			// File input is BGR while a passed Mat is treated as BGRA; both become RGBA here and
			// BGR after the native call.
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
				// Cloning before the release lets the result outlive resultMat; when an output
				// path is set, the caller's Mat is returned as it came.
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
		// Throws ClassCastException unless the item is a Control.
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
		return false;
	}

	@Override
	public boolean prepareLive(int width, int height, FilterItem config, Context context) {				
		return false;
	}
}
