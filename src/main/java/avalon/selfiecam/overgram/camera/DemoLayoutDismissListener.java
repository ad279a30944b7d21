package avalon.selfiecam.overgram.camera;

import android.view.View;

/**
 * Implementation of {@link View.OnClickListener}
 * to dismiss Camera Demo layout
 *
 */
class DemoLayoutDismissListener implements View.OnClickListener {

  /** Controller Activity */
  final DCCameraActivity activity;

  /**
   * Constructor
   * @param activity
   */
  DemoLayoutDismissListener(DCCameraActivity activity) {

    this.activity = activity;
  }

  /**
   * The flag defaults to true, so the demo layout is removed only on the first click ever. Later
   * clicks do nothing once false is saved.
   */
  @Override
  public void onClick(View v) {

    // Show Demo Layout only for the first time
    if (activity.sharedPrefs.getBoolean("showDemolayout", true)) {

      // Dismiss Demo Layout
      activity.demoLayout.setClickable(false);
      activity.demoLayout.setEnabled(false);
      activity.mainParent.removeView(activity.demoLayout);

      // Do not show Demo Layout onwards
      activity.prefsEditor.putBoolean("showDemolayout", false);
      activity.prefsEditor.apply();
    }

  }
}
