/*
 * Forwards a click on the gallery's back image to the owning activity's back handling.
 */
package avalon.selfiecam.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final DCSave_Images_ShowActivity activity;

	BackClickListener(DCSave_Images_ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
