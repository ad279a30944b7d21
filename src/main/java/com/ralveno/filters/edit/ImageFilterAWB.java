package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.AwbConfig;
import avalon.selfiecam.utils.FilterUtils;

import com.ralveno.filters.BaseFilter;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * Applies a native white balance to an image file named in the AwbConfig settings, writing to
 * the output path or back into the bitmap.
 */
public class ImageFilterAWB extends BaseFilter {
	private String TAG = "ImageFilterAWB";

	private Mat mat = new Mat();
	private AwbConfig awbSettings;
	private String name = "AWB";
	private int width,height;

	protected native void nativeApplyFilter(long matAddr);

	/**
	 * Requires setSettings or configure first. The bitmap is the source when no input path is set,
	 * else the input file is.
	 */
	@Override
	public Bitmap applyToBitmap(Bitmap bmp) {
		if (awbSettings.getInputPath() == null) {
			try {
				Utils.bitmapToMat(bmp, mat, true);
				Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
			} catch (Exception e) {
				Log.e(TAG, "Unable to convert bitmap to Mat");
				bmp = null;
				return bmp;
			}
		} else
			mat = Highgui.imread(awbSettings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		nativeApplyFilter(mat.getNativeObjAddr());

		if (awbSettings.getOutputPath() != null) {
			Highgui.imwrite(awbSettings.getOutputPath(), mat);
			mat.release();
		} else {
			// BGR2RGBA converts the image back before copying it into the caller's bitmap; the
			// bitmap must match the image size.
			Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGBA);
			Utils.matToBitmap(mat, bmp);
			mat.release();
		}

		return bmp;
	}

	@Override
	public Object applyToObject(Object obj) {
		FilterUtils.prepareFrame(awbSettings, width, height, previewWidth, previewHeight, obj);
		return null;
	}

	/**
	 * Processes src in place; the internal mat is released first because it is not used here.
	 */
	@Override
	public Mat applyToMat(Mat src) {
		if (mat != null)
			mat.release();

		nativeApplyFilter(src.getNativeObjAddr());
		return src;
	}

	public void setSettings(AwbConfig awbSettings) {
		this.awbSettings = awbSettings;
	}

	@Override
	public boolean configure(int width, int height, FilterItem settings,
			Context context) {
		
		name = "AWB";
		this.width = width;
		this.height = height;
		
		this.setSettings((AwbConfig) settings);
		return true;
	}

	@Override
	public boolean releaseBuffers() {
		if (mat != null)
			mat.release();
		return true;
	}

	@Override
	public boolean prepareLive(int width, int height, FilterItem settings,
			Context context) {
		return false;
	}

	@Override
	public boolean releaseLive() {
		return super.releaseLive();
	}
}
