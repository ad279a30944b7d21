/*
 * Touch handler for the front page's dslrButton: pressing tints it with SelectedColor, and
 * releasing resets the filter to opaque white and starts DCCameraActivity from the camera package.
 */
package avalon.selfiecam.editor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.overgram.camera.DCCameraActivity;

class CameraTouchListener implements View.OnTouchListener {

	final DCFrontPageActivity activity;

	CameraTouchListener(DCFrontPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.activity.dslrButton
					.setColorFilter(this.activity.getResources().getColor(
							R.color.SelectedColor));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.activity.dslrButton.setColorFilter(Color.argb(255, 255, 255, 255));
			Intent i = new Intent(this.activity.getApplicationContext(),
					DCCameraActivity.class);
			this.activity.startActivity(i);
		}
		// True is returned for every action so the gesture stays with this view and the release
		// that launches the camera is delivered.
		return true;
	}
}
