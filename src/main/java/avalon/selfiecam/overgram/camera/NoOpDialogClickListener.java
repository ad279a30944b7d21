package avalon.selfiecam.overgram.camera;

import android.content.DialogInterface;

/**
 * Implementation of {@link DialogInterface.OnClickListener} without
 * performing any function
 *
 *
 */
class NoOpDialogClickListener implements DialogInterface.OnClickListener {

  /** Controller Activity */
  final DCCameraActivity activity;

  /**
   * Constructor
   * @param activity
   *
   */
  NoOpDialogClickListener(DCCameraActivity activity) {

    this.activity = activity;
  }

  /**
   * Lets a dialog button simply dismiss the dialog.
   */
  @Override
  public void onClick(DialogInterface arg0, int arg1) {

    // Do nothing
  }
}
