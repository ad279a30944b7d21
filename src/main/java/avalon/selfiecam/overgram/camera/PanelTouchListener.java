package avalon.selfiecam.overgram.camera;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Selects the matching colour-table entry when the touch is released; every touch is consumed.
 */
class PanelTouchListener implements OnTouchListener {

	final CameraSeekbarFragment customCamera;

	PanelTouchListener(CameraSeekbarFragment returnCameraObject) {
		customCamera = returnCameraObject;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		event.getAction();

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// view ids are offset by 136 from the table index
			customCamera.listener.onColorSelected(customCamera.colorTable[view.getId() - 136]);

		}
		return true;
	}
}
