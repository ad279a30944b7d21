/*
 * Touch handler for the front page's blurCamButton: pressing tints it with SelectedColor, and
 * releasing resets the filter to opaque white and starts DCMainActivity.
 */
package avalon.selfiecam.editor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import avalon.selfiecam.dslrselficamera.R;

class MainActivityTouchListener implements View.OnTouchListener {

	final DCFrontPageActivity activity;

	MainActivityTouchListener(DCFrontPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.activity.blurCamButton
					.setColorFilter(this.activity.getResources().getColor(
							R.color.SelectedColor));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.activity.blurCamButton.setColorFilter(Color.argb(255, 255,
					255, 255));
			Intent i = new Intent(this.activity.getApplicationContext(),
					DCMainActivity.class);
			this.activity.startActivity(i);
		}
		// Consuming ACTION_DOWN is what lets the later ACTION_UP reach this listener and start the
		// activity.
		return true;
	}
}
