/*
 * Applies zoom, radial or linear blur through native routines to still bitmaps, BGR Mats and live
 * NV21 camera frames, and can keep an unblurred region defined by an alpha mask. Each apply method
 * first calls loadSettings to refresh the blur type and strengths from the shared ImageFilterItem.
 * It then shrinks the image, blurs it natively and, for stills, scales it back. When a mask is
 * present, an unblurred copy is cut by the mask with the destination-in paint and drawn over the
 * blurred result. configure or prepareLive must run before any apply call because they set the
 * settings, size and paint; releaseLive frees the bitmaps, the frame and the mask.
 */
package com.ralveno.filters.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.ImageFilterItem;
import avalon.selfiecam.overgram.camera.BlurShapeView;

import com.ralveno.filters.BaseFilter;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

@SuppressLint("NewApi")
public class ImageFilterBlurTypes extends BaseFilter {

  private String logTag = "ImageFilterBlurTypes";
  private Mat scratchMat = new Mat();
  String blurType;
  /**
   * Alpha-only mask bitmap. prepareLive loads it rotated for the camera; the still paths load it
   * unrotated only when it is absent.
   */
  Bitmap maskImage = null;
  int blurStrength = 0;
  double zoomStrength = 0;
  int sampleCount = 0;
  double radialStrength = 0;
  float linearStrength = 0;
  double linearAngle = 0;
  private ImageFilterItem settings;
  private int width;
  private int height;
  /**
   * Holds the blurred live frame and is reused across frames; applyToMat also fills it and then
   * recycles it.
   */
  Bitmap outputBitmap;
  Bitmap overlayBitmap;
  Paint paint;
  Context context;
  /**
   * Receives every live frame for display, together with a flag telling it whether a blur is
   * currently active.
   */
  public BlurShapeView frameOutput = null;
  Mat liveFrame = null;
  /**
   * Passed to every native call; applyToObject overwrites it from colorMode, while the still paths
   * use whatever value it currently holds.
   */
  public int orientation = 0;
  // 1 and 3 take the live frame in colour, 2 and 4 in grey; 3 and 4 use orientation 1
  public int colorMode = 1;
  /**
   * Each native routine blurs the Mat at matAddr in place; the still paths pass mode 1 and the
   * live path passes 0.
   */
  protected native void zoomBlurLive(long matAddr, int blurness, double zoomStrength, int sampleCount, int mode, int orientation);
  
  protected native void radialBlurLive(long matAddr, int blurness, double power, int sampleCount, int mode, int orientation);
  
  protected native void linearBlurLive(long matAddr, int blurness, float power, double linearAngle, int mode, int orientation);
  
  
  /**
   * Sets up only the destination-in paint; the mask is loaded lazily on first use in processBitmap
   * or processMat.
   */
  @Override
  public boolean configure(int width, int height, FilterItem settings, Context context) {

    // The width and height stored here must match the bitmaps passed in later, because the overlay
    // bitmap is created at this size and filled from a Mat of the input's size.
    this.settings = (ImageFilterItem) settings;
    this.width = width;
    this.height = height;
    this.context=context;
    
    paint=new Paint();
    // DST_IN means the mask's alpha scales the overlay copy, so the unblurred frame shows
    // through where the mask is opaque.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    
   
    return true;

  }

  @Override
  public boolean releaseBuffers() {
    this.releaseLive();
    return true;
  }

