/*
 * Combines an overlay image, named by the Control's caption, with camera or still images through
 * native routines that take the port value as alpha. applyToBitmap and applyToMat load the overlay
 * lazily as RGBA at width by height and cache it in blendMat. The live path needs prepareLive to
 * run first. prepareLive loads the overlay as three-channel RGB and turns it for the camera
 * facing. After that, applyToObject processes each frame Mat in place and returns it or a reused
 * Bitmap. releaseLive undoes this, including the cached Bitmap.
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

public class ImageFilterDarken implements BlendFilter, ImageFilter {

	static String TAG = "Image Filter Darken";

	Mat resultMat = new Mat();
	Mat blendMat;
	/**
	 * applyToObject reuses this for every frame, so each call overwrites the Bitmap returned by
	 * the previous one.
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
	public Bitmap applyToBitmap(Bitmap bitmap) {

		if(blendMat == null)
		{
			blendMat = new Mat();
			// A caption beginning with "/" is read as an absolute path; any other is relative to
			// StorageUtils.getBasePath(context).
			if(config.getCaption().startsWith("/"))
				Highgui.imread(config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(blendMat);
			else
				Highgui.imread(StorageUtils.getBasePath(context)+config.getCaption(), Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(blendMat);

			// An unreadable overlay leaves the Mat empty; it is dropped so the next call tries
			// again, and null is returned.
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
			resultMat = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
			Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_BGR2RGBA);				
		}

		nativeApplyFilter(resultMat.getNativeObjAddr(), blendMat.getNativeObjAddr(), config.getPort().getValue());

		if(config.getOutputPath() != null)
		{
			Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(config.getOutputPath(), resultMat);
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

		// blendMat must already hold the overlay from prepareLive; this method never loads it.
		int alpha = config.getPort().getValue();

		// nativeApplyFilterFast runs when config.enabled is true and nativeApplyFilterLive
		// otherwise; both get the frame Mat's address, and the frame is read back afterwards.
		if(config.enabled)            
			nativeApplyFilterFast(((Mat)object).getNativeObjAddr(), blendMat.getNativeObjAddr(), alpha);
		else
			nativeApplyFilterLive(((Mat)object).getNativeObjAddr(), blendMat.getNativeObjAddr(), alpha);

		if(!config.outputMat)
		{
			// Created once at width by height; the frame Mat must have that size for matToBitmap.
			if(bitmapCache == null)
				bitmapCache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Utils.matToBitmap((Mat)object, bitmapCache);
			return bitmapCache;
		}
		else
			return object;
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
			// A passed Mat is taken as BGRA and file input as BGR; the result always leaves as
			// three-channel BGR.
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
				// The clone is returned so the caller's Mat stays unmodified; with an output path
				// the original Mat is returned.
				mat = resultMat.clone();
				resultMat.release();
				resultMat = null;				
			}			
		}

		return mat;		
	}

	protected native void nativeApplyFilter(long addr, long addrOverlay, int alpha);	
	protected native void nativeApplyFilterLive(long addr, long addrOverlay, int alpha);
	protected native void nativeApplyFilterFast(long addr, long addrOverlay, int alpha);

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
		// resultMat is released but not set to null; blendMat is set to null, so a later apply
		// loads it again.
		if(resultMat != null)
		{
			resultMat.release();
		}
		if(blendMat != null)
		{
			blendMat.release();
			blendMat = null;
		}
		if(bitmapCache != null)
		{
			// Recycling frees the pixel memory, and nulling lets applyToObject create a new Bitmap
			// next time.
			bitmapCache.recycle();
			bitmapCache = null;
		}
		return true;
	}

	@Override
	public boolean prepareLive(int width, int height, FilterItem config, Context context) {
		this.config = (Control) config;
		this.width = width;
		this.height = height;
		this.context = context;

		blendMat = new Mat();
		if(this.config.getCaption().startsWith("/"))
		{
			// Size(height, width) gives, for width 640 and height 480, 480 columns by 640 rows;
			// the transpose below turns it into 640 by 480.
			Imgproc.resize(Highgui.imread(this.config.getCaption(), Highgui.CV_LOAD_IMAGE_COLOR), blendMat, new Size(this.height, this.width));
			Imgproc.cvtColor(blendMat, blendMat, Imgproc.COLOR_BGR2RGB);				
		}
		else
		{
			Imgproc.resize(Highgui.imread(StorageUtils.getBasePath(context)+this.config.getCaption(), Highgui.CV_LOAD_IMAGE_COLOR), blendMat, new Size(this.height, this.width));
			Imgproc.cvtColor(blendMat, blendMat, Imgproc.COLOR_BGR2RGB);
		}

		// orient the overlay for the camera in use
		SharedPreferences sharedPreferences = context.getSharedPreferences("ArtisticCameraPrefFile", 0);            
		// A missing Camera_Facing key reads as "", which takes the front branch. Back: transpose
		// then vertical flip turns the overlay 90 degrees counterclockwise. Front: it is mirrored
		// left-right, then transposed and flipped horizontally, which turns it 90 degrees
		// clockwise.
		if(sharedPreferences.getString("Camera_Facing", "").equalsIgnoreCase("back"))
			Core.flip(blendMat.t(), blendMat, 0);
		else
		{
			Core.flip(blendMat, blendMat, 1);
			Core.flip(blendMat.t(), blendMat, 1);
		}		

		return true;
	}
}
