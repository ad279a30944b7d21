package avalon.selfiecam.overgram.camera;

import android.view.animation.Animation;

/**
 *
 * Implementation of {@link Animation.AnimationListener}
 * to remove the Shape Container from the screen using animation
 *
 *
 */
class ShapeCategoryAnimationListener implements Animation.AnimationListener {

  /** Controller Activity */
  final DCCameraActivity activity;

  /**
   * Constructor
   * @param activity
   *
   */
  ShapeCategoryAnimationListener(DCCameraActivity activity) {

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
   * Removes the tagged fragment, if present, once the hide animation has ended. The cast means any
   * other fragment type under this tag throws, and that exception is printed.
   */
  @Override
  public void onAnimationEnd(Animation animation) {

    try {

      // Remove Shape Category Fragement, if any
      // and remove the Container
      if (activity.getFragmentManager().
          findFragmentByTag("ShapeCategoryCamera") != null) {

        activity.getFragmentManager().beginTransaction().remove
        ((ShapeCategoryFragment) activity.getFragmentManager().findFragmentByTag("ShapeCategoryCamera")).commit();
      }
      if (activity.shapeContainer != null) {

        activity.shapeContainer.removeAllViews();
      }

    } catch (Exception e) {

      e.printStackTrace();
    }
  }
}
