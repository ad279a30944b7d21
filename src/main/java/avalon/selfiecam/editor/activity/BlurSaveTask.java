/*
 * Saves the blurred image off the main thread: onPreExecute shows a blocking progress dialog,
 * doInBackground calls the activity's saveImage and records its result in saved, and onPostExecute
 * dismisses the dialog and toasts success or failure.
 */
package avalon.selfiecam.editor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

public class BlurSaveTask extends AsyncTask<Void, Void, Void>
{
	
    public BlurSaveTask(DCBlurActivity blurActivity)
    {
        super();
        activity=blurActivity;
    }
	
	@SuppressLint("NewApi")
	protected Void saveInBackground(Void... params) {
			saved = activity.saveImage();
		return null;
	}
	
	protected void onSaveComplete(Void result) {
		progressDialog.dismiss();
		Toast.makeText(activity.getApplicationContext(), saved ? "Photo Saved." : "Photo Not Saved.",
		Toast.LENGTH_LONG).show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return saveInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onSaveComplete(result);
	}
	
	ProgressDialog progressDialog;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Indeterminate and not cancelable, so the user cannot dismiss it before the save
		// finishes.
		progressDialog = ProgressDialog.show(activity, "", "Photo Saving...",
		true, false);
	}
	final DCBlurActivity activity;
	boolean saved;
}
