// Replacement for OpenCV's Android-only org.opencv.android.Utils: copies the raw (premultiplied)
// pixels between an ARGB_8888 Bitmap and an RGBA Mat (CV_8UC4), as the Android build does; where
// the host keeps Bitmap pixels in BGRA order they are swapped on the way. Bitmaps of other configs
// are read through an ARGB_8888 copy. matToBitmap also takes gray and RGB Mats.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.nio.ByteBuffer;

public class Utils {

	private static Boolean bgra;

	/** Whether this host's Bitmaps hold their bytes as B, G, R, A. */
	private static boolean bgra() {
		if (bgra == null) {
			Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			probe.setPixel(0, 0, 0xffff0000);
			ByteBuffer buffer = ByteBuffer.allocate(4);
			probe.copyPixelsToBuffer(buffer);
			bgra = buffer.get(0) == 0;
		}
		return bgra;
	}

	public static void bitmapToMat(Bitmap bmp, Mat mat) {
		bitmapToMat(bmp, mat, false);
	}

	/**
	 * The Bitmap's pixels are alpha-premultiplied; unPremultiplyAlpha gives straight alpha.
	 */
	public static void bitmapToMat(Bitmap bmp, Mat mat, boolean unPremultiplyAlpha) {
		if (bmp.getConfig() != Bitmap.Config.ARGB_8888)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
		ByteBuffer buffer = ByteBuffer.allocate(bmp.getByteCount());
		bmp.copyPixelsToBuffer(buffer);
		mat.create(bmp.getHeight(), bmp.getWidth(), CvType.CV_8UC4);
		mat.put(0, 0, buffer.array());
		if (bgra())
			Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGRA2RGBA);
		if (unPremultiplyAlpha)
			Imgproc.cvtColor(mat, mat, Imgproc.COLOR_mRGBA2RGBA);
	}

	public static void matToBitmap(Mat mat, Bitmap bmp) {
		matToBitmap(mat, bmp, false);
	}

	public static void matToBitmap(Mat mat, Bitmap bmp, boolean premultiplyAlpha) {
		if (mat.rows() != bmp.getHeight() || mat.cols() != bmp.getWidth())
			throw new CvException("matToBitmap: Mat " + mat.size() + " and Bitmap " + bmp.getWidth() + "x" + bmp.getHeight() + " differ");
		Mat rgba = new Mat();
		if (mat.channels() == 1)
			Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
		else if (mat.channels() == 3)
			Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
		else if (premultiplyAlpha)
			Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGBA2mRGBA);
		else
			mat.copyTo(rgba);
		if (bgra())
			Imgproc.cvtColor(rgba, rgba, Imgproc.COLOR_RGBA2BGRA);
		byte[] bytes = new byte[(int) rgba.total() * 4];
		rgba.get(0, 0, bytes);
		rgba.release();
		bmp.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
	}
}
