package avalon.selfiecam.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's one working directory under external storage, where the first launch unpacks its
 * data and the editor keeps input.png and input_hd.png. basePath and getBasePath name that
 * directory, ending in "/". Also copies streams and hands saved photos to the media scanner.
 */
public class StorageUtils {

	public static final String basePath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/.DSLRCamera-SelfieCamera/";

	static {
		// Created when the class loads, so the directory exists for every static user. A false
		// result from mkdirs is ignored.
		new File(basePath).mkdirs();
	}

	public static String getBasePath(Context context) {
		// Created again on each call, in case the directory was removed after class load.
		new File(basePath).mkdirs();
		return basePath;
	}

	/** Copies everything from in to out, then closes both. */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		// The callee takes ownership of both streams and always closes them, even when copying
		// throws.
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}

	/** Hands a saved photo to the media scanner, so the system gallery lists it. */
	public static void scanImage(String path, Context context) {
		// With null MIME types the scanner goes by the file extension. No completion callback is
		// used.
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
