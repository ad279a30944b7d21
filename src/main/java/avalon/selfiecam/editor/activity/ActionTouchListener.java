/*
 * Touch handler for the front page's settings button: it tints the button with SelectedColor while
 * pressed, then sets it back to black on release and opens the activity's popup menu anchored to
 * that button.
 */
package avalon.selfiecam.editor.activity;

import android.view.MotionEvent;
import android.view.View;

import avalon.selfiecam.dslrselficamera.R;

class ActionTouchListener implements View.OnTouchListener {

	final DCFrontPageActivity activity;

	ActionTouchListener(DCFrontPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.activity.settingButton
					.setColorFilter(this.activity.getResources().getColor(
							R.color.SelectedColor));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.activity.settingButton.setColorFilter(this.activity
					.getResources().getColor(R.color.black));
			this.activity.showPopupMenu(this.activity.settingButton);
		}
		// Returning true consumes ACTION_DOWN, which the view needs in order to deliver the
		// ACTION_UP that opens the menu.
		return true;
	}
}