  @Override
  public boolean prepareLive(int width, int height, FilterItem settings,
      Context context) {
    this.settings = (ImageFilterItem) settings;
    this.width = width;
    this.height = height;
    this.context=context;
    
    paint=new Paint();
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    
    // Zoom and radial strengths are only written when their own blur type is selected, so without
    // this reset a value left by an earlier type would keep the live active-blur test true.
    zoomStrength=0;
    radialStrength=0;
    linearStrength=0;
    
    if (this.settings.getMaskPath() != null) {
      BitmapFactory.Options opt=new BitmapFactory.Options();
      opt.inMutable = true;
      // ALPHA_8 keeps only coverage, which is all the destination-in blend needs from the mask.
      opt.inPreferredConfig=Bitmap.Config.ALPHA_8;
      
      
      
      maskImage = BitmapFactory.decodeFile(this.settings.getMaskPath(), opt);
      
      // The mask is scaled to height by width, swapped, so the quarter turn below brings it out as
      // width by height; for example, 1280 by 720 becomes 720 by 1280 and then 1280 by 720.
      maskImage=Bitmap.createScaledBitmap(maskImage, height, width, true);
      
      SharedPreferences camPref = context.getSharedPreferences(
              "ArtisticCameraPrefFile", Context.MODE_PRIVATE);
      
    // An absent preference yields an empty string, which takes the front-camera branch.
    String cameraId =  camPref.getString("Camera_Facing","");
     
      // The back camera gets only a counter-clockwise quarter turn; the front camera is first
      // mirrored horizontally and then turned clockwise.
      if (cameraId.equalsIgnoreCase("back")){
          
          Matrix matrix = new Matrix();
          
          matrix.postRotate(-90);
          
          maskImage = Bitmap.createBitmap(maskImage, 0, 0, maskImage.getWidth(), maskImage.getHeight(), matrix, true);
          
          maskImage.setHasAlpha(true);
         
         }
          
          else
          {
           Matrix matrix = new Matrix();
           matrix.postScale(-1, 1);
           matrix.postRotate(90);
           
           maskImage = Bitmap.createBitmap(maskImage, 0, 0, maskImage.getWidth(), maskImage.getHeight(), matrix, true);
           maskImage.setHasAlpha(true);
          }
      
  }
    
    
    
    return true;

  }

  @Override
  public Bitmap applyToBitmap(Bitmap bitmap) {
    loadSettings();
    // A strength of zero returns the bitmap untouched; otherwise the RGBA pixels are reduced to
    // RGB before the native blur.
    if (blurStrength > 0) {
      Mat outputMat = new Mat();
      Utils.bitmapToMat(bitmap, outputMat);
      Imgproc.cvtColor(outputMat, outputMat, Imgproc.COLOR_RGBA2RGB);
      
      Mat overlayMat = null;
      
      // The unblurred copy is cloned before any resize, so it stays at full size for the mask
      // blend.
      if (settings.getMaskPath() != null)
      {
          overlayMat = new Mat();
          
          overlayMat  = outputMat.clone();
          
      }

      int fxFrom = outputMat.width();
      int fyFrom = outputMat.height();
      
      if (blurType.equalsIgnoreCase("zoomBlur")) {
       
        // Strengths above 5 are blurred at half resolution and resized back afterwards; for
        // example, 1920 by 1080 is blurred at 960 by 540.
        if (blurStrength > 5) {
          Imgproc.resize(outputMat, outputMat, new Size(outputMat.width() / 2,
              outputMat.height() / 2));
        }
        zoomBlurLive(outputMat.getNativeObjAddr(), blurStrength, zoomStrength, sampleCount, 1,orientation);
        if (blurStrength > 5)
          Imgproc.resize(outputMat, outputMat, new Size(fxFrom, fyFrom));
      } else if (blurType.equalsIgnoreCase("radialBlur")) {
       
        if (blurStrength > 5) {
          Imgproc.resize(outputMat, outputMat, new Size(outputMat.width() / 2,
              outputMat.height() / 2));
        }
        radialBlurLive(outputMat.getNativeObjAddr(), blurStrength, radialStrength, sampleCount, 1,orientation);
        if (blurStrength > 5) {
          Imgproc.resize(outputMat, outputMat, new Size(fxFrom, fyFrom));
        }
      } else {
       
        if (blurStrength > 5) {
          Imgproc.resize(outputMat, outputMat, new Size(outputMat.width() / 2,
              outputMat.height() / 2));
        }else
        {
            // At full resolution the linear length is doubled. loadSettings recomputes
            // linearStrength on every call, so the doubling does not compound.
            linearStrength*=2;
        }
        linearBlurLive(outputMat.getNativeObjAddr(), blurStrength, linearStrength, linearAngle, 1,orientation);
        if (blurStrength > 5)
          Imgproc.resize(outputMat, outputMat, new Size(fxFrom, fyFrom));
      }

      // The blurred RGB Mat is written back into the caller's bitmap, which is also the object
      // returned.
      Utils.matToBitmap(outputMat, bitmap);
      outputMat.release();
      
      if (settings.getMaskPath() != null)
        {
         // overlayBitmap is allocated at the configured size, so the input bitmap must have those
         // dimensions for the clone to fit.
         if(overlayBitmap==null)
             overlayBitmap=Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888 );
          
         Utils.matToBitmap(overlayMat, overlayBitmap);
         overlayMat.release();
          
         Canvas canvasOverlay=new Canvas(overlayBitmap);
         Canvas canvasBitmap=new Canvas(bitmap);
         
         // Loaded here without the rotation that prepareLive applies, and scaled straight to width
         // by height.
         if (maskImage==null)
         {
             BitmapFactory.Options opt=new BitmapFactory.Options();
             opt.inMutable = true;
             opt.inPreferredConfig=Bitmap.Config.ALPHA_8;
             
             
             
             maskImage = BitmapFactory.decodeFile(this.settings.getMaskPath(), opt);
             
            maskImage= Bitmap.createScaledBitmap(maskImage, width, height, true);
         }
         
       // Destination-in keeps the unblurred overlay only where the mask has alpha; drawing that
       // over the blurred bitmap restores those areas.
       canvasOverlay.drawBitmap(maskImage, 0, 0, paint);
       
       canvasBitmap.drawBitmap(overlayBitmap, 0, 0, null);
       
       // The overlay is recycled after each still image, so the next call allocates a fresh one;
       // the mask is kept.
       overlayBitmap.recycle();
       overlayBitmap=null;
       
     }
        
      
    }

