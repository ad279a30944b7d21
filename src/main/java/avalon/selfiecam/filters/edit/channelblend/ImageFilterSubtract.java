/*
 * Applies a subtract blend between an image and a mask image read from disk. Both are handed to a
 * native routine through their OpenCV addresses, together with the Control's port value. The mask
 * is loaded on first use, resized to the configured size, converted to RGBA and cached until
 * releaseMask or releaseBuffers. The image comes either from the caller or from the Control's
 * input path, and results go to the output path when one is set, otherwise back to the caller.
 * Only the bitmap and Mat paths do work; the object path and the live calls do nothing.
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

public class ImageFilterSubtract implements BlendFilter,ImageFilter {

    /**
     * image holds the frame being blended; mask stays null until the first apply loads it.
     */
    Mat image = new Mat(), mask;
    private Control params ;
    String blendName;
    static String filterName = "Image Filter Subtract";
    int width, height;
    Context context;
    public ImageFilterSubtract(){

    }
    /**
     * Only stores its arguments; the mask file is not read until the first apply.
     */
    public ImageFilterSubtract(int width, int height,  Control params , Context context) {
        blendName = "Subtract";
        this.params = params;
        this.width= width;
        this.height = height;
        this.context = context;
    }

    @Override
    public Bitmap applyToBitmap(Bitmap input) {
        if (mask == null) {
            mask = new Mat();
           // A caption starting with "/" is used as an absolute path, and anything else is
           // appended to the storage base path. The -1 flag keeps the file's channels, alpha
           // included.
           if(params.getCaption().startsWith("/"))
            	Highgui.imread( params.getCaption(), -1).copyTo(mask);
            else
            	Highgui.imread(StorageUtils.getBasePath(context)+params.getCaption(), -1).copyTo(mask);
            // An unreadable mask is reset to null so the next call tries the file again.
            if (mask.empty()) {
                mask = null;
                return null;
            }
            // Scales the mask to the filter size so it lines up pixel for pixel with frames of
            // that size; a 2000×2000 file becomes 720×1280, for example.
            Imgproc.resize(mask, mask, new Size(width, height));
            Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
        }
        if (params.getInputPath() == null) {
            try {
                image = new Mat();
                // Unpremultiplies alpha so the native code gets straight RGBA values.
                Utils.bitmapToMat(input, image, true);
            } catch (Exception e) {
                Log.e(filterName, "Unable to convert bitmap to Mat");
                return null;
            }
        }  else {
        	 // The file is read as three-channel BGR, hence the conversion to RGBA for the native
        	 // code.
        	 image = Highgui.imread( params.getInputPath(), 1);
        	 Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2RGBA);
          }
       
        nativeApplyFilter(image.getNativeObjAddr(), mask.getNativeObjAddr(), params.getPort().getValue());
        // With an output path the blend is written as BGR and the input bitmap comes back
        // untouched; otherwise the result is copied into the input bitmap.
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
        // The caller's Mat is taken as BGRA and the file as BGR. Both become RGBA for the native
        // code and are turned back into three-channel BGR afterwards.
        Imgproc.cvtColor(image, image, params.getInputPath() != null ? Imgproc.COLOR_BGR2RGBA : Imgproc.COLOR_BGRA2RGBA);
        nativeApplyFilter(image.getNativeObjAddr(), mask.getNativeObjAddr(), params.getPort().getValue());
        Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2BGR);
        
        // When writing to a file, the caller's Mat comes back as it was; otherwise a copy of the
        // three-channel result is returned and the working image is freed.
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
     * Receives the native addresses of the RGBA image and mask and the Control's port value; the
     * image Mat is what gets written out afterwards.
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
