/*
 * Builds a mask overlay for a channel blend and hands all pixel work to a ChannelBlendFilter. The
 * constructor picks a portrait or landscape mask by image shape and copies it to a mask_overlay
 * file with the same extension. That file's path, with the blend mode and layer from the settings,
 * goes to the ChannelBlendFilter. rotate, flip and transform each decode the untouched source mask
 * again, apply a matrix, overwrite the overlay, and then call releaseMask on the blend filter's
 * delegate. Rotations and flips build up in the shared matrix field across calls, while transform
 * uses only the matrix passed in.
 */
package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.ParamFilterItem;
import avalon.selfiecam.filters.core.config.Control;
import avalon.selfiecam.filters.edit.channelblend.BlendFilter;
import avalon.selfiecam.filters.edit.channelblend.ChannelBlendFilter;
import avalon.selfiecam.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.opencv.core.Mat;

public class MaskFilter implements ImageFilter {
	static String TAG = "Image Filter Mask";

	Mat maskMat = new Mat();
	Mat tempMat = new Mat();
	boolean blendFlag;
	String name = "Mask";
	String sourceName;
	String outputName;
	String extension;
	Control channelBlend;
	private ParamFilterItem settings;
	Context context;

	ChannelBlendFilter blendFilter;

	private Matrix matrix = new Matrix();

