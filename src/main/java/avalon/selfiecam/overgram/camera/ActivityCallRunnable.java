package avalon.selfiecam.overgram.camera;

/**
 *
 * Runnable to restart the camera
 *
 *
 */
class ActivityCallRunnable implements Runnable {

  /** Controller Activity */
  final DCCameraActivity activity;

  /**
   * Constructor
   * @param activity
   *
   */
  ActivityCallRunnable(DCCameraActivity activity) {

    this.activity = activity;
  }

  /**
   * Defers the call to restartCamera until this runnable is posted or run.
   */
  @Override
  public void run() {

    // Trigger restartCamera
    activity.restartCamera();
  }
}
