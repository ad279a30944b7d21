/*
 * Blends a fixed overlay image into a bitmap with a native routine, passing the config's count as
 * the colour-space value and its port value as alpha. configure reads the overlay from the path
 * given by getLabel and resizes it to the configured size. applyToBitmap then blends it and writes
 * the result back into the same bitmap. The live and Mat entry points produce no image and return
 * null.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.CombineLayersConfig;
import avalon.selfiecam.utils.FilterUtils;

import com.ralveno.filters.BaseFilter;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageFilterCombineLayers extends BaseFilter {

private Mat baseMat = new Mat();
private Mat overlayMat = new Mat();

private CombineLayersConfig settings;
private int width;
private int height;
String logTag = "ImageFilterCombineLayers";
private String filterName = "overlay";

protected native void nativeApplyFilter(long base, long layer1, int colorspace,  
                                                         int alpha);
  
  @Override
  public  boolean configure( int width, int height, FilterItem settings, Context contect) {
    this.filterName = "CombineLayers";
    
    
    this.width=width;
    this.height=height;
    
    setSettings((CombineLayersConfig) settings);
    // The overlay must exist before applyToBitmap runs, and applyToBitmap releases it after one
    // use, so configure has to run again before each further bitmap.
    Imgproc.resize(Highgui.imread(this.settings.getLabel(), Highgui.CV_LOAD_IMAGE_COLOR),
            overlayMat, new Size(this.width, this.height));
    
    return true;
  }

public void setSettings(CombineLayersConfig settings) {
    this.settings = settings;
}

  @Override
  public Bitmap applyToBitmap(Bitmap inputBitmap) {
    try {
      // Passing true unpremultiplies alpha during the copy.
      Utils.bitmapToMat(inputBitmap, baseMat,true);
      nativeApplyFilter(baseMat.getNativeObjAddr(), overlayMat.getNativeObjAddr(), settings.getCount(),
              settings.getPort().getValue());
      Utils.matToBitmap(baseMat, inputBitmap);
      baseMat.release();
      overlayMat.release();
      
      
    } catch (Exception e) {
      // Any failure in conversion or blending returns null instead of the bitmap.
      Log.e(logTag, "Unable to convert bitmap to Mat");
      return null;
    }
    return inputBitmap;
  }
  
  @Override
  public Object applyToObject(Object data) {
	FilterUtils.prepareFrame(settings, width, height, previewWidth, previewHeight, data);
	 return null;
  }

@Override
public Mat applyToMat(Mat input) {
	return null;
}


@Override
  public boolean prepareLive(int width, int height, FilterItem settings,
      Context contect) {
    // Reports live mode as not prepared.
    return false;
  }
@Override
  public boolean releaseBuffers() {
   if(baseMat!=null)
       baseMat.release();
	if(overlayMat!=null)
       overlayMat.release();
    return true;
  }

  @Override
  public boolean releaseLive() {
    
    return super.releaseLive();
   
  }
}
