package avalon.selfiecam.overgram.camera;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * When the animation ends, clears firstBlurOpen on the host activity if the blur item is current.
 */
class BlurAnimationListener implements AnimationListener {

	final CameraSeekbarFragment customCamera;

	BlurAnimationListener(CameraSeekbarFragment returnCameraObject) {
		customCamera = returnCameraObject;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		try {
			// Any failure here is ignored, for example a detached fragment with no activity.
			if (((DCCameraActivity) customCamera.getActivity()).currentTag
					.equals("blur")) {
				((DCCameraActivity) customCamera.getActivity()).firstBlurOpen = false;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
