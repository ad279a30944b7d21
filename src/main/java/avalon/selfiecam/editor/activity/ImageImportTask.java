/*
 * Copies a picked image from its content URI into input_hd.png under StorageUtils.basePath on a
 * background thread. Once that is done, the UI thread starts DCCropActivity. doInBackground and
 * onPostExecute only delegate to importImage and openCropScreen.
 */
package avalon.selfiecam.editor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import avalon.selfiecam.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class ImageImportTask extends AsyncTask<Void, Integer, Boolean> {

	final DCFrontPageActivity activity;

	Uri imageUri;

	public ImageImportTask(DCFrontPageActivity activity, Uri imageUri) {
		super();
		this.activity = activity;
		this.imageUri = imageUri;
	}

	protected Boolean importImage(Void... arg0) {
		try {
			FileInputStream inputStream = null;
			// The cast expects a FileInputStream from the resolver; any other stream type throws,
			// and the empty catch swallows it.
			inputStream = (FileInputStream) this.activity.getApplicationContext()
					.getContentResolver().openInputStream(imageUri);
			File outImg = new File(StorageUtils.basePath
					+ "input_hd.png");
			// An existing file is deleted and recreated before the output stream writes the new
			// image.
			if (outImg.exists()) {
				outImg.delete();
				outImg.createNewFile();
			}
			FileOutputStream outputStream = new FileOutputStream(outImg);
			StorageUtils.copyStream(inputStream, outputStream);
		} catch (Exception ignored) {
		}

		// openCropScreen does not read this result, so the crop screen opens after every import
		// attempt, whether the copy worked or not.
		return true;
	}

	protected void openCropScreen(Boolean result) {
		super.onPostExecute(result);

		Intent cropIntent = new Intent(activity.getApplicationContext(),
				DCCropActivity.class);
		activity.startActivity(cropIntent);

	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		return importImage(arg0);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		openCropScreen(result);
	}
}
