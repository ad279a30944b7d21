/*
 * When an animation ends, removes the "ShapeCategory" fragment if it is present and clears the
 * shape container; errors are printed and ignored.
 */
package avalon.selfiecam.editor.activity;

import android.view.animation.Animation;

class ShapeCategoryRemoveListener implements Animation.AnimationListener {
    final DCMainActivity activity;

    ShapeCategoryRemoveListener(DCMainActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation arg0) {
        try {
            // The commit is asynchronous, so the fragment leaves on a later pass while the
            // container's views are removed right away.
            if (this.activity.getFragmentManager().findFragmentByTag("ShapeCategory") != null) {
                this.activity.getFragmentManager().beginTransaction().remove(this.activity.getFragmentManager().findFragmentByTag("ShapeCategory")).commit();
            }
            if (this.activity.shapeContainer != null) {
                this.activity.shapeContainer.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAnimationRepeat(Animation arg0) {
    }

    public void onAnimationStart(Animation arg0) {
    }
}
