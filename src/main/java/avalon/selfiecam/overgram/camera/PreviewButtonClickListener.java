/*
 * On a click, toggles the PREVIEW_ON preference, which defaults to true. The new value is saved,
 * copied to previewOn and shown on the preview checkbox. SavePictureTask reads previewOn to decide
 * whether a saved photo opens in DCPreviewActivity or is only media-scanned.
 */
package avalon.selfiecam.overgram.camera;

import android.util.Log;
import android.view.View;

class PreviewButtonClickListener implements View.OnClickListener {
    final SettingsPanelToggleListener owner;


    PreviewButtonClickListener(SettingsPanelToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.activity.previewCheckBox != null) {
            // Set before setChecked so PreviewCheckedChangeListener absorbs the echo. It stays set
            // when sharedPrefs is null, so the next genuine change is skipped once.
            owner.activity.ignorePreviewChange = true;
            if (owner.activity.sharedPrefs != null) {
                // With no stored PREVIEW_ON entry the value reads as true, so the first click
                // turns preview off.
                owner.activity.previewOn = owner.activity.sharedPrefs.getBoolean("PREVIEW_ON", true);
                if (owner.activity.previewOn) {
                    Log.i("CameraActivity", " preview value  " + owner.activity.previewOn);
                    owner.activity.prefsEditor.putBoolean("PREVIEW_ON", false).apply();
                    owner.activity.previewOn = false;
                    owner.activity.previewCheckBox.setChecked(false);

                } else {
                    Log.i("CameraActivity", " preview value in else  " + owner.activity.previewOn);
                    owner.activity.prefsEditor.putBoolean("PREVIEW_ON", true).apply();
                    owner.activity.previewOn = true;
                    owner.activity.previewCheckBox.setChecked(true);
                }
            }
        }
    }
};
