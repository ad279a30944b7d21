package avalon.selfiecam.utils;

import android.content.Context;

import avalon.selfiecam.error.AppException;

import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;

/**
 * Loads the editor's photo from the working directory as a BGR Mat.
 */
public class MatLoader {

	/**
	 * Level 3 (the save level) and above read the full-size input_hd.png, lower levels the
	 * working-size input.png. A missing or unreadable file throws AppException 1001.
	 */
	public static Mat load(int level, Context context) {
		String path = StorageUtils.getBasePath(context) + (level >= 3 ? "input_hd.png" : "input.png");
		Mat mat = Highgui.imread(path, Highgui.CV_LOAD_IMAGE_COLOR);
		// imread gives an empty Mat rather than null when the file is missing or cannot be
		// decoded, so this one check covers both cases.
		if (mat.empty()) {
			AppException e = new AppException();
			e.setErrorMessage("cannot read " + path);
			e.setErrorCode(1001);
			throw e;
		}
		return mat;
	}
}
