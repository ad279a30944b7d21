/*
 * Applies a vivid-light blend between an image and a mask image read from disk. It passes their
 * OpenCV native addresses and the Control's port value to a native routine. The mask is read on
 * first apply, scaled to the configured width and height, converted to RGBA and kept until
 * releaseMask or releaseBuffers. The image is the caller's bitmap or Mat unless the Control names
 * an input file, and the result goes to the Control's output path if set, otherwise back to the
 * caller. Object and live calls do no work here.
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

public class ImageFilterVividLight implements BlendFilter,ImageFilter {

    /**
     * mask is null until an apply loads it; image is the frame currently being blended.
     */
    Mat image = new Mat(), mask;
    private Control params ;
    String blendName;
    static String filterName = "Image Filter VividLight";
    int width, height;
    Context context;
    public ImageFilterVividLight(){

    }
    /**
     * Stores the settings only; no file is read here.
     */
    public ImageFilterVividLight(int width, int height,  Control params , Context context) {
        blendName = "VividLight";
        this.params = params;
        this.width= width;
        this.height = height;
        this.context = context;
    }

    @Override
    public Bitmap applyToBitmap(Bitmap input) {
        if (mask == null) {
            mask = new Mat();
            // Captions beginning with "/" are absolute paths, and others are relative to the
            // storage base path. Flag -1 reads the file with its alpha channel.
            if(params.getCaption().startsWith("/"))
            	Highgui.imread( params.getCaption(), -1).copyTo(mask);
             else
            	Highgui.imread(StorageUtils.getBasePath(context)+params.getCaption(), -1).copyTo(mask);
            
            // Leaving mask null after a failed read makes the following call retry the load.
            if (mask.empty()) {
                mask = null;
                return null;
            }
            // The mask is stretched to the configured size, e.g. a 1080×1080 file becomes
            // 720×1280, so it matches frames of that size.
            Imgproc.resize(mask, mask, new Size(width, height));
            Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
        }
        if (params.getInputPath() == null) {
            try {
                image = new Mat();
                // The true flag unpremultiplies alpha, giving the native code plain RGBA.
                Utils.bitmapToMat(input, image, true);
            } catch (Exception e) {
                Log.e(filterName, "Unable to convert bitmap to Mat");
                return null;
            }
        } else 	{
        	 // A three-channel BGR read, converted to RGBA before blending.
        	 image = Highgui.imread( params.getInputPath(), 1);
        	 Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2RGBA);
        }
        nativeApplyFilter(image.getNativeObjAddr(), mask.getNativeObjAddr(), params.getPort().getValue());
        // An output path gets a BGR copy on disk and the input bitmap is returned unchanged;
        // without one the blended pixels overwrite the input bitmap.
        if (params.getOutputPath() != null)	{
            Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2BGR);
            Highgui.imwrite( params.getOutputPath(), image);
            image.release();        	
        } else	{
        	 Utils.matToBitmap(image, input);
             image.release();
        }
       
        return input;
    }
    
     
    
    @Override
    public Object applyToObject(Object descriptor) {
 
        return null;
    }

    @Override
    public Mat applyToMat(Mat mat) {
        if (mask == null) {
            mask = new Mat();
            if(params.getCaption().startsWith("/"))
            	Highgui.imread( params.getCaption(), -1).copyTo(mask);
             else
            	Highgui.imread(StorageUtils.getBasePath(context)+params.getCaption(), -1).copyTo(mask);
            
            if (mask.empty()) {
                mask = null;
                return null;
            }
            Imgproc.resize(mask, mask, new Size(width, height));
            Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
        }
        
        if (params.getInputPath() != null)	{
             image = Highgui.imread(params.getInputPath(), 1);        	
        } else	{
             image = mat.clone();
        }
        
        if (mask.empty()) {
            return null;
        }
        // A caller's Mat is assumed BGRA, a file BGR; either is made RGBA for blending and
        // converted back to three-channel BGR afterwards.
        Imgproc.cvtColor(image, image, params.getInputPath() != null ? Imgproc.COLOR_BGR2RGBA : Imgproc.COLOR_BGRA2RGBA);
        nativeApplyFilter(image.getNativeObjAddr(), mask.getNativeObjAddr(), params.getPort().getValue());
        Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2BGR);
        
        // With an output path the caller gets its own Mat back unchanged; otherwise it gets a
        // fresh copy of the BGR result, and the working image is released in both cases.
        if (params.getOutputPath() != null)	{
      	  Highgui.imwrite(params.getOutputPath(), image);
           image.release();
           image = null;
      } else	{
        mat = image.clone();
        image.release();
        image = null;
      }
      return mat;
	}
    @Override
    public void releaseMask() {
        if (mask != null) {
            mask.release();
            mask = null;
        }
    }
    
    /**
     * Gets the native addresses of the RGBA image and mask plus the port value; the image Mat is
     * then used as the blended result.
     */
    protected native void nativeApplyFilter(long addrRgba, long addrMask, int port);

	@Override
	public boolean configure(int w, int h, FilterItem param, Context con) {
		this.params = (Control)param;
		this.width= w;
		this.height = h;
		this.context = con;
		return true;
	}

	@Override
	public boolean releaseLive() {
		return false;
	}

	@Override
	public boolean prepareLive(int width, int height, FilterItem params, Context context) {
		return false;
	}
	
	@Override
	public boolean releaseBuffers() {
		if(image!=null){
			image.release();
			image = null;
		}
		if(mask!=null){
			mask.release();
			mask = null;
		}
		return true;
	}
}
