/*
 * Runs native mask-driven operations on images in two modes that share one mask field. The still
 * mode, through applyToBitmap or applyToMat, loads the captioned mask once as RGBA at the
 * configured size, builds an RGBA working Mat and calls nativeApplyFilter. The live mode needs
 * prepareLive first, which loads the mask as 3-channel RGB and transposes and flips it according
 * to the stored camera facing. applyToObject then runs one of two native routines on each frame's
 * own Mat, and releaseLive frees everything the live mode holds.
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
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageFilterHardLight implements BlendFilter, ImageFilter{
  
	static String TAG="Image Filter HardLight";

	private Control config;
	int width;
	int height;
	Mat mask;
	Mat result = new Mat();
	/**
	 * Output bitmap for applyToObject, made once at width by height and overwritten on every
	 * frame; releaseLive recycles it.
	 */
	Bitmap cachedBitmap=null;
	Context context;
	String blendName;

	protected native void nativeApplyFilter(final long result, final long mask, final int port);
	protected native void nativeApplyFilterFast(final long input, final long mask, final int port);
	protected native void nativeApplyFilterLive(final long input, final long mask, final int port);
  
	public ImageFilterHardLight() {   	
		
	}
  
	public ImageFilterHardLight(int w, int h, Control config, Context ctx){
		this.blendName="HardLight";
		this.config=config;
		this.width=w;
		this.height=h;
		this.context=ctx;
	}
    
	@Override
	public Bitmap applyToBitmap(Bitmap bitmap) {
		if( mask==null )
		{
			mask = new Mat();
        			
        	if( config.getCaption().startsWith("/") )
        	{
        		Highgui.imread(config.getCaption() , Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(mask);
        	}   	
        	else
        	{	        	
        		Highgui.imread(StorageUtils.getBasePath(context) + config.getCaption() , Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(mask);
        	}
        	
	        	if( mask.empty() ) 
	        	{
	        		mask=null;
	        		return null;
	        	}
	        	Imgproc.resize(mask, mask, new Size(width,height));
        	Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
		}

    	if( config.getInputPath()==null ) {
        	try {
	            result = new Mat();
	            Utils.bitmapToMat(bitmap, result, true);
	        } catch (Exception e) {
	            Log.e(TAG, "Unable to convert bitmap to Mat");
	            return null;
	        }
    	}else
    	{
    		result = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
    		Imgproc.cvtColor(result, result, Imgproc.COLOR_BGR2RGBA); 
    	}
    	
        nativeApplyFilter(result.getNativeObjAddr(),mask.getNativeObjAddr(),config.getPort().getValue());
        
        // Saving converts to BGR for imwrite and returns the bitmap untouched; otherwise
        // matToBitmap copies the result into the bitmap, whose size must equal the Mat's.
        if( config.getOutputPath() != null ) {
        	
        	Imgproc.cvtColor(result, result, Imgproc.COLOR_RGBA2BGR);
        	Highgui.imwrite(config.getOutputPath(), result);
        	result.release();
        	
        } else
        {
	    	Utils.matToBitmap(result, bitmap);
	    	result.release();
        }
                
        return bitmap;
    }
	
	/**
	 * Needs prepareLive to have set mask, and input must be a Mat, or the mask address lookup or
	 * the cast throws. config.enabled selects nativeApplyFilterFast over nativeApplyFilterLive,
	 * and both get the frame's own address rather than a copy.
	 */
	@Override
	public Object applyToObject(Object input)
	{
		int port = config.getPort().getValue();
		if(config.enabled){
			nativeApplyFilterFast(((Mat)input).getNativeObjAddr(),mask.getNativeObjAddr(),port);
		} else {
			nativeApplyFilterLive(((Mat)input).getNativeObjAddr(),mask.getNativeObjAddr(),port);
		}
		
		// outputMat returns the same Mat object; otherwise the frame is copied into cachedBitmap,
		// so the frame must be width by height for matToBitmap, and each returned bitmap is
		// overwritten by the next frame.
		if(config.outputMat){
			 return input;
		} else {
			if(cachedBitmap==null) {
				cachedBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
			}
			Utils.matToBitmap((Mat)input, cachedBitmap);
			return cachedBitmap;
		}
	}

	@Override
	public Mat applyToMat(Mat mat) {
		
		if( mask==null )
		{
			mask = new Mat();
        	        			
        	if( config.getCaption().startsWith("/") )
        	{
        		Highgui.imread(config.getCaption() , Highgui.CV_LOAD_IMAGE_UNCHANGED ).copyTo(mask);
        	}   	
        	else
        	{
        		Highgui.imread(StorageUtils.getBasePath(context) + config.getCaption() , Highgui.CV_LOAD_IMAGE_UNCHANGED ).copyTo(mask);
        	}
        	
        	if( mask.empty() ) {
        		mask=null;
        		return null;
        	}
        	Imgproc.resize(mask, mask, new Size(width,height));
        	Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
		}
        			
        if( config.getInputPath() != null ) {
        	result = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
    	}
    	else
        {
        	result = mat.clone();
        }

        if( mask.empty() ) 
		{
			return null;
		}
		
    	// The working Mat is a clone or a fresh file read, so the caller's mat never reaches
    	// native code; file input is BGR, a passed Mat is treated as BGRA order.
    	Imgproc.cvtColor(result, result, config.getInputPath() != null ? Imgproc.COLOR_BGR2RGBA : Imgproc.COLOR_BGRA2RGBA); 
        	
        nativeApplyFilter(result.getNativeObjAddr(),mask.getNativeObjAddr(),config.getPort().getValue());
        
        Imgproc.cvtColor(result, result, Imgproc.COLOR_RGBA2BGR); 
        if( config.getOutputPath() != null ) {
        	
        	Highgui.imwrite(config.getOutputPath(), result);
        	result.release();
        	result = null;
        	
        } else
        {
        	mat = result.clone();
        	result.release();
        	result = null;
        }

        return mat;
        
	}

	@Override
	public void releaseMask() {
		if( mask != null ) {
			mask.release();
			mask=null;
		}
		
	}

	@Override
	public boolean configure(int w, int h, FilterItem config, Context ctx) {
		this.config=(Control) config;
		width=w;
		height=h;
		context=ctx;
		return true;
	}

	@Override
	public boolean releaseBuffers() {
		if( result != null ) {
			result.release();
			result = null;
		}
		if( mask != null ) {
			mask.release();
			mask=null;
		}
			return true;
		
	}

	/**
	 * Replaces the shared mask with a 3-channel RGB one, which a later applyToBitmap or applyToMat
	 * would reuse instead of loading their RGBA mask, so release the mask before switching back to
	 * still images. Always returns true.
	 */
	@Override
	public boolean prepareLive(int w, int h, FilterItem myConfig, Context ctx) {
		this.config=(Control) myConfig;
		width=w;
		height=h;
		context=ctx;
		mask = new Mat();
		if( config.getCaption().startsWith("/") )
		{
			// Width and height are swapped here because the mask is transposed next: for w 640 and
			// h 480 the resize gives 480 columns by 640 rows, and the transpose turns that into
			// 640 by 480.
			Imgproc.resize(Highgui.imread(config.getCaption() , Highgui.CV_LOAD_IMAGE_COLOR), mask, new Size(height,width));
			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);
		}   	
		else
		{	        	
			Imgproc.resize(Highgui.imread(StorageUtils.getBasePath(ctx) + config.getCaption() , Highgui.CV_LOAD_IMAGE_COLOR), mask, new Size(height,width));
			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);
		}

		// Only a stored value equal to "back", ignoring case, takes the first branch; a missing
		// key reads as empty and takes the other branch.
		if( ctx.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE).getString( "Camera_Facing" , "" ).equalsIgnoreCase("back")) {
        	// Transpose and flip around the x axis: rotate 90 degrees counter-clockwise
        	Core.flip(mask.t(), mask, 0 );
        } else {
        	// Mirror horizontally
        	Core.flip(mask, mask, 1 );
        	// Transpose and flip around the y axis: rotate 90 degrees clockwise
        	Core.flip(mask.t(), mask, 1 );
        }
        
		return true;
	}

	/**
	 * Frees the working Mat and mask and recycles cachedBitmap, so no bitmap returned by
	 * applyToObject may be used afterwards; always returns true.
	 */
	@Override
	public boolean releaseLive() {
		if( result != null ) {
			result.release();
			result = null;
		}
		if( mask != null ) {
			mask.release();
			mask=null;
		}
		if(cachedBitmap!=null){
			cachedBitmap.recycle();
			cachedBitmap=null;
		}
			return true;
	}

}
