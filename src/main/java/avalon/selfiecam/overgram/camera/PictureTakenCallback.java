package avalon.selfiecam.overgram.camera;

import android.hardware.Camera;

/**
 * Callback Class. Called when a picture has been taken via Camera
 *
 */

class PictureTakenCallback implements Camera.PictureCallback {

	/** Controller Activity */
	final DCCameraActivity activity;

	/**
	 * Constructor
	 *
	 * @param activity
	 *            Controller Activity
	 */
	PictureTakenCallback(DCCameraActivity activity) {

		this.activity = activity;
	}

	// Called on image capture
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

		// The JPEG is saved off the main thread. The preview must be restarted because capture
		// stops it.
		new SavePictureTask(activity).execute(data);
		// restart preview
		camera.startPreview();
	}
}
