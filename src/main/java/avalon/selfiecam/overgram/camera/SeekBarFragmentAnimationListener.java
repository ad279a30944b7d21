package avalon.selfiecam.overgram.camera;

import android.view.animation.Animation;

/**
 * Implementation of {@link Animation.AnimationListener}
 * to remove the Seekbar container from the screen using animation
 *
 *
 */
class SeekBarFragmentAnimationListener implements Animation.AnimationListener {

  /** Controller Activity */
  final DCCameraActivity activity;

  /**
   * Constructor
   * @param activity
   *
   */
  SeekBarFragmentAnimationListener(DCCameraActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation) {

    // Do nothing
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

    // Do nothing
  }

  /**
   * seekPanelReady is set to true on both the success and the failure path, so no exception can
   * leave it unset.
   */
  @Override
  public void onAnimationEnd(Animation animation) {

    try {

      // Remove SeekBarFragment if present
      // along with its container
      if (activity.getFragmentManager().
          findFragmentByTag("SeekBarFragmentCamera") != null) {

        activity.getFragmentManager().beginTransaction().
        remove(activity.getFragmentManager().
            findFragmentByTag("SeekBarFragmentCamera")).commit();
      }
      if (activity.seekBarContainer != null) {

        activity.seekBarContainer.removeAllViews();
      }

      activity.seekPanelReady = true;

    }  catch (Exception e) {

      activity.seekPanelReady = true;
      e.printStackTrace();
    }
  }
}
