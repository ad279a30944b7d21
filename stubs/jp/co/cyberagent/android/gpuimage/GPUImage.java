// Stand-in for android-gpuimage's GPUImage (GL filters are not run here): applies the one filter the
// code sets, a Gaussian blur, on the CPU with OpenCV.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

	private GPUImageFilter filter;

	public GPUImage(Context context) {
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	/** Returns a new bitmap: the filter's output, or a plain copy when no filter is set. */
	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (filter != null) {
			filter.apply(out);
		}
		return out;
	}
}
