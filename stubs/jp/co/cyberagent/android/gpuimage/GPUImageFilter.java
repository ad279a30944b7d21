// Stand-in for android-gpuimage's GPUImageFilter, the base of its filters (GL filters are not run
// here): the plain filter leaves the image as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

	/** Filters an ARGB_8888 bitmap in place. */
	void apply(Bitmap bitmap) {
	}
}
