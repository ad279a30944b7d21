/*
 * Copies the bundled assets once per install on a background thread, then reports the outcome to
 * DCFirstActivity on the UI thread. copyAssets installs the "root" assets into
 * StorageUtils.basePath and unzips installables.zip there, and finishCopy marks the activity
 * launched or closes it when copying failed. The two steps share state through the activity's
 * copyEnabled field and preference editor.
 */
package avalon.selfiecam.editor.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import avalon.selfiecam.installer.AssetInstaller;
import avalon.selfiecam.utils.StorageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataCopyTask extends AsyncTask<Void, Integer, Void> {

	final DCFirstActivity activity;

	public DataCopyTask(DCFirstActivity activity) {
		super();
		this.activity = activity;
	}

	protected Void copyAssets(Void... arg0) {
		try{
			// Once DATA_COPIED is set nothing is copied, and copyEnabled keeps whatever value the
			// activity already holds, which finishCopy then reads.
			if (!this.activity.prefs.getBoolean("DATA_COPIED", false)) {
				AssetInstaller installer = new AssetInstaller(
						this.activity.getApplicationContext());
				this.activity.copyEnabled = installer.install(
						this.activity.getAssets(), "root",
						StorageUtils.basePath);
				boolean unzipSuccess = this.activity.unzipFile(
						StorageUtils.basePath,
						"installables.zip");
				// Only a successful unzip sets DATA_COPIED, so a failed unzip repeats the whole
				// install on the next launch.
				if (unzipSuccess) /** Unzip Success */
				{
					this.activity.prefsEditor.putBoolean("DATA_COPIED", true)
							.apply();
					String date = null;
					try {
						date = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
								.format(new Date());
					} catch (Exception ignored) {
						ignored.printStackTrace();
					}
					// If formatting fails, the fallback "0-0-0" is stored so the preference always
					// gets a value.
					if (date == null) {
						date = "0-0-0";
					}
					this.activity.prefsEditor.putBoolean("showTutonLaunch", true)
							.apply();
					this.activity.prefsEditor.putString("Date of installation",
							date).apply();
				}
			}
		}catch (Exception e) {
			// Any failure ends the background step quietly, and onPostExecute still runs
			// finishCopy.
			e.printStackTrace();
		}
		
		return null;
	}

	protected void finishCopy(Void result) {
		super.onPostExecute(result);
		try {
			// launched is set even on failure; FrameAnimationRunnable waits for it before showing
			// the start button.
			this.activity.launched = true;
			if (!this.activity.copyEnabled) {
				Toast.makeText(this.activity.getApplicationContext(),
						"Unable to copy data,  maybe due to insufficient space", Toast.LENGTH_LONG).show();
				this.activity.finish();
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return copyAssets(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishCopy(result);
	}

	@Override
	protected void onPreExecute() {
	}

}
