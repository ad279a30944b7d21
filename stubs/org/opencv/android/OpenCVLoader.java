// Replacement for OpenCV's Android-only org.opencv.android.OpenCVLoader: initDebug loads
// openpnp OpenCV's native library for this machine.
package org.opencv.android;

public class OpenCVLoader {

	public static boolean initDebug() {
		try {
			nu.pattern.OpenCV.loadLocally();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
