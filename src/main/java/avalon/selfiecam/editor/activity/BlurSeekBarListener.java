/*
 * Updates the blur radius only when the user lets go of the seek bar, then reapplies the blur.
 */
package avalon.selfiecam.editor.activity;

import android.widget.SeekBar;

class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final DCShapeBlurActivity activity;

    BlurSeekBarListener(DCShapeBlurActivity activity) {
        this.activity = activity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress maps to radius at 0.05 per step, e.g. 40 gives 2.0.
        this.activity.blurRadius = (float) (((double) seekBar.getProgress()) * 0.05d);
        this.activity.applyBlurFilter();
    }
}
