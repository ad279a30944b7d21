package avalon.selfiecam.overgram.camera;

import android.util.Log;
import android.view.View;

import avalon.selfiecam.dslrselficamera.R;

/**
 *
 * Implementation of {@link View.OnClickListener}
 * to cycle through the four filter modes
 *
 *
 */
class FilterModeClickListener implements View.OnClickListener {

  /** Controller Activity */
  final DCCameraActivity activity;

  /**
   * Constructor
   * @param activity
   *
   */
  FilterModeClickListener(DCCameraActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    // Change the mode index to toggle mode
    activity.modeIndex++;

    // Cycle through modes 1 to 4
    activity.modeIndex %= 4;

    // Assign current mode
    activity.filterMode = activity.modeIndex + 1;

    // Change mode button drawable accordingly
    if (activity.filterMode == 1)

      activity.modeButton.setImageResource(R.drawable.mode1);
    else if (activity.filterMode == 2)

      activity.modeButton.setImageResource(R.drawable.mode2);
    else if (activity.filterMode == 3)

      activity.modeButton.setImageResource(R.drawable.mode3);
    else if (activity.filterMode == 4)

      activity.modeButton.setImageResource(R.drawable.mode4);

    // Log Current Mode
    Log.i("CameraActivity", "value of mode " + activity.filterMode);
  }
}
