/*
 * Applies a native routine, given one strength value from a ValueFilterItem, to live frames and
 * Mats in place. The live path converts its input through prepareFrame and returns either the Mat
 * or a bitmap that is reused across frames. The still-bitmap entry point returns null.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.ValueFilterItem;
import avalon.selfiecam.utils.FilterUtils;

import com.ralveno.filters.BaseFilter;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class ImageFilterGlow extends BaseFilter {

  
  ValueFilterItem settings;
  int width;
  int height;
  
  Bitmap outputBitmap=null;
  protected native void nativeApplyFilterLive(long input, int glowStrength);
  
  @Override
  public  Bitmap applyToBitmap(Bitmap inputBitmap) {
    return null;
  }
  
  
  @Override
  public Object applyToObject(Object inBtmap) {
    
	  Object inputBitmap= FilterUtils.prepareFrame(settings, width, height, previewWidth, previewHeight, inBtmap);
    
	  // The prepared frame is cast to a Mat. outputBitmap is created at the configured size, so
	  // the frame must be width by height for the copy.
	  nativeApplyFilterLive(((Mat)inputBitmap).getNativeObjAddr(), settings.getValue());
	  if(!settings.outputMat)
	  {
		  if(outputBitmap==null)
		   {
			  outputBitmap=Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888 );
		   }
		  
	        Utils.matToBitmap((Mat)inputBitmap, outputBitmap);
		   return outputBitmap;
		  
	  }
	  else
	  {
		  return inputBitmap;
	  }
 }

@Override
public Mat applyToMat(Mat inputBitmap) {
   
	// Modifies and returns the caller's own Mat rather than a copy.
	nativeApplyFilterLive(inputBitmap.getNativeObjAddr(), settings.getValue());
  		 return inputBitmap;
}

  
  @Override
  public  boolean configure( int width, int height,
		  FilterItem settings, Context contect) {
    
    this.width=width;
    this.height=height;
    
    
      this.settings = (ValueFilterItem) settings;
      

 
    return true;
  }

  @Override
  public  boolean releaseBuffers() {
    
    return true;
    
  }
  
  @Override
  public boolean prepareLive( int width, int height,
      FilterItem settings, Context contect) {
    
    this.width=width;
    this.height=height;
    
    

      this.settings = (ValueFilterItem) settings;
      
      return true;
  }

  @Override
  public  boolean releaseLive() {
      if(outputBitmap!=null)
    	  {
    	  	outputBitmap.recycle();
    	  	outputBitmap=null;
    	  }
    return super.releaseLive();
  }
  
}
