package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;

import avalon.selfiecam.filters.core.FilterItem;

import org.opencv.core.Mat;

/**
 * One image filter: configure for stills or prepareLive for camera frames, apply to a Bitmap, a
 * live frame or a Mat, then releaseBuffers (stills) and releaseLive (frees the live buffers).
 */
public interface ImageFilter {

	Bitmap applyToBitmap(Bitmap bitmap);

	Object applyToObject(Object frame);

	Mat applyToMat(Mat mat);

	/**
	 * Returns false when the filter cannot run on these settings; GroupFilterRenderer then leaves
	 * it out of the chain.
	 */
	boolean configure(int width, int height, FilterItem settings, Context context);

	boolean releaseBuffers();

	boolean prepareLive(int width, int height, FilterItem settings, Context context);

	boolean releaseLive();
}
