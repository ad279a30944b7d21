/*
 * Applies a blur effect with a level and an amount to the shape overlay on a worker thread, with a
 * busy dialog that cannot be cancelled shown meanwhile. blurReady is false from onPreExecute until
 * handleResult sets it back, and handleResult sets it even if dismissing the dialog throws.
 */
package avalon.selfiecam.editor.activity;

import android.os.AsyncTask;

import avalon.selfiecam.dialog.BusyDialog;

public class EffectRenderTask extends AsyncTask<Void, Void, Void> {

	int level;
	int amount;
	String effectName;
	final DCMainActivity activity;

	public EffectRenderTask(DCMainActivity activity, String effectName, int level,
			int amount) {
		super();
		this.activity = activity;
		this.effectName = effectName;
		this.level = level;
		this.amount = amount;
		// Created here so onPreExecute can configure and show it; it replaces any dialog the
		// activity held.
		activity.progressDialog = new BusyDialog(activity);
	}

	protected Void processInBackground(Void... arg0) {
		try {
			if (activity.shapeOverlay != null) {
				activity.shapeOverlay.applyBlurEffect(effectName, level, amount,
						null, false);
			}
		} catch (Exception e) {
			// Errors are only printed; handleResult still runs and restores blurReady.
			e.printStackTrace();
		}
		return null;

	}

	protected void handleResult(Void arg0) {
		super.onPostExecute(arg0);
		try {
			if (activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			activity.blurReady = true;
		} catch (Exception e) {
			activity.blurReady = true;
			e.printStackTrace();
		}
	}

	protected Void doInBackground(Void... params) {
		return processInBackground(params);
	}

	protected void onPostExecute(Void result) {
		handleResult(result);
	}

	protected void onPreExecute() {
		try {
			activity.blurReady = false;
			activity.progressDialog.setIndeterminate(true);
			activity.progressDialog.setSize(activity.screenWidth, activity.screenHeight);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.setCanceledOnTouchOutside(false);
			activity.progressDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
