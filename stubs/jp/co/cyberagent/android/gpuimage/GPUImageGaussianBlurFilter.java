// Stand-in for android-gpuimage's GPUImageGaussianBlurFilter (setBlurSize sets the blur size): the
// blur is done by OpenCV's GaussianBlur, sigma about 2 pixels per unit of size.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {

	static {
		OpenCVLoader.initDebug();
	}

	private float blurSize = 1f;

	public void setBlurSize(float blurSize) {
		this.blurSize = blurSize;
	}

	/** Blurs an ARGB_8888 bitmap in place; a size of 0 or less leaves it as it is. */
	@Override
	void apply(Bitmap bitmap) {
		double sigma = 2.0 * blurSize;
		if (sigma <= 0) {
			return;
		}
		Mat mat = new Mat();
		Utils.bitmapToMat(bitmap, mat);
		Imgproc.GaussianBlur(mat, mat, new Size(0, 0), sigma);
		Utils.matToBitmap(mat, bitmap);
		mat.release();
	}
}
