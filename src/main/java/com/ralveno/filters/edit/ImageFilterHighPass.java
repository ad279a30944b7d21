/*
 * Applies a native routine to still bitmaps, image files and Mats, using a mode value taken from
 * the port of HighPassConfig. applyToBitmap reads either the bitmap or the configured input file
 * into the reusable filteredMat and filters it in place. It then either writes the result to the
 * output path or copies it back into the bitmap. The live entry point only prepares the frame and
 * returns null.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.HighPassConfig;
import avalon.selfiecam.utils.FilterUtils;

import com.ralveno.filters.BaseFilter;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageFilterHighPass extends BaseFilter {

  private String logTag = "High Pass Filter";
  private Mat filteredMat = new Mat();
  private HighPassConfig settings;
  private String mode;
  private int width;
  private int height;

  public ImageFilterHighPass() {
    super();
    setMode("High Pass");
  }

 

  protected native void nativeApplyFilter(long output, int mode_highpass);

  public void setMode(String mode) {
    this.mode = mode;

  }

  @Override
  public boolean configure(int width, int height, FilterItem settings,
      Context contect) {
    this.setMode("HighPass");
    
    this.width=width;
    this.height=height;
    
    this.settings=(HighPassConfig) settings;
    return true;
  }

  @Override
  public boolean releaseBuffers() {
   
    // Both releaseBuffers and prepareLive report false.
    return false;
  }

  @Override
  public boolean prepareLive(int width, int height, FilterItem settings,
      Context contect) {
    
    return false;
  }

  @Override
  public Bitmap applyToBitmap(Bitmap inputBitmap) {
    if (settings.getInputPath() == null) {
      try {
        Utils.bitmapToMat(inputBitmap, filteredMat, true);
        Imgproc.cvtColor(filteredMat, filteredMat,Imgproc.COLOR_RGBA2BGR);
      } catch (Exception e) {
        Log.e(this.logTag, "Unable to convert bitmap to Mat");
        return null;
      }
    } else
      filteredMat = Highgui.imread(settings.getInputPath(),
        Highgui.CV_LOAD_IMAGE_COLOR);

    this.nativeApplyFilter(filteredMat.getNativeObjAddr(), settings
        .getPort().getValue());
    // With an output path set, the result goes only to the file, and inputBitmap is returned as it
    // came in.
    if (settings.getOutputPath() != null) {
      Highgui.imwrite(settings.getOutputPath(), filteredMat);
      filteredMat.release();
    } else {
      // Without an output path, the bitmap receives the result, so it must match the image size
      // when the input came from a file.
      Imgproc.cvtColor(filteredMat, filteredMat, Imgproc.COLOR_BGR2RGBA);
      Utils.matToBitmap(filteredMat, inputBitmap);
      filteredMat.release();
    }
    return inputBitmap;
  }

  @Override
  public Object applyToObject(Object inBitmap) {
    FilterUtils.prepareFrame(settings, width, height, previewWidth, previewHeight, inBitmap);
    return null;
  }
  
  @Override
  public Mat applyToMat(Mat inputCreate) {
    // Frees any buffer a still call left in filteredMat; the filter itself runs in place on the
    // caller's Mat.
    if (this.filteredMat!=null)
    	this.filteredMat.release();
    this.nativeApplyFilter(inputCreate.getNativeObjAddr(), settings.getPort()
      .getValue());
    return inputCreate;
  }

  @Override
  public boolean releaseLive() {
    return super.releaseLive();
  }

}
