/*
 * Flips the blur inversion flag, swaps the blur button icon to match, and redraws the overlay.
 */
package avalon.selfiecam.editor.activity;

import android.view.View;

import avalon.selfiecam.dslrselficamera.R;

class BlurModeToggleListener implements View.OnClickListener {
    final DCMainActivity activity;

    BlurModeToggleListener(DCMainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View arg0) {
        // Both branches refresh the overlay, so the new inversion shows at once.
        activity.blurInverted = !activity.blurInverted;
        if (activity.blurInverted) {
            activity.blurButton.setImageResource(R.drawable.blur_mode_invert);
            activity.shapeOverlay.refresh();
            return;
        }
        activity.blurButton.setImageResource(R.drawable.blur_mode);
        activity.shapeOverlay.refresh();
    }
}
