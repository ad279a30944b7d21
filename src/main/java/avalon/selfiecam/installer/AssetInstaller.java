package avalon.selfiecam.installer;

import android.content.Context;
import android.content.res.AssetManager;

import avalon.selfiecam.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies an asset folder, with its subfolders, into a directory on storage: the folder's contents
 * land directly in the destination.
 */
public class AssetInstaller {

	/**
	 * The context is not kept.
	 */
	public AssetInstaller(Context context) {
	}

	/** Copies assets folder dir into dest (a path ending in "/"); false if any file fails. */
	public boolean install(AssetManager assets, String dir, String dest) {
		try {
			copyFolder(assets, dir, new File(dest));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void copyFolder(AssetManager assets, String dir, File dest) throws IOException {
		// An existing directory is reused, and files already in it with the same name are
		// overwritten.
		if (!dest.isDirectory() && !dest.mkdirs()) {
			throw new IOException("Cannot create " + dest);
		}
		for (String name : assets.list(dir)) {
			String path = dir + "/" + name;
			String[] children = assets.list(path);
			// An entry that lists no children is copied as a file.
			if (children != null && children.length > 0) {
				copyFolder(assets, path, new File(dest, name));
			} else {
				FileOutputStream out = new FileOutputStream(new File(dest, name));
				// copyStream closes both streams, even when copying throws.
				StorageUtils.copyStream(assets.open(path), out);
			}
		}
	}
}
