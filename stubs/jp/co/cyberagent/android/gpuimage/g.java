// Stand-in for android-gpuimage's Gaussian blur filter (obfuscated name `g`, `a(float)` sets the
// blur size): the blur is done by OpenCV's GaussianBlur, sigma about 2 pixels per unit of size.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.nio.ByteBuffer;

public class g {

	static {
		nu.pattern.OpenCV.loadLocally();
	}

	private float blurSize = 1f;

	public void a(float blurSize) {
		this.blurSize = blurSize;
	}

	/** Blurs an ARGB_8888 bitmap in place; a size of 0 or less leaves it as it is. */
	void apply(Bitmap bitmap) {
		double sigma = 2.0 * blurSize;
		if (sigma <= 0) {
			return;
		}
		ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(buffer);
		Mat mat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
		mat.put(0, 0, buffer.array());
		Imgproc.GaussianBlur(mat, mat, new Size(0, 0), sigma);
		mat.get(0, 0, buffer.array());
		mat.release();
		buffer.rewind();
		bitmap.copyPixelsFromBuffer(buffer);
	}
}