    return bitmap;
  }

  /**
   * Re-reads the blur type and strength, then converts the per-type values. Only the selected
   * type's fields are written, so the others keep their earlier values. Zoom maps a percentage to
   * a fraction: 40 becomes 0.5*40/100 = 0.2. Linear strength scales with image size: 1280 by 720
   * gives a factor of (1280+720)/2/500 = 2, so 10 becomes 20. Any type name other than zoomBlur or
   * radialBlur is treated as linear.
   */
  void loadSettings() {
    blurType = settings.getBlurType();
    blurStrength = settings.getBlurStrength().getValue();

    if (blurType.equalsIgnoreCase("zoomBlur")) {
      zoomStrength = settings.getZoomStrength().getValue();
      zoomStrength = 0.5 * zoomStrength / 100.0d;
      sampleCount = settings.getSampleCount().getValue();
    } else if (blurType.equalsIgnoreCase("radialBlur")) {
      sampleCount = settings.getSampleCount().getValue();
      radialStrength = settings.getRadialStrength().getValue();
    } else {
      linearStrength = settings.getLinearStrength().getValue();
      float fact=(width+height)/2.0f/500.0f;
      linearStrength=linearStrength*fact;
      linearAngle = settings.getLinearAngle().getValue();
    }
  }

  /**
   * Converts a raw NV21 frame and hands it to frameOutput for display. When a blur is active, it
   * blurs a reduced frame and returns it as a bitmap or an RGB Mat; when no blur is active it
   * returns null. liveFrame, outputBitmap and overlayBitmap are reused across frames.
   */
  @Override
  public Object applyToObject(Object data) {
    loadSettings();
    
    if (liveFrame==null)
        liveFrame=new Mat();
    // Modes 1 and 2 set orientation to 0, and modes 3 and 4 set it to 1. Any other mode leaves
    // both orientation and liveFrame as the previous frame left them.
    if(colorMode==1)
    {
        orientation=0;
        
      Imgproc.cvtColor((Mat) data, liveFrame,Imgproc.COLOR_YUV2RGB_NV21);
    }
    else if(colorMode==2)
    {
        orientation=0;
        Imgproc.cvtColor((Mat) data, liveFrame,Imgproc.COLOR_YUV2GRAY_420);
    }
    else if(colorMode==3)
    {
        orientation=1;
     
        Imgproc.cvtColor((Mat) data, liveFrame,Imgproc.COLOR_YUV2RGB_NV21);
    }
    
    else if(colorMode==4)
    {
        orientation=1;
        
      
        Imgproc.cvtColor((Mat) data, liveFrame,Imgproc.COLOR_YUV2GRAY_420);
       
    }
    /* pass frame to blurview just to display  */
    if (frameOutput!=null&&blurStrength>0&&(zoomStrength>0||radialStrength>0||linearStrength>0))
        frameOutput.applyMat(liveFrame,true);
    else if(frameOutput!=null)
        frameOutput.applyMat(liveFrame,false);
    
    if(blurStrength>0&&(!(zoomStrength<=0)||!(radialStrength<=0)||!(linearStrength<=0)))
    {
        if(colorMode==2)
        {
          Imgproc.cvtColor((Mat) data, liveFrame,Imgproc.COLOR_YUV2RGB_NV21);
        }
        else if(colorMode==3)
        {
            Imgproc.cvtColor((Mat) data, liveFrame,Imgproc.COLOR_YUV2GRAY_420);
        }
        Mat overlayMat = null;
        // The mask-blend copy is cloned before the resize, so it keeps the full frame size.
        if (maskImage != null)
        {
            overlayMat = new Mat();
            
            overlayMat  = liveFrame.clone();
            
        }int fxFrom = liveFrame.width()/3;
        int fyFrom = liveFrame.height()/3;
        
        // Live frames are blurred at a third of their size, or at half when the strength is 4 or
        // less, and are never scaled back up; for example, 1280 by 720 gives 426 by 240 or 640 by
        // 360.
        if (blurStrength <= 4) {
          fxFrom = liveFrame.width() / 2;
          fyFrom = liveFrame.height() / 2;
        }
        
          
          long startTime=System.currentTimeMillis();
        
        if (blurType.equalsIgnoreCase("zoomBlur")) {
         
            Imgproc.resize(liveFrame, liveFrame, new Size(
                    fxFrom, fyFrom));
        zoomBlurLive(liveFrame.getNativeObjAddr(), blurStrength, zoomStrength, sampleCount, 0,orientation);
        
        } else if (blurType.equalsIgnoreCase("radialBlur")) {
              Imgproc.resize(liveFrame, liveFrame, new Size(
                      fxFrom, fyFrom));
           radialBlurLive(liveFrame.getNativeObjAddr(),blurStrength, radialStrength, sampleCount, 0, orientation);
        } else {
              Imgproc.resize(liveFrame, liveFrame, new Size(
                      fxFrom, fyFrom));
          if (blurStrength <= 4){
              linearStrength=linearStrength*2.0f/2.0f;
          }else
          {
            // When the frame is at a third of its size, the linear length drops to two thirds, so
            // 30 becomes 20. This changes the field itself until loadSettings runs again.
            linearStrength=linearStrength*2.0f/3.0f;
          }
          linearBlurLive(liveFrame.getNativeObjAddr(), blurStrength, linearStrength, linearAngle, 0,orientation);
        }
        
        
        long endTime=System.currentTimeMillis();
        // Blur time in milliseconds accumulates across frames. The average is logged once, at the
        // 150th frame, because frameCount keeps rising past 150.
        totalTime+=(endTime-startTime);
        
        frameCount++;
        
        if(frameCount==150)
                Log.i("*****", "*****  rep time "+blurStrength+"   "+totalTime/150);
        // outputBitmap matches the reduced frame and is rebuilt whenever that size changes, since
        // matToBitmap needs equal dimensions.
        if(outputBitmap==null)
            outputBitmap=Bitmap.createBitmap(liveFrame.width(), liveFrame.height(),Bitmap.Config.ARGB_8888);
        
        if(outputBitmap.getWidth()!=liveFrame.width()||outputBitmap.getHeight()!=liveFrame.height())
        {
            if(outputBitmap!=null)
                outputBitmap.recycle();
            
            outputBitmap=null;
             
            outputBitmap=Bitmap.createBitmap(liveFrame.width(), liveFrame.height(),Bitmap.Config.ARGB_8888);
        }
        
        Utils.matToBitmap(liveFrame, outputBitmap);
        
        if(maskImage!=null)
            {
                // overlayBitmap stays at the configured full size and is drawn into the smaller
                // output through a destination rectangle that scales it down.
                if(overlayBitmap==null)
                    overlayBitmap=Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888 );
                 
                Utils.matToBitmap(overlayMat, overlayBitmap);
                overlayMat.release();
                 
                Canvas canvasOverlay=new Canvas(overlayBitmap);
                Canvas canvasBitmap=new Canvas(outputBitmap);
                
       
              canvasOverlay.drawBitmap(maskImage, 0, 0, paint);
              
              canvasBitmap.drawBitmap(overlayBitmap, null, new Rect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight()), null);
            }
        
        // outputMat chooses whether the caller gets a bitmap or an RGB Mat rebuilt from it.
        if(!settings.outputMat)
        {
           
            return outputBitmap;
        }
        else
        {
            // The returned Mat is liveFrame itself, so the next frame overwrites it.
            Utils.bitmapToMat(outputBitmap, liveFrame);
            Imgproc.cvtColor(liveFrame, liveFrame, Imgproc.COLOR_RGBA2RGB);
            return liveFrame;
        }
    }
    else
    {
        return null;
    }
    
  }

  int frameCount=0;
  float totalTime = 0;

