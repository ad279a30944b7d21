/*
 * Runs native filters on still bitmaps, image files, BGR Mats and live camera frames, driven by an
 * Adjustment whose scale, count and index are passed to the native calls. The still paths convert
 * to BGR around nativeApplyFilter. The live path converts the frame to grey and uses
 * nativeApplyFilterLive. Mats and the output bitmap are reused across calls until releaseBuffers
 * or releaseLive frees them.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.Adjustment;
import avalon.selfiecam.utils.FilterUtils;

import com.ralveno.filters.BaseFilter;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageFilterClahe extends BaseFilter {
    private String logTag = "ImageFilterClahe";
    Mat tempMat;
    private Adjustment settings;
    private String filterName = "clahe";
    private int width;
    private int height;

    protected native void nativeApplyFilter(long matAddr, float adjustRange, int heightOffset);
    protected native void nativeApplyFilterLive(long matAddr, int range, int mode,int orientation);

    Bitmap outputBitmap=null;
    private Mat resultMat = new Mat();

    public ImageFilterClahe(int width, int height, Adjustment settings) {
        super();
        this.width = width;
        this.height = height;
        setSettings(settings);
    }

    public ImageFilterClahe() {
        super();
    }

    /**
     * With an input path set, the image comes from that file, but the result is still copied into
     * inputBitmap, which must then match the file's size. With an output path set, the BGR result
     * is also written to that file.
     */
    @Override
    public Bitmap applyToBitmap(Bitmap inputBitmap) {
        // Without an input path the bitmap is the source; with one the file is.
        if (settings.getInputPath() == null) {
            try {
                Utils.bitmapToMat(inputBitmap, resultMat, true);
                Imgproc.cvtColor(resultMat, resultMat,Imgproc.COLOR_RGBA2BGR);
            } catch (Exception e) {
                Log.e(this.logTag, "Unable to convert bitmap to Mat");
                return null;
            }
        } else
            resultMat = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);

        this.nativeApplyFilter(resultMat.getNativeObjAddr(), settings.getScale(), settings.getCount());
        if (settings.getOutputPath() != null) {
            Highgui.imwrite(settings.getOutputPath(),resultMat);
            
            Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_BGR2RGBA);
            Utils.matToBitmap(resultMat, inputBitmap);
            resultMat.release();
        } else {
            Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_BGR2RGBA);
            Utils.matToBitmap(resultMat, inputBitmap);
            resultMat.release();
        }
       
        
        return inputBitmap;
    }

    @Override
    public Object applyToObject(Object data) {
    	// The result of prepareFrame is treated as a YUV Mat and converted to a single grey
    	// channel in tempMat, which is reused across frames.
    	Object outputBitmap=FilterUtils.prepareFrame(settings, width, height, previewWidth, previewHeight, data);
  
        
    	if(tempMat==null)
    		tempMat=new Mat();
    	      Imgproc.cvtColor((Mat) outputBitmap, tempMat,Imgproc.COLOR_YUV2GRAY_420);
    	
    // The scale is truncated to int for the live call, so 2.7 becomes 2.
    this.nativeApplyFilterLive(tempMat.getNativeObjAddr(), (int) settings.getScale(), settings.getCount(),settings.getIndex());

    	// outputMat chooses between a bitmap of the configured size and the grey Mat itself; the
    	// bitmap path needs tempMat to be width by height.
    	if(!settings.outputMat)
    	{
    		if(this.outputBitmap==null)
    			this.outputBitmap=Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888 );
    		  
    	    Utils.matToBitmap(tempMat, this.outputBitmap);
   		 return this.outputBitmap;
    	}
    	else
    	{
    		return tempMat;
    	}
    }

	public void setSettings(Adjustment settings) {
        this.settings = settings;
    }
	
	@Override
	  public boolean configure(int width, int height, FilterItem settings,
	      Context context) {
		this.width=width;
		this.height=height;
		setSettings((Adjustment)settings);
		
	    return true;
	  
	}
	
	@Override
	  public boolean releaseBuffers() {
	    // resultMat is only released, not nulled, so later still calls can fill it again.
	    if (resultMat != null) {
	      resultMat.release();
	    }
	    
	    if(outputBitmap!=null)
	    	{ outputBitmap.recycle();
	    	outputBitmap=null;
	    	}
	    
	   
	    return true;
	  }
	  
	@Override
	  public boolean prepareLive(int width, int height, FilterItem settings,
	      Context context) {
	    this.filterName = "clahe";
	    this.width=width;
	    this.height=height;
	  this.settings=(Adjustment)settings;
	   
	    return true;
	  }
	/**
	 * When enabled, the input is released and the live routine runs on an RGB copy, whose channels
	 * are swapped back before it is returned as a new Mat. Otherwise the still routine runs on the
	 * input in place and may write it to the output path.
	 */
	@Override
	  public Mat applyToMat(Mat input) {
	    if (settings.isEnabled()) {
	      Mat yuvMat = new Mat();

	      Imgproc.cvtColor(input, yuvMat, Imgproc.COLOR_BGR2RGB);
	      input.release();

	      this.nativeApplyFilterLive(yuvMat.getNativeObjAddr(), (int) settings.getScale(), settings.getCount(),settings.getIndex());
	      Imgproc.cvtColor(yuvMat, yuvMat, Imgproc.COLOR_BGR2RGB);
	      return yuvMat;
	    } else {
	      this.nativeApplyFilter(input.getNativeObjAddr(), settings.getScale(), settings.getCount());

	      if (settings.getOutputPath() != null) {
	        if (!Highgui.imwrite(settings.getOutputPath(), input)) {
	          Log.i(logTag, "Clahe Image cannot be saved");
	        }

	      }
	    }
	    return input;
	  }

	@Override
	  public boolean releaseLive() {
	    if(outputBitmap!=null)
	    	{ outputBitmap.recycle();
	    	outputBitmap=null;
	    	}
	    
	    if(tempMat!=null)
	    {
	    	tempMat.release();
	    	tempMat=null;
	    }
	    return super.releaseLive();
	  }

}
