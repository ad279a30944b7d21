/*
 * Runs a native mask-driven operation on a still image given as an Android Bitmap or an OpenCV
 * Mat. Both paths load the captioned mask once and keep it, convert the source to RGBA, and pass
 * both Mats' addresses and the port value to nativeApplyFilter. They then save the result to the
 * output path or return it. Live use is not implemented: prepareLive and releaseLive only return
 * false.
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

public class ImageFilterHardMix implements BlendFilter, ImageFilter{
    
	static String TAG="Image Filter HardMix";

	private Control config;
	int width;
	int height;
	Mat result = new Mat();
	/**
	 * Cached RGBA mask at width by height; stays null until a load succeeds and is reused until
	 * releaseMask or releaseBuffers.
	 */
	Mat mask;
	Context context;
	String blendName;

	protected native void nativeApplyFilter(final long result, final long mask, final int port);
  
	public ImageFilterHardMix() {   	
		
	}
  
	public ImageFilterHardMix(int w, int h, Control config, Context ctx){
		this.blendName="HardMix";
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
	        			
        	// An absolute caption, starting with "/", is read directly; otherwise it is
        	// concatenated onto the storage base path with no separator inserted.
        	if( config.getCaption().startsWith("/") )
        	{
        		Highgui.imread(config.getCaption() , Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(mask);
        	}   	
        	else
        	{     	
        		Highgui.imread(StorageUtils.getBasePath(context) + config.getCaption() , Highgui.CV_LOAD_IMAGE_UNCHANGED).copyTo(mask);
        	}
        	
        	// A missing or unreadable file leaves mask empty; it goes back to null so the next
        	// call retries the load.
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
        
        // The saving branch writes BGR and returns the incoming bitmap untouched; the other
        // overwrites that bitmap with the result.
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
	
	@Override
	public Object applyToObject(Object input)
	{
		// No object path here; the result is always null.
		return null;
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
        	
        	// The empty check on this load happens before the one conversion.
        	if( mask.empty() ) {
        		mask=null;
        		return null;
        	}
        	Imgproc.resize(mask, mask, new Size(width,height));
        	Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
		}
        			
        // An input path replaces mat's pixels; otherwise a clone is used, so mat itself is
        // untouched by the native call.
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
		
    	// File input arrives as 3-channel BGR and a passed Mat as BGR or BGRA, hence the two
    	// conversion codes; both end as RGBA.
    	Imgproc.cvtColor(result, result, config.getInputPath() != null ? Imgproc.COLOR_BGR2RGBA : Imgproc.COLOR_BGRA2RGBA); 
        	
        nativeApplyFilter(result.getNativeObjAddr(),mask.getNativeObjAddr(),config.getPort().getValue());
        
        Imgproc.cvtColor(result, result, Imgproc.COLOR_RGBA2BGR); 
        // Saving returns the caller's original mat; otherwise a clone of the 3-channel BGR result
        // is returned and the working Mat freed.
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
	public boolean configure(int w, int h, FilterItem config, Context ctx) {
		// Does not reset the cached mask; always returns true.
		this.config=(Control) config;
		width=w;
		height=h;
		context=ctx;
		return true;
	}

	@Override
	public boolean prepareLive(int w, int h, FilterItem mySamp, Context context) {
		return false;
	}

	@Override
	public void releaseMask() {
		if( mask != null ) {
			mask.release();
			mask=null;
		}		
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

	@Override
	public boolean releaseLive() {
		return false;
	}

}
