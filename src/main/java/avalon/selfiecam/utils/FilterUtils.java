package avalon.selfiecam.utils;

import avalon.selfiecam.filters.core.FilterItem;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Helpers the filters share for camera frames and colour values.
 */
public class FilterUtils {

	/**
	 * A live frame comes as a Mat or as the camera's raw NV21 bytes of frameWidth x frameHeight;
	 * the bytes are wrapped in a one-channel Mat of 1.5 times the rows, so the filter gets a Mat
	 * either way.
	 */
	public static Object prepareFrame(FilterItem settings, int width, int height, int frameWidth, int frameHeight, Object frame) {
		if (frame instanceof byte[]) {
			// NV21 is a full Y plane followed by a half-height VU plane: a 640x480 frame becomes
			// 720 rows of 640 bytes.
			Mat yuv = new Mat(frameHeight + frameHeight / 2, frameWidth, CvType.CV_8UC1);
			yuv.put(0, 0, (byte[]) frame);
			return yuv;
		}
		return frame;
	}

	public static int clampColor(int value) {
		// For example, -12 gives 0 and 300 gives 255.
		return Math.max(0, Math.min(255, value));
	}
}
