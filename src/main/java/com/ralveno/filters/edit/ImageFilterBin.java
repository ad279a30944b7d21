/*
 * Applies a curve table through native code to a stored image, a single Mat, or live frames. Still
 * output reads input_hd.png under the storage base path and writes either to the settings' output
 * file or back into a bitmap of the image's size. Live frames are prepared by FilterUtils, then
 * returned either as the filtered Mat or copied into a reused bitmap, depending on
 * settings.outputMat.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.CurveTable;
import avalon.selfiecam.utils.FilterUtils;
import avalon.selfiecam.utils.StorageUtils;

import com.ralveno.filters.BaseFilter;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageFilterBin extends BaseFilter {

	private String logTag = "ImageFilterBin";
	private Mat mat = new Mat();
	private CurveTable settings;
	int height, width;
	private String name = "Bin";
	public ImageFilterBin(int width, int height, CurveTable settings) {
		this.width = width;
		this.height = height;
		this.settings = settings;
	}

	/**
	 * Leaves width, height and settings unset, so configure or prepareLive must run before use.
	 */
	public ImageFilterBin() {
	}

	protected native void nativeApplyFilter(long matAddr, int table[]);

	protected native void nativeApplyFilterLive(long matAddr, int table[]);

	@Override
	public Bitmap applyToBitmap(Bitmap bmp) {
		if (StorageUtils.basePath+"input_hd.png" == null) {
			try {
				Utils.bitmapToMat(bmp, mat, true);
				Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
			} catch (Exception e) {
				Log.e(logTag, "Unable to convert bitmap to Mat");
				e.printStackTrace();
				bmp = null;
				return bmp;
			}
		}

		// imread with its default flag loads a three-channel BGR image, which is what the native
		// filter receives and what BGR2RGBA expects.
		mat = Highgui.imread(StorageUtils.basePath+"input_hd.png");
		nativeApplyFilter(mat.getNativeObjAddr(), settings.getTable());
		if (settings.getOutputPath() != null) {
			Highgui.imwrite(settings.getOutputPath(), mat);
			mat.release();
		} else {
			Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGBA);
			// createScaledBitmap makes a new bitmap sized to the image, since matToBitmap needs
			// matching sizes. That bitmap, not the caller's, is returned.
			bmp = Bitmap.createScaledBitmap(bmp, mat.cols(), mat.rows(), false);
			Utils.matToBitmap(mat, bmp);
			mat.release();
		}

		return bmp;
	}

	public CurveTable getSettings() {
		return settings;
	}

	private Bitmap liveBitmap = null;

	@Override
	public Object applyToObject(Object obj) {
		obj = FilterUtils.prepareFrame(this.getSettings(), width, height, previewWidth, previewHeight,
				obj);
		// The bitmap is created once at the setup size; a later prepareLive drops it for one of the
		// new size.
		if (liveBitmap == null && !settings.outputMat)
			liveBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
		nativeApplyFilterLive(((Mat) obj).getNativeObjAddr(), settings.getTable());
		// When outputMat is set, the filtered Mat itself is returned and no bitmap is allocated.
		if (!settings.outputMat) {
			Utils.matToBitmap((Mat) obj, liveBitmap);
			return liveBitmap;
		}
		return obj;
	}

	/**
	 * Filters src in place and returns it. Only the internal mat is released.
	 */
	@Override
	public Mat applyToMat(Mat src) {
		if (mat != null)
			mat.release();

		nativeApplyFilter(src.getNativeObjAddr(), settings.getTable());
		return src;
	}

	@Override
	public boolean configure(int width, int height, FilterItem settings,
			Context context) {
		name = "Bin";
		this.width = width;
		this.height = height;
		this.settings = (CurveTable) settings;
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
		name = "Bin";
		this.width = width;
		this.height = height;
		liveBitmap = null;
		this.settings = (CurveTable) settings;
		return true;
	}

	@Override
	public boolean releaseLive() {
		if (mat != null)
			mat.release();
		// Recycling and nulling the field lets the next live frame create a fresh bitmap.
		if (liveBitmap != null) {
			liveBitmap.recycle();
			liveBitmap = null;
		}
		return super.releaseLive();
	}
}
