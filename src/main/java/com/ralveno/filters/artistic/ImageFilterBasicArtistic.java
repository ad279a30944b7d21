package com.ralveno.filters.artistic;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Basic artistic look on a gray frame: flat tones with dark outlines, like a pencil cartoon.
 */
public class ImageFilterBasicArtistic {

	/**
	 * gray is smoothed with a median of blurSize, posterised into out (which the caller fills
	 * white) as darkTone below darkLevel, midTone below lightLevel and white above, and the edges
	 * the Canny thresholds find, widened to edgeSize, are drawn in black. smooth, edges, mask and
	 * kernel are work buffers.
	 */
	public void apply(Mat gray, Mat out, Mat smooth, Mat edges, Mat mask, Mat kernel, int midTone,
			int cannyLow, int cannyHigh, int darkLevel, int lightLevel, int darkTone, int blurSize,
			int edgeSize) {
		// Median blur needs an odd aperture: OR 1 turns 4 into 5 and leaves 5 as 5.
		Imgproc.medianBlur(gray, smooth, blurSize | 1);
		Core.compare(smooth, new Scalar(lightLevel), mask, Core.CMP_LT);
		out.setTo(new Scalar(midTone), mask);
		// Dark is applied after mid, so pixels below both levels end dark. This holds when
		// darkLevel is at or below lightLevel.
		Core.compare(smooth, new Scalar(darkLevel), mask, Core.CMP_LT);
		out.setTo(new Scalar(darkTone), mask);
		Imgproc.Canny(smooth, edges, cannyLow, cannyHigh);
		// For example, edgeSize 6 gives a 4x4 ellipse.
		Mat element = Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(edgeSize / 2 + 1, edgeSize / 2 + 1));
		// Copied into the caller's kernel, so the temporary element can be released at once.
		element.copyTo(kernel);
		element.release();
		Imgproc.dilate(edges, edges, kernel);
		out.setTo(new Scalar(0), edges);
	}
}
