/*
 * Converts images to grayscale with OpenCV along three paths: a Mat converted in place, a Bitmap
 * or the file named by the settings' input path, and live frames. configure or prepareLive must
 * run before any apply method, because they store the settings and the size those methods read.
 * grayMat is a working buffer shared across calls and freed by releaseBuffers and releaseLive. The
 * live path reuses one cached Bitmap until prepareLive clears it or releaseLive recycles it.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.GrayConfig;
import avalon.selfiecam.utils.FilterUtils;

import com.ralveno.filters.BaseFilter;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class GrayFilter extends BaseFilter{
	private int width;
	private int height;

    private GrayConfig settings;

	private String tag = "ImageFilterGray";

	private Mat grayMat = new Mat();

    Bitmap cachedBitmap = null;
	
	private String filterName = "Gray";
	
	public GrayFilter(){
		
		
	}
	
	@Override
	public Mat applyToMat(Mat image) {
        // Frees the shared buffer's data; the conversion below works on the caller's Mat directly.
        if(grayMat != null) {
            grayMat.release();
        }
		// Going to gray and back to BGR keeps three channels, so callers get a colour-layout Mat
		// whose three channels hold the same value.
		Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2GRAY);
		Imgproc.cvtColor(image, image, Imgproc.COLOR_GRAY2BGR);
        return image;
	}

	@Override
	public Bitmap applyToBitmap(Bitmap wrappedBitmap) {
        // A null input path means the pixels come from the passed bitmap; otherwise the file is
        // loaded straight as one-channel gray.
        if(settings.getInputPath() == null) {
            try {
                // The true flag un-premultiplies alpha so the RGBA values are not scaled by
                // transparency before conversion.
                Utils.bitmapToMat(wrappedBitmap, grayMat, true);
                Imgproc.cvtColor(grayMat, grayMat, Imgproc.COLOR_RGBA2GRAY);
                // Back to four channels so matToBitmap can fill the ARGB bitmap.
                Imgproc.cvtColor(grayMat, grayMat, Imgproc.COLOR_GRAY2BGRA);
            } catch (Exception e) {
                Log.e(tag, "Unable to convert bitmap to Mat");
                wrappedBitmap = null;
                return wrappedBitmap;
            }
        } else {
            grayMat = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
        }

        // With an output path set, the gray image goes to that file and the passed bitmap is
        // returned unchanged.
        if(settings.getOutputPath() != null) {
            Highgui.imwrite(settings.getOutputPath(), grayMat);
            grayMat.release();
        }else{
            Utils.matToBitmap(grayMat, wrappedBitmap);
            grayMat.release();
        }

		return wrappedBitmap;		
	}

	@Override
	public Object applyToObject(Object image) {
		
		image = FilterUtils.prepareFrame(settings,width, height, previewWidth, previewHeight, image);		
        // The Bitmap is allocated once and reused for every frame; it keeps the setup size until
        // the next prepareLive.
        if(cachedBitmap == null && !settings.outputMat) {
            cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // A null or unrecognised format is read as RGB; "yuvMat" is read as YUV 4:2:0, whose Mat
        // has 1.5 times the image rows, for example 720 rows for a 480-row frame.
        if(settings.inputFormat == null) {
            Imgproc.cvtColor((Mat) image, grayMat, Imgproc.COLOR_RGB2GRAY);
        } else if(settings.inputFormat.equals("yuvMat")) {
            Imgproc.cvtColor((Mat) image, grayMat, Imgproc.COLOR_YUV2GRAY_420);
        } else {
            Imgproc.cvtColor((Mat) image, grayMat, Imgproc.COLOR_RGB2GRAY);
        }
        // The returned Mat is the shared grayMat, so the next frame overwrites it.
        if(settings.outputMat) {
            Imgproc.cvtColor(grayMat, grayMat, Imgproc.COLOR_GRAY2BGR);
            return grayMat;
        }else {
            // matToBitmap needs the Mat to match the cached bitmap's width and height from setup.
            Utils.matToBitmap(grayMat, cachedBitmap);
            return cachedBitmap;
        }
	}

	@Override
	public boolean configure(int width, int height, FilterItem settings,
			Context context) {
		filterName = "Gray";
		this.width = width;
		this.height = height;
		setSettings((GrayConfig)settings);
		return true;
	}

	@Override
	public boolean releaseBuffers() {
        if(grayMat != null) {
            grayMat.release();
        }
		return true;
	}

	@Override
	public boolean prepareLive(int width, int height, FilterItem settings, Context context) {
		filterName = "Gray";
		this.width = width;
		this.height = height;
		// Dropping the cached bitmap makes the next frame allocate one at the new size.
		cachedBitmap = null;
		setSettings((GrayConfig)settings);
		return true;
	}

	@Override
	public boolean releaseLive() {
        if(grayMat != null) {
            grayMat.release();
        }
        if(cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
		return super.releaseLive();
	}

	public void setSettings(GrayConfig settings) {
		this.settings = settings;
	}
	

}
