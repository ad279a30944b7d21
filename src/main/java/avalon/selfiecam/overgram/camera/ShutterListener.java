/*
 * A camera shutter callback that holds the camera activity but takes no action when the shutter
 * fires.
 */
package avalon.selfiecam.overgram.camera;

import android.hardware.Camera;

class ShutterListener implements Camera.ShutterCallback {
    final DCCameraActivity activity;

    ShutterListener(DCCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShutter() {}
}
