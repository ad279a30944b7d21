package avalon.selfiecam.overgram.camera;

import android.view.View;

/**
 * Implementation of {@link View.OnClickListener} without performing any function
 *
 *
 */
class NoOpClickListener implements View.OnClickListener {

  /** Controller Activity */
  final DCCameraActivity activity;

  /**
   * Constructor
   * @param activity
   *
   */
  NoOpClickListener(DCCameraActivity activity) {

    this.activity = activity;
  }

  /**
   * Consumes clicks so they do not reach the views underneath.
   */
  @Override
  public void onClick(View arg0) {

    // Do nothing
  }
}
