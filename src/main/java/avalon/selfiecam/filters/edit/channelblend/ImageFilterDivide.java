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
 * Divide blend; the same flow as the other channel blend filters, with its own native routine.
 */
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
		// The blend name is set to "Darken" as it stands.
		this.blendName = "Darken";
		this.config = config;		
		this.width = width;		
		this.height = height;
		this.context = context;		
	}

	@Override
	public Bitmap applyFilter(Bitmap bitmap) {

		if(blendMat == null)
		{
			blendMat = new Mat();
			if(config.getCaption().startsWith("/"))
				Imgproc.a(Highgui.imread(config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED), blendMat, new Size(width, height));
			else
				Imgproc.a(Highgui.imread(StorageUtils.getBasePath(context)+config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED), blendMat, new Size(width, height));

			// An empty overlay after the read and resize means loading failed.
			if(blendMat.d())
				return null;
			else
				Imgproc.a(blendMat, blendMat, 5);
		}

		if(config.getInputPath() == null)
		{
			try {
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

		// The native code reads and writes these buffers by address, so neither may be released
		// before this call.
		nativeApplyFilter(resultMat.m(), blendMat.m(), config.getPort().getValue());

		if(config.getOutputPath() != null)
		{
			Imgproc.a(resultMat, resultMat, 3);
			Highgui.imwrite(config.getOutputPath(), resultMat);
			// The field keeps the released Mat, and later calls reuse it.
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
			// The cached overlay is converted again on every call.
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

		// Returns the input Mat unchanged when the result was written to the output path.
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
		return false;
	}

	@Override
	public boolean initLive(int width, int height, FilterItem config, Context context) {				
		return false;
	}
}
