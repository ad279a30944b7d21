/*
 * Applies a native mask-driven operation to still images, from an Android Bitmap or an OpenCV Mat.
 * The mask named by the Control's caption is loaded on first use, resized to the configured width
 * and height and kept as RGBA. Each call then turns its source into an RGBA working Mat, calls
 * nativeApplyFilter with both addresses and the port value, and either saves the result or gives
 * it back.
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

public class ImageFilterLighten implements BlendFilter, ImageFilter{

	static String TAG="Image Filter Lighten";

	private Control config;
	int width;
	int height;
	Mat result = new Mat();
	Mat mask;
	Context context;
	String blendName;

	protected native void nativeApplyFilter(final long result, final long mask, final int port);
  
	public ImageFilterLighten() {   	
		
	}
  
	public ImageFilterLighten(int w, int h, Control config, Context ctx){
		this.blendName="Lighten";
		this.config=config;
		this.width=w;
		this.height=h;
		this.context=ctx;
	}
    
	@Override
	public Bitmap applyToBitmap(Bitmap bitmap) {
		// The mask is loaded only when none is cached, so a new caption has no effect until
		// releaseMask or releaseBuffers runs.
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
        	
        	// An empty read nulls the mask, so a failed load is retried on the next call rather
        	// than reused.
        	if( mask.empty() ) 
        	{
        		mask=null;
        		return null;
        	}
        	// The mask size comes from configure or the constructor, not from the image being
        	// processed.
        	Imgproc.resize(mask, mask, new Size(width,height));
        	Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
		}

    	// The source is the caller's bitmap, as RGBA with un-premultiplied alpha, unless an input
    	// path is set, in which case the file is read as BGR and converted to RGBA.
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
        
        // When saving, the bitmap comes back unchanged; otherwise matToBitmap fills it, and it
        // must have the Mat's dimensions.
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
        	
        	if( mask.empty() ) {
        		mask=null;
        		return null;
        	}
        	Imgproc.resize(mask, mask, new Size(width,height));
        	Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
		}
        			
        // The native call works on a clone or a file read, never on mat itself.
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
        
        // Both branches get 3-channel BGR, whatever the channel count of the input.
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
		// Always returns true and leaves any cached mask in place.
		this.config=(Control) config;
		width=w;
		height=h;
		context=ctx;
		return true;
	}

	@Override
	public boolean prepareLive(int w, int h, FilterItem mySamp, Context context) {
		// No live mode: does nothing and returns false.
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
		// Releases the working Mat and the mask; the next apply reloads the mask. Always returns
		// true.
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
