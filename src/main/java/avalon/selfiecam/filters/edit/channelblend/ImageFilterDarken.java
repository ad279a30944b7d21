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

/**
 * Darken blend; unlike its siblings, it also supports a live preview path that uses initLive and
 * applyFilter(Object).
 */
public class ImageFilterDarken implements BlendFilter, ImageFilter {

	static String TAG = "Image Filter Darken";

	Mat resultMat = new Mat();
	Mat blendMat;
	/**
	 * A reused live preview bitmap, created once at width by height and freed only in releaseLive.
	 */
	Bitmap bitmapCache = null;

	private Control config;	
	int width, height;
	Context context;

	String blendName;

	public ImageFilterDarken() {

	}

	public ImageFilterDarken(int width, int height, Control config, Context context)
	{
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

		nativeApplyFilter(resultMat.m(), blendMat.m(), config.getPort().getValue());

		if(config.getOutputPath() != null)
		{
			Imgproc.a(resultMat, resultMat, 3);
			Highgui.imwrite(config.getOutputPath(), resultMat);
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

		// Live path: requires initLive to have loaded blendMat first, since a null overlay throws
		// here.
		int alpha = config.getPort().getValue();

		// config.enabled picks the native fast routine; otherwise the live routine runs. Both
		// change the frame in place.
		if(config.enabled)            
			nativeApplyFilterFast(((Mat)object).m(), blendMat.m(), alpha);
		else
			nativeApplyFilterLive(((Mat)object).m(), blendMat.m(), alpha);

		if(!config.bitmapOutput)
		{
			// The bitmap is created at width by height, so the frame Mat must have that size for
			// matToBitmap.
			if(bitmapCache == null)
				bitmapCache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Utils.matToBitmap((Mat)object, bitmapCache);
			return bitmapCache;
		}
		else
			return object;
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

		// The overlay is reconverted on every call, so a cached overlay is converted again each
		// time.
		if(blendMat.d())
			return null;
		else
		{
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

		// Returns a copy of the result, or the untouched input when the result was written to a
		// file.
		return mat;		
	}

	protected native void nativeApplyFilter(long addr, long addrOverlay, int alpha);	
	protected native void nativeApplyFilterLive(long addr, long addrOverlay, int alpha);
	protected native void nativeApplyFilterFast(long addr, long addrOverlay, int alpha);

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
		// The Mats are released but not set to null, so a later apply finds a non-null, empty
		// blendMat and skips reloading.
		if(resultMat != null)
		{
			resultMat.g();
		}
		if(blendMat != null)
		{
			blendMat.g();
		}
		if(bitmapCache != null)
		{
			bitmapCache.recycle();
			bitmapCache = null;
		}
		return true;
	}

	@Override
	public boolean initLive(int width, int height, FilterItem config, Context context) {
		this.config = (Control) config;
		this.width = width;
		this.height = height;
		this.context = context;

		// The overlay is resized to height by width, swapped from the frame size, because it is
		// rotated below.
		blendMat = new Mat();
		if(this.config.getCaption().startsWith("/"))
		{
			Imgproc.a(Highgui.imread(this.config.getCaption(), Highgui.CV_LOAD_IMAGE_COLOR), blendMat, new Size(this.height, this.width));
			Imgproc.a(blendMat, blendMat, 4);				
		}
		else
		{
			Imgproc.a(Highgui.imread(StorageUtils.getBasePath(context)+this.config.getCaption(), Highgui.CV_LOAD_IMAGE_COLOR), blendMat, new Size(this.height, this.width));
			Imgproc.a(blendMat, blendMat, 4);
		}

		// orient the overlay for the camera in use
		SharedPreferences sharedPreferences = context.getSharedPreferences("ArtisticCameraPrefFile", 0);            
		// Any value other than "back", including the empty default, takes the front-camera branch
		// with extra flips.
		if(sharedPreferences.getString("Camera_Facing", "").equalsIgnoreCase("back"))
			Core.a(blendMat.i(), blendMat, 0);
		else
		{
			// Flips first, then transposes and flips again, giving the front camera a mirrored
			// orientation.
			Core.a(blendMat, blendMat, 1);
			Core.a(blendMat.i(), blendMat, 1);
		}		

		return true;
	}
}
