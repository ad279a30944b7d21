/*
 * Runs a native mask-driven operation on a still image passed as an Android Bitmap or an OpenCV
 * Mat. Each path loads the mask named by the Control's caption on first use, scales it to the
 * configured size and reorders it to RGBA. It then builds an RGBA working Mat from the caller's
 * image or from the Control's input path, and passes both native addresses and the port value to
 * nativeApplyFilter. The result then goes to the output path or back to the caller.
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

public class ImageFilterExclusion implements BlendFilter, ImageFilter{
 
	static String TAG="Image Filter Exclusion";

	private Control config;
	int width;
	int height;
	Mat mask;
	Mat result = new Mat();
	Context context;
	String blendName;
	
	protected native void nativeApplyFilter(final long result, final long mask, final int port);
  
	/**
	 * Leaves config null, so configure must run before applyToBitmap or applyToMat, which read it
	 * immediately.
	 */
	public ImageFilterExclusion() {   	
		
	}
  
	public ImageFilterExclusion(int w, int h, Control config, Context ctx){
		this.blendName="Exclusion";
		this.config=config;
		this.width=w;
		this.height=h;
		this.context=ctx;
	}
    
	@Override
	public Bitmap applyToBitmap(Bitmap bitmap) {
		// A caption starting with "/" is used as an absolute path; any other caption is appended
		// to the storage base path exactly as it is, with no separator added.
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
        	
        	// imread gives an empty Mat for a missing or unreadable file; putting mask back to
        	// null makes the next call retry the load instead of keeping an empty mask.
        	if( mask.empty() ) 
        	{
        		mask=null;
        		return null;
        	}
        	// The mask is scaled to the configured width and height, not to the size of the bitmap
        	// being processed.
        	Imgproc.resize(mask, mask, new Size(width,height));
        	Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
		}

    	// bitmapToMat with true un-premultiplies alpha and gives 4-channel RGBA; a file input is
    	// read as 3-channel BGR and widened to RGBA, so the native call sees one layout.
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
        
        // With an output path the result is saved as BGR and the bitmap is returned as it came in;
        // otherwise the result is copied into that bitmap, which matToBitmap requires to match the
        // Mat's size.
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
        	
        	// As in the bitmap path, the mask is converted once, right after this check.
        	if( mask.empty() ) {
        		mask=null;
        		return null;
        	}
        	Imgproc.resize(mask, mask, new Size(width,height));
        	Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
		}
        			
        // An input path takes over from mat's pixels; otherwise mat is cloned, so the native call
        // never touches the caller's Mat.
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
		
    	Imgproc.cvtColor(result, result, config.getInputPath() != null ? Imgproc.COLOR_BGR2RGBA : Imgproc.COLOR_BGRA2RGBA); 
        	
        nativeApplyFilter(result.getNativeObjAddr(),mask.getNativeObjAddr(),config.getPort().getValue());
        
        // Converting back to BGR here, before either branch, makes the returned or saved image
        // 3-channel even when the input Mat had four.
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
	public boolean configure(int w, int h, FilterItem config, Context ctx) {
		// Keeps any cached mask, so a changed caption or size also needs releaseMask; always
		// returns true.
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
