/*
 * Runs the crop overlay's crop off the main thread while a full-screen busy dialog blocks the crop
 * screen. The constructor creates that dialog on the activity, onPreExecute disables apply and
 * shows it, doInBackground crops and clears the overlay, and onPostExecute dismisses the dialog,
 * re-enables apply, warns on failure and then opens the main activity.
 */
package avalon.selfiecam.editor.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import avalon.selfiecam.dialog.BusyDialog;
import avalon.selfiecam.error.AppException;
import avalon.selfiecam.dslrselficamera.R;

public class CropTask extends AsyncTask<Void,Void,Void>
{
	public CropTask(DCCropActivity cropActivity)
	{
		super();
		this.activity = cropActivity;
		activity.busyDialog = new BusyDialog(cropActivity);
	}

	protected Void cropInBackground(Void... params)
	{
		if(activity.cropOverlay!=null)
		{
		try {
			// cropImage returns a status string; the text "error" marks failure and is checked
			// later on the UI thread.
			result=activity.cropOverlay.cropImage();
			// The overlay is cleared only when cropImage did not throw.
			activity.cropOverlay.clear();
		} catch (AppException e) {
			e.printStackTrace();
		}
		
		}
		return null;
	}

	protected void onCropComplete(Void result) {
		super.onPostExecute(result);
		try 
		{
			if(activity.busyDialog != null)
			{
			
				if (activity.busyDialog.isShowing()) 
				{
					activity.busyDialog.dismiss();
				}
				activity.applyEnabled = true;
				if (activity.applyButton != null)
				{
				activity.applyButton.setImageResource(R.drawable.apply);
				}
			}
			// A null result (no overlay, or cropping threw) counts as an error too.
			if(this.result == null || this.result.equalsIgnoreCase("error"))
			{
				Toast.makeText(activity.getApplicationContext(), "ERROR!! Continuing Without Crop", Toast.LENGTH_LONG).show();
			}
			// Reached whether or not the crop worked, so on failure the user continues with the
			// uncropped image.
			activity.openMainActivity();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		return cropInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		onCropComplete(result);
	}

	@Override
	protected void onPreExecute()
	{
		try {
			
			activity.applyEnabled = false;
			activity.busyDialog.setFullScreen(true);
			activity.busyDialog.setSize(activity.screenWidth, activity.screenHeight);
			activity.busyDialog.setCancelable(false);
			activity.busyDialog.setCanceledOnTouchOutside(false);
			activity.busyDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	final DCCropActivity activity;
	String result=null;

}
