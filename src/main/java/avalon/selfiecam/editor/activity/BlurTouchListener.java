/*
 * Touch handler for the photo blur button: it tints the button with SelectedColor on press, then
 * on release resets the filter to opaque white and starts DCBlurActivity.
 */
package avalon.selfiecam.editor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import avalon.selfiecam.dslrselficamera.R;

class BlurTouchListener implements View.OnTouchListener {

	final DCFrontPageActivity activity;

	BlurTouchListener(DCFrontPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.activity.photoBlurButton.setColorFilter(this.activity
					.getResources().getColor(R.color.SelectedColor));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.activity.photoBlurButton.setColorFilter(Color.argb(255, 255,
					255, 255));
			Intent i = new Intent(this.activity.getApplicationContext(),
					DCBlurActivity.class);
			this.activity.startActivity(i);
		}
		// Consuming every event keeps ACTION_UP coming after ACTION_DOWN, and other actions such
		// as ACTION_MOVE leave the tint as it is.
		return true;
	}
}
