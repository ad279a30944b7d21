/*
 * When an animation ends while the blur category is selected, turns off auto blur on the main
 * editor; the other callbacks do nothing.
 */
package avalon.selfiecam.editor.activity;

import android.view.animation.Animation;

class BlurAnimationListener implements Animation.AnimationListener {
    final SeekbarFragment owner;

    BlurAnimationListener(SeekbarFragment owner) {
        this.owner = owner;
    }

    public void onAnimationEnd(Animation arg0) {
        try {
            // Any failure, such as a null category or a host that is not a DCMainActivity, is
            // ignored.
            if (((DCMainActivity) this.owner.getActivity()).currentCategory.equals("blur")) {
                ((DCMainActivity) this.owner.getActivity()).autoBlurEnabled = false;
            }
        } catch (Exception e) {
        }
    }

    public void onAnimationRepeat(Animation arg0) {
    }

    public void onAnimationStart(Animation arg0) {
    }
}
