/*
 * Loads the gallery's file list in the background while a progress dialog is shown, then binds the
 * result to the activity's grid. Data passes through the activity's imagePaths field instead of
 * the task result, which is always false.
 */
package avalon.selfiecam.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import avalon.adapter.GalleryAdapter;

public class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {
	final DCSave_Images_ShowActivity activity;

	public LoadImagesTask(DCSave_Images_ShowActivity activity) {
		super();
		this.activity = activity;
	}

	ProgressDialog progressDialog;
	@Override
	protected Boolean doInBackground(Void... voids) {

		// Runs on a worker thread; the field is read in onLoadFinished, which runs on the UI
		// thread after this returns.
		activity.imagePaths = activity.listImagePaths();
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		progressDialog = new ProgressDialog(activity,ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		onLoadFinished(success);
	}

	@SuppressLint("NewApi")
	protected void onLoadFinished(Boolean success) {

		super.onPostExecute(success);
		progressDialog.dismiss();
		try {
			if (activity.imagePaths != null && activity.imagePaths.size() >= 0) {
				activity.imageAdapter = new GalleryAdapter(activity,activity.imagePaths);
				activity.gridView.setAdapter(activity.imageAdapter);
				activity.gridView.setOnItemClickListener(new ItemClickListener(this));
			}
		} catch (Exception e) {
		}
	}

}