	/**
	 * The test is height >= width, so square images count as portrait and a 1920 wide by 1080 high
	 * image uses the landscape mask. The mask name must contain a dot, because lastIndexOf returns
	 * -1 without one and substring(-1) then throws.
	 */
	public MaskFilter(int width, int height, ParamFilterItem settings,
			Context context) {
		this.settings = settings;
		// Portrait or landscape mask depending on image orientation
		if (height >= width)
			sourceName = settings.getPortraitMask();
		else
			sourceName = settings.getLandscapeMask();
		// Creating names to access files from storage
		extension = sourceName.substring(sourceName.lastIndexOf('.'));
		// A source ending in .png gives mask_overlay.png, so the extension also picks the encoder
		// used whenever the overlay is rewritten.
		outputName = "mask_overlay" + extension;
		/* Delete old overlays */
		File f = new File(StorageUtils.getBasePath(context) + outputName);
		f.delete();
		
		// Creating output file to apply on image.
		FileInputStream maskIn;
		FileOutputStream maskOut;
		// If opening or copying fails, the exception is only printed and channelBlend, blendFilter
		// and context stay unassigned, so configure must run before any apply, update or transform
		// call.
		try {
			maskIn = new FileInputStream(new File(
					StorageUtils.getBasePath(context) + sourceName));
			maskOut = new FileOutputStream(new File(StorageUtils.basePath
					+ outputName));
 			StorageUtils.copyStream(maskIn, maskOut);
 			//Creating control to hold details
			channelBlend = new Control("ChannelBlend", settings.getBlendMode(),
					StorageUtils.basePath + outputName, settings.getBlendLayer(),
					blendFlag);
			//Updating and creating blend filter in order to perform operation
			blendFilter = new ChannelBlendFilter(width, height,
					channelBlend, context);
			this.context = context;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public Bitmap applyToBitmap(Bitmap src) {
		return blendFilter.applyToBitmap(src);
	}

	public Matrix getMatrix() {
		return matrix;
	}

	@Override
	public Mat applyToMat(Mat src) {
		return blendFilter.applyToMat(src);
	}

	/**
	 * Stores the name as the blend mode in the shared settings before passing it on, so a later
	 * configure builds its Control with this mode.
	 */
	public void updateMask(int width, int height, String maskName) {
		settings.setBlendMode(maskName);
		blendFilter.changeBlendMode(width, height, maskName);

	}

	/**
	 * Applies the caller's matrix to the original source mask, not to the last overlay, and leaves
	 * the matrix field unchanged, so repeated calls do not stack.
	 */
	public void transform(Matrix matrix2) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeFile(StorageUtils
				.getBasePath(context) + sourceName, o);
		Log.i(TAG,"mask tranform height and width = "+bitmap.getHeight()+"  "+bitmap.getWidth());
		Bitmap change = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix2, true);
		try {
			OutputStream out = new FileOutputStream(new File(
					StorageUtils.getBasePath(context) + outputName));
			// Only .png and .jpg are encoded. For any other extension the overlay is opened, which
			// truncates it, and is left empty.
			if(extension.equalsIgnoreCase(".png"))
				change.compress(Bitmap.CompressFormat.PNG, 100, out);
			if(extension.equalsIgnoreCase(".jpg"))
				change.compress(Bitmap.CompressFormat.JPEG, 100, out);
			try {
				// releaseMask on the delegate runs only after the overlay is closed, and is
				// skipped if flush or close throws. change is recycled on every path.
				out.flush();
				out.close();
				Log.i(TAG, "bitmap transform successful");
				change.recycle();
				((BlendFilter) blendFilter.getDelegate()).releaseMask();
			} catch (IOException e) {
				e.printStackTrace();
				change.recycle();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			change.recycle();
		}
	}

	/**
	 * The rotation is post-concatenated onto the matrix field and applied to the original source,
	 * so orientation builds up over calls. Two clock calls give 180 degrees, and a clock call
	 * followed by any other value returns to the source. Any value other than clock, case ignored,
	 * rotates by -90.
	 */
	public void rotate(String rotate) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeFile(StorageUtils
				.getBasePath(context) + sourceName, o);
		Log.i(TAG,"mask rotation height and width = "+bitmap.getHeight()+"  "+bitmap.getWidth());
		Bitmap change;
		if (rotate.equalsIgnoreCase("clock")) {
			matrix.postRotate(90);
			change = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} else {
			matrix.postRotate(-90);
			change = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		try {
			OutputStream out = new FileOutputStream(new File(
					StorageUtils.getBasePath(context) + outputName));
			if(extension.equalsIgnoreCase(".png"))
				change.compress(Bitmap.CompressFormat.PNG, 100, out);
			if(extension.equalsIgnoreCase(".jpg"))
				change.compress(Bitmap.CompressFormat.JPEG, 100, out);
			
			try {
				out.flush();
				out.close();
				Log.i(TAG, "bitmap rotation successful");
				change.recycle();
				((BlendFilter) blendFilter.getDelegate()).releaseMask();
			} catch (IOException e) {
				e.printStackTrace();
				change.recycle();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			change.recycle();
		}
	}

	/**
	 * Rebuilds the Control and blend filter from the new settings but reuses outputName from the
	 * constructor. It does not copy the mask again.
	 */
	@Override
	public boolean configure(int width, int height, FilterItem settings,
			Context context) {
		name = "Mask";
		this.settings = (ParamFilterItem) settings;
		channelBlend = new Control("ChannelBlend", this.settings.getBlendMode(), StorageUtils.basePath + outputName,
				this.settings.getBlendLayer(), blendFlag);
		blendFilter = new ChannelBlendFilter(width, height, channelBlend, context);
		this.context = context;
		return true;
	}

	/**
	 * For x, case ignored, the mask is mirrored left to right; any other value mirrors it top to
	 * bottom. Because scales add up in the matrix field, a second flip on the same axis restores
	 * the source.
	 */
	public void flip(String flip) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeFile(StorageUtils
				.getBasePath(context) + sourceName,o);
		Log.i(TAG, "mask flip height and width = "+bitmap.getHeight()+"  "+bitmap.getWidth());
		
		Bitmap change;
		if (flip.equalsIgnoreCase("x")) {
			matrix.postScale(-1, 1);
			change = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} else {
			matrix.postScale(1, -1);
			change = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		try {
			OutputStream out = new FileOutputStream(new File(
					StorageUtils.getBasePath(context) + outputName));
			if(extension.equalsIgnoreCase(".png"))
				change.compress(Bitmap.CompressFormat.PNG, 100, out);
			if(extension.equalsIgnoreCase(".jpg"))
				change.compress(Bitmap.CompressFormat.JPEG, 100, out);
			try {
				out.flush();
				out.close();
				Log.i(TAG, "bitmap flip successful");
				change.recycle();
				((BlendFilter) blendFilter.getDelegate()).releaseMask();
			} catch (IOException e) {
				e.printStackTrace();
				change.recycle();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			change.recycle();
		}
	}

	@Override
	public Object applyToObject(Object obj) {
		return null;
	}

	@Override
	public boolean prepareLive(int width, int height, FilterItem settings,
			Context context) {
		return false;
	}

	@Override
	public boolean releaseLive() {
		return false;
	}

	/**
	 * Each Mat is nulled after release, so a repeated call skips it. The blend filter is not
	 * released here.
	 */
	@Override
	public boolean releaseBuffers() {
		if (maskMat != null) {
			maskMat.release();
			maskMat = null;
		}
		if (tempMat != null) {
			tempMat.release();
			tempMat = null;
		}
		return true;
	}
}