/**
 * Still path for a BGR Mat. The input is released after conversion to RGB, blurred as in
 * applyToBitmap, passed through outputBitmap for the mask blend, and returned as a new BGR Mat. At
 * zero strength the input comes back unchanged.
 */
@Override
public Mat applyToMat(Mat inputMat) {
	Log.i("blur save","blur save");
	
    loadSettings();
      
	    if (blurStrength > 0) {
      Mat outputMat = new Mat();
      Imgproc.cvtColor(inputMat, outputMat, Imgproc.COLOR_BGR2RGB);
      inputMat.release();
      
      Mat overlayMat = null;
      
      if (settings.getMaskPath() != null)
      {
          overlayMat = new Mat();
          
          overlayMat  = outputMat.clone();
          
      }

      int fxFrom = outputMat.width();
      int fyFrom = outputMat.height();
      
      if (blurType.equalsIgnoreCase("zoomBlur")) {
       
        if (blurStrength > 5) {
          Imgproc.resize(outputMat, outputMat, new Size(outputMat.width() / 2,
              outputMat.height() / 2));
        }
        zoomBlurLive(outputMat.getNativeObjAddr(), blurStrength, zoomStrength, sampleCount, 1,orientation);
        if (blurStrength > 5)
          Imgproc.resize(outputMat, outputMat, new Size(fxFrom, fyFrom));
      } else if (blurType.equalsIgnoreCase("radialBlur")) {
       
        if (blurStrength > 5) {
          Imgproc.resize(outputMat, outputMat, new Size(outputMat.width() / 2,
              outputMat.height() / 2));
        }
        radialBlurLive(outputMat.getNativeObjAddr(), blurStrength, radialStrength, sampleCount, 1,orientation);
        if (blurStrength > 5) {
          Imgproc.resize(outputMat, outputMat, new Size(fxFrom, fyFrom));
        }
      } else {
       
        if (blurStrength > 5) {
          Imgproc.resize(outputMat, outputMat, new Size(outputMat.width() / 2,
              outputMat.height() / 2));
        }else
        {
            linearStrength*=2;
        }
        linearBlurLive(outputMat.getNativeObjAddr(), blurStrength, linearStrength, linearAngle, 1,orientation);
        if (blurStrength > 5)
          Imgproc.resize(outputMat, outputMat, new Size(fxFrom, fyFrom));
      }

   
    if(outputBitmap==null)
    	outputBitmap=Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888 );
      
    Utils.matToBitmap(outputMat, outputBitmap);
    outputMat.release();
      
      if (settings.getMaskPath() != null)
        {
         if(overlayBitmap==null)
             overlayBitmap=Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888 );
          
         Utils.matToBitmap(overlayMat, overlayBitmap);
         overlayMat.release();
          
         Canvas canvasOverlay=new Canvas(overlayBitmap);
         Canvas canvasBitmap=new Canvas(outputBitmap);
         
         if (maskImage==null)
         {
             BitmapFactory.Options opt=new BitmapFactory.Options();
             opt.inMutable = true;
             opt.inPreferredConfig=Bitmap.Config.ALPHA_8;
             
             
             
             maskImage = BitmapFactory.decodeFile(this.settings.getMaskPath(), opt);
             
            maskImage= Bitmap.createScaledBitmap(maskImage, width, height, true);
         }
         
       canvasOverlay.drawBitmap(maskImage, 0, 0, paint);
       
       canvasBitmap.drawBitmap(overlayBitmap, 0, 0, null);
       
       // Unlike applyToBitmap, this path recycles the mask, so the next call decodes it from the
       // file again.
       maskImage.recycle();
      maskImage=null;
       
       overlayBitmap.recycle();
       overlayBitmap=null;
       
     }
        
      outputMat = new Mat();
      
      Utils.bitmapToMat(outputBitmap, outputMat);
      
      // outputBitmap is recycled as well, so the live path allocates a new one on its next frame.
      outputBitmap.recycle();
      outputBitmap=null;
      
      Imgproc.cvtColor(outputMat, outputMat, Imgproc.COLOR_RGBA2BGR);
      inputMat=outputMat;
    }

    return inputMat;
}

  /**
   * Also nulls context and paint, so configure or prepareLive must run again to rebuild the
   * destination-in paint before masks are blended.
   */
  @Override
  public boolean releaseLive() {
    if (maskImage != null) {
      maskImage.recycle();
      maskImage = null;
    }
    if(overlayBitmap!=null)
    {
        overlayBitmap.recycle();
        overlayBitmap=null;
        
    }
    if(outputBitmap!=null)
       { 
           outputBitmap.recycle();
           outputBitmap=null;
        
       }
    if (liveFrame!=null)
    {
        liveFrame.release();
        liveFrame=null;
    }
    context=null;
    paint=null;
    
    return super.releaseLive();
  }
  
  /**
   * Blurs the caller's Mat directly, using the still-image mode and resize rules but no mask
   * blending, so the passed Mat itself holds the result.
   */
  public void blurInPlace(Mat input) {
      loadSettings();
      if (blurStrength > 0) {
         
          
          int fxFrom = input.width();
          int fyFrom = input.height();
          
          if (blurType.equalsIgnoreCase("zoomBlur")) {
           
            if (blurStrength > 5) {
              Imgproc.resize(input, input, new Size(input.width() / 2,
                  input.height() / 2));
            }
            zoomBlurLive(input.getNativeObjAddr(), blurStrength, zoomStrength, sampleCount, 1,orientation);
            if (blurStrength > 5)
              Imgproc.resize(input, input, new Size(fxFrom, fyFrom));
          } else if (blurType.equalsIgnoreCase("radialBlur")) {
           
            if (blurStrength > 5) {
              Imgproc.resize(input, input, new Size(input.width() / 2,
                  input.height() / 2));
            }
            radialBlurLive(input.getNativeObjAddr(), blurStrength, radialStrength, sampleCount, 1,orientation);
            if (blurStrength > 5) {
              Imgproc.resize(input, input, new Size(fxFrom, fyFrom));
            }
          } else {
           
            if (blurStrength > 5) {
              Imgproc.resize(input, input, new Size(input.width() / 2,
                  input.height() / 2));
            }else
            {
                linearStrength*=2;
            }
            linearBlurLive(input.getNativeObjAddr(), blurStrength, linearStrength, linearAngle, 1,orientation);
            if (blurStrength > 5)
              Imgproc.resize(input, input, new Size(fxFrom, fyFrom));
          }

}}
}
