/*
 * On touch release in the preview's delete half, deletes the preview file. Only if deletion
 * succeeds does it show a toast and finish the preview; every touch is consumed.
 */
package avalon.selfiecam.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class DeleteTouchListener implements View.OnTouchListener {
	final DCPreviewActivity activity;

	DeleteTouchListener(DCPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		
		try {
			if (event.getAction() == MotionEvent.ACTION_UP) {

				File imageFile = new File(activity.imagePath);
				if (imageFile.exists()) {
					boolean isDeleted = imageFile.delete();
					if(isDeleted){
						Toast.makeText(activity.getApplicationContext(), "Image deleted from Gallery", 300).show();
						activity.finish();
					}
				}
					
				}
			
		} catch (Exception e) {
		}

		// Returning true keeps this view receiving the gesture, so ACTION_UP arrives after
		// ACTION_DOWN.
		return true;
	}
}
