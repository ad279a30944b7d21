/*
 * Touch handler for the front page's shapeBlurButton: pressing tints it with SelectedColor, and
 * releasing resets the filter to opaque white and starts DCShapeBlurActivity.
 */
package avalon.selfiecam.editor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import avalon.selfiecam.dslrselficamera.R;

class ShapeBlurTouchListener implements View.OnTouchListener {

	final DCFrontPageActivity activity;

	ShapeBlurTouchListener(DCFrontPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.activity.shapeBlurButton.setColorFilter(this.activity
					.getResources().getColor(R.color.SelectedColor));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.activity.shapeBlurButton.setColorFilter(Color.argb(255, 255,
					255, 255));
			Intent i = new Intent(this.activity.getApplicationContext(),
					DCShapeBlurActivity.class);
			this.activity.startActivity(i);
		}
		// Returning true for every action keeps the press and the release on this view, so the
		// launch on ACTION_UP happens.
		return true;
	}
}
