/*
 * Touch handler for the front page's albumButton: pressing tints it with SelectedColor, and
 * releasing resets the filter to opaque white and starts DCSave_Images_ShowActivity to show the
 * saved images.
 */
package avalon.selfiecam.editor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import avalon.selfiecam.activity.DCSave_Images_ShowActivity;
import avalon.selfiecam.dslrselficamera.R;

class ShowImagesTouchListener implements View.OnTouchListener {

	final DCFrontPageActivity activity;

	ShowImagesTouchListener(DCFrontPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.activity.albumButton
					.setColorFilter(this.activity.getResources().getColor(
							R.color.SelectedColor));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.activity.albumButton.setColorFilter(Color.argb(255, 255, 255,
					255));
			Intent i = new Intent(this.activity.getApplicationContext(),
					DCSave_Images_ShowActivity.class);
			this.activity.startActivity(i);
		}
		// Returning true on ACTION_DOWN keeps the gesture on this view, so the ACTION_UP that
		// opens the album is delivered.
		return true;
	}
}
