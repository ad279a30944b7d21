/*
 * Saves the shape blur image on a worker thread behind a progress dialog that cannot be cancelled,
 * then shows a toast saying whether the save worked.
 */
package avalon.selfiecam.editor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

public class ShapeBlurSaveTask extends AsyncTask<Void, Void, Void> {

	ProgressDialog dialog;
	final DCShapeBlurActivity activity;
	/**
	 * Result of saveImage; set on the worker thread and read in onPostExecute.
	 */
	boolean saved;

	public ShapeBlurSaveTask(DCShapeBlurActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	protected Void saveInBackground(Void... arg0) {
		// Saves on the worker thread; saveImage catches its failures and reports them by its result.
		saved = activity.saveImage();
		return null;

	}

	protected void showSavedMessage(Void result) {
		dialog.dismiss();
		Toast.makeText(activity.getApplicationContext(), saved ? "Photo Saved." : "Photo Not Saved.", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return saveInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showSavedMessage(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// AsyncTask runs this before doInBackground, so dialog is set by the time showSavedMessage
		// dismisses it.
		dialog = ProgressDialog.show(activity, "", "Photo Saving...", true,
				false);
	}
}
