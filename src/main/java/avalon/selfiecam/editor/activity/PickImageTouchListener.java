/*
 * Touch handler for the photoEditButton: pressing tints it with SelectedColor, and releasing
 * resets it to opaque white and opens a content picker for any image type.
 */
package avalon.selfiecam.editor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import avalon.selfiecam.dslrselficamera.R;

class PickImageTouchListener implements View.OnTouchListener {

	final DCFrontPageActivity activity;

	PickImageTouchListener(DCFrontPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.activity.photoEditButton
					.setColorFilter(this.activity.getResources().getColor(
							R.color.SelectedColor));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.activity.photoEditButton.setColorFilter(Color.argb(255, 255,
					255, 255));
			Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			photoPickerIntent.setType("image/*");
			// The picked image comes back to the front page's onActivityResult under request code
			// 1, so that code must match what the activity checks.
			this.activity.startActivityForResult(photoPickerIntent,
					1);
		}
		return true;
	}

}
