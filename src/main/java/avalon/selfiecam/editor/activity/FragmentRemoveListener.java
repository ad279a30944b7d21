/*
 * Runs when an animation ends: it removes the seek bar fragment, or the filter fragment if there
 * is none, clears the fragment container, and re-enables filters and blur.
 */
package avalon.selfiecam.editor.activity;

import android.view.animation.Animation;

class FragmentRemoveListener implements Animation.AnimationListener {
    final DCMainActivity activity;

    FragmentRemoveListener(DCMainActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation arg0) {
        try {
            if (this.activity.getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
                this.activity.getFragmentManager().beginTransaction().remove(this.activity.getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
            } else if (this.activity.getFragmentManager().findFragmentByTag("FilterFragment") != null) {
                this.activity.getFragmentManager().beginTransaction().remove(this.activity.getFragmentManager().findFragmentByTag("FilterFragment")).commit();
            }
            if (this.activity.seekFragmentContainer != null) {
                this.activity.seekFragmentContainer.removeAllViews();
            }
            // These flags are set only when the removal succeeds; an exception skips them.
            this.activity.filterEnabled = true;
            this.activity.blurReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAnimationRepeat(Animation arg0) {
    }

    public void onAnimationStart(Animation arg0) {
    }
}
