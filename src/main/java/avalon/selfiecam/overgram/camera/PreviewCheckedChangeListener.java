/*
 * Responds to the preview checkbox changing state by inverting the stored PREVIEW_ON preference. A
 * change triggered by PreviewButtonClickListener is skipped once through ignorePreviewChange.
 * Otherwise the stored value (default true) is flipped, saved with apply, and mirrored in
 * previewOn and on the checkbox.
 */
package avalon.selfiecam.overgram.camera;

import android.util.Log;
import android.widget.CompoundButton;

class PreviewCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanelToggleListener owner;

    PreviewCheckedChangeListener(SettingsPanelToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Log.i("CameraActivity", "ONchecked change call hua preview ka" + isChecked);
        // This branch only clears the flag for the echo caused by the click listener's setChecked
        // call, so the preference is not flipped twice.
        if (owner.activity.ignorePreviewChange) {
            owner.activity.ignorePreviewChange = false;
        } else {
            owner.activity.ignorePreviewChange = false;
            if (owner.activity.sharedPrefs != null) {
                    // The stored value, not isChecked, decides the result. For example, stored
                    // true leads to saving false, previewOn false and the box set unchecked.
                    owner.activity.previewOn = owner.activity.sharedPrefs.getBoolean("PREVIEW_ON", true);
                    if (owner.activity.previewOn) {
                        Log.i("CameraActivity", " preview value in onCheckChanegd  " + owner.activity.previewOn);
                    owner.activity.prefsEditor.putBoolean("PREVIEW_ON", false).apply();
                    owner.activity.previewOn = false;
                    // If the box already shows this state, setChecked raises no further change and
                    // this listener is not re-entered.
                    owner.activity.previewCheckBox.setChecked(false);
                } else {
                        Log.i("CameraActivity", " preview value in else onCheckChanegd  " + owner.activity.previewOn);
                    owner.activity.prefsEditor.putBoolean("PREVIEW_ON", true).apply();
                    owner.activity.previewOn = true;
                    owner.activity.previewCheckBox.setChecked(true);
                }
                }
            }
        }

}
