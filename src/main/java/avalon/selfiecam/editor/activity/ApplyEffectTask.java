/*
 * Runs one edit step on the shape overlay on a worker thread, then updates the editor's state on
 * the UI thread. The constructor takes a filter name and a mode: "revert", "execute", "apply" or
 * the activity's applyTag. onPreExecute disables the save, filter and apply controls and shows a
 * busy dialog, except when the name is "filter", which it turns into null. doInBackground hands
 * off to processInBackground, which renders or saves through adsHelper, filterRenderer and
 * shapeOverlay. onPostExecute hands off to handleResult, which dismisses the dialog, opens or
 * reports the saved image, and resets the tool values.
 */
package avalon.selfiecam.editor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import avalon.selfiecam.dialog.BusyDialog;
import avalon.selfiecam.activity.DCPreviewActivity;
import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.utils.StorageUtils;

public class ApplyEffectTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Effect file name that execute mode appends to StorageUtils.basePath; null or "filter" means
	 * no named effect, and handleResult clears it after a revert or applyTag run.
	 */
	String filterName;
	/**
	 * One of "revert", "execute", "apply" or activity.applyTag; both phases call equals on it, so
	 * it must not be null.
	 */
	String mode;
	final DCMainActivity activity;

	public ApplyEffectTask(DCMainActivity activity, String fName, String type) {
		super();
		this.activity = activity;
		filterName = fName;
		mode = type;
		// A "filter" name gets no dialog here, and onPreExecute also skips the dialog for it.
		if (filterName != null && !filterName.equals("filter"))
			activity.progressDialog = new BusyDialog(activity);
	}

	/**
	 * Runs on the worker thread and does nothing without shapeOverlay; any exception is printed
	 * and swallowed, so handleResult still runs and re-enables the controls.
	 */
	protected Void processInBackground(Void... params) {
		try {
			if (activity.shapeOverlay != null) {
				// Revert clears the overlay's type, blur and inversion before redrawing
				// with "no effect".
				if (mode.equals("revert")) {
					activity.shapeOverlay.setType(-1);
					activity.shapeOverlay.currentFilterName = null;
					activity.shapeOverlay.fillInverted = false;
					activity.shapeOverlay.applyEffect(null, "no effect",
							StorageUtils.basePath);
				} else if (filterName != null) {
					Bitmap temp;
					Bitmap bitmap;
					if (mode.equals("execute")) {
						// Builds the full path from basePath plus filterName, renders that effect
						// and hands the bitmap to the overlay under currentEffectName.
						bitmap = activity.adsHelper.renderEffect(-1, null, (new StringBuilder(String.valueOf(StorageUtils.basePath))).append(filterName).toString(), activity.getApplicationContext(), null, "execute");
						activity.shapeOverlay.applyEffect(bitmap, activity.currentEffectName, StorageUtils.basePath);
					} else if (mode.equals("apply")) {
						// Renders in "apply" mode, but the result is only logged; the saved file
						// comes from filterRenderer's bitmap.
						temp = activity.adsHelper.renderEffect(-1, null,
								null, activity.getApplicationContext(), null,
								"apply");
						if (temp != null)
							Log.i("MainActivity",
									"+++++++++++temp!=null  save  1 ");
						if (temp == null)
							Log.i("MainActivity",
									"-----------temp==null  save 1 ");
						// saveBitmap's return value becomes pendingPath, which handleResult uses
						// to open the preview, or to report an error when it is null.
						activity.pendingPath = activity.shapeOverlay.saveBitmap(activity.filterRenderer.getBitmap());
						// Counts saves in preferences, e.g. a stored 3 becomes 4; skipped when
						// there is no editor.
						if (activity.prefsEditor != null)
							activity.prefsEditor
									.putInt("SAVE_COUNT",
											activity.prefs.getInt(
													"SAVE_COUNT", 0) + 1)
									.apply();
					} else if (mode.equals(activity.applyTag)) {
						// Bakes the rendered result into the overlay's bitmap, then resets the
						// overlay's type, filter name and inversion and redraws with "no effect",
						// the same as revert.
						temp = activity.adsHelper.renderEffect(-1, null,
								null, activity.getApplicationContext(),
								null, "apply");
						activity.pendingPath = activity.shapeOverlay.applyBitmap(temp);
						activity.shapeOverlay.setType(-1);
						activity.shapeOverlay.currentFilterName = null;
						activity.shapeOverlay.fillInverted = false;
						activity.shapeOverlay.applyEffect(null,
								"no effect", StorageUtils.basePath);
					}
				} else if (filterName == null
						&& activity.currentEffectName.equals(activity.noEffectLabel)) {
					// No filter name and the no-effect label selected: execute redraws with
					// filterRenderer's bitmap and falls back to a null bitmap if that throws.
					if (mode.equals("execute")) {
						try {
							activity.shapeOverlay.applyEffect(activity.filterRenderer.getBitmap(), "no effect",
									StorageUtils.basePath);
						} catch (Exception e) {
							activity.shapeOverlay.applyEffect(
									null, "no effect", StorageUtils.basePath);
						}
					} else if (mode.equals("apply")) {
						activity.pendingPath = activity.shapeOverlay
								.saveBitmap(activity.filterRenderer.getBitmap());
						if (activity.prefsEditor != null)
							activity.prefsEditor
									.putInt("SAVE_COUNT",
											activity.prefs.getInt(
													"SAVE_COUNT", 0) + 1)
									.apply();
					} else if (mode.equals(activity.applyTag)) {
						// With no effect nothing was rendered, so a null bitmap is applied before
						// the overlay is reset.
						Bitmap temp = null;
						activity.pendingPath = activity.shapeOverlay
								.applyBitmap(temp);
						activity.shapeOverlay.setType(-1);
						activity.shapeOverlay.currentFilterName = null;
						activity.shapeOverlay.fillInverted = false;
						activity.shapeOverlay.applyEffect(null, "no effect",
								StorageUtils.basePath);
					}
				} else if (filterName == null) {
					if (mode.equals("execute")) {
						activity.shapeOverlay.applyEffect(activity.filterRenderer.getBitmap(), "no effect",
								StorageUtils.basePath);
					}
				} else if (mode.equals("apply")) {
					activity.pendingPath = activity.shapeOverlay
							.saveBitmap(activity.filterRenderer.getBitmap());
					if (activity.prefsEditor != null)
						activity.prefsEditor
								.putInt("SAVE_COUNT",
										activity.prefs.getInt(
												"SAVE_COUNT", 0) + 1)
								.apply();
				} else if (mode.equals(activity.applyTag)) {
					Bitmap temp = null;
					if (filterName != null) {
						temp = activity.adsHelper.renderEffect(-1,
								null, null,
								activity.getApplicationContext(), null,
								"apply");
					}
					activity.pendingPath = activity.shapeOverlay
							.applyBitmap(temp);
					activity.shapeOverlay.setType(-1);
					activity.shapeOverlay.currentFilterName = null;
					activity.shapeOverlay.fillInverted = false;
					activity.shapeOverlay.applyEffect(null, "no effect",
							StorageUtils.basePath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs on the UI thread after the background work.
	 */
	protected void handleResult(Void result) {
		super.onPostExecute(result);
		if (result != null && result.equals("hdException")) {
			Toast.makeText(activity.getApplicationContext(),
					"Exception calling execute on master : ", Toast.LENGTH_LONG).show();
		}
		try {
			// Dismisses whichever dialog the constructor or onPreExecute left on the activity.
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			if (mode.equals("apply")) {
				if (activity.pendingPath != null) {
					// When saving for sharing, pendingPath goes to the preview screen as the
					// "imageAddress" extra, is cleared along with isSaving, and this activity
					// finishes; otherwise the image stays here and a toast confirms it.
					if (activity.isSaving) {
						Intent shareIntent = new Intent(
								activity.getApplicationContext(),
								DCPreviewActivity.class);
						shareIntent.putExtra("imageAddress",
								activity.pendingPath);
						activity.startActivity(shareIntent);
						activity.pendingPath = null;
						activity.isSaving = false;
						activity.showRateUsDialog();
						activity.finish();
					} else {
						activity.showRateUsDialog();
						Toast.makeText(activity.getApplicationContext(),
								"Image saved to Gallery", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (activity.pendingPath == null
						&& !activity.isPaidEffect)
					Toast.makeText(activity.getApplicationContext(),
							"Some error occured while saving",
							Toast.LENGTH_SHORT).show();
			} else if (mode.equals("revert") || mode.equals(activity.applyTag)) {
				Log.i("MainActivity", "do in bg, apply 4");
				if (activity.revertButton != null)
					activity.revertButton.setImageResource(R.drawable.revert);
				if (activity.blurButton != null)
					activity.blurButton.setImageResource(R.drawable.blur_mode);
				activity.revertClicked = false;
				// -1000 marks each tool value as unset: stroke alpha and width, shape size, glow,
				// color overlay, both blur values and both seek bar slots.
				activity.strokeAlphaValue = -1000;
				activity.strokeWidthValue = -1000;
				activity.shapeSizeValue = -1000;
				activity.glowAmountValue = -1000;
				activity.colorOverlayValue = -1000;
				activity.blurAmount = -1000;
				activity.blurSecondValue = -1000;
				activity.seekBarValues[0] = -1000;
				activity.seekBarValues[1] = -1000;
				activity.currentEffectName = "no effect";
				activity.saveEnabled = true;
				activity.applyEnabled = false;
				activity.filterEnabled = true;
				activity.blurReady = true;
				// Clearing filterName here affects only this task instance.
				filterName = null;
				activity.pendingApplyTag = null;
				activity.currentCategory = null;
				activity.autoBlurEnabled = true;
				activity.isPaidEffect = false;
				activity.blurInverted = false;
				activity.currentTag = null;
			}
			// Runs after every mode, so save, filter and apply all end up enabled, even after the
			// reset above.
			activity.filterEnabled = true;
			activity.saveEnabled = true;
			activity.applyEnabled = true;
		} catch (Exception e) {
			// On failure the controls are re-enabled, isSaving is cleared and the pending path is
			// dropped.
			activity.saveEnabled = true;
			activity.filterEnabled = true;
			activity.applyEnabled = true;
			activity.isSaving = false;
			activity.pendingPath = null;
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
			// The "filter" name marks a run without a dialog; it becomes null so
			// processInBackground takes its null-name branches.
			if (filterName != null && filterName.equals("filter")) {
				filterName = null;
			} else {
				activity.saveEnabled = false;
				activity.filterEnabled = false;
				activity.applyEnabled = false;
				// A fresh dialog replaces the one from the constructor; it is sized to the screen
				// dimensions and cannot be cancelled, so the controls stay blocked until
				// handleResult dismisses it.
				activity.progressDialog = new BusyDialog(activity);
				activity.progressDialog.setIndeterminate(true);
				activity.progressDialog.setSize(activity.screenWidth, activity.screenHeight);
				activity.progressDialog.setCancelable(false);
				activity.progressDialog.setCanceledOnTouchOutside(false);
				activity.progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
