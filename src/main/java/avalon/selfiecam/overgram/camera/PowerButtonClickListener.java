/*
 * On a click, toggles the power-button setting. It reads POWER_BUTTON_ON from shared preferences
 * (default true), writes back the opposite value, copies it to powerOn and shows it on the power
 * checkbox.
 */
package avalon.selfiecam.overgram.camera;

import android.util.Log;
import android.view.View;

class PowerButtonClickListener implements View.OnClickListener {

    final SettingsPanelToggleListener owner;

    PowerButtonClickListener(SettingsPanelToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.activity.powerCheckBox != null) {
            // Raised before any setChecked so that PowerCheckedChangeListener ignores the echo. If
            // sharedPrefs is null, the flag stays raised and the next real checkbox change is
            // skipped once.
            owner.activity.ignorePowerChange = true;
            if (owner.activity.sharedPrefs != null) {
                // The stored preference decides the new value, not the current field. With no
                // stored entry the setting counts as on, so the first click writes false.
                owner.activity.powerOn = owner.activity.sharedPrefs.getBoolean("POWER_BUTTON_ON", true);
                if (owner.activity.powerOn) {
                    Log.i("CameraActivity", " power value  " + owner.activity.powerOn);
                    owner.activity.prefsEditor.putBoolean("POWER_BUTTON_ON", false).apply();
                    owner.activity.powerOn = false;
                    owner.activity.powerCheckBox.setChecked(false);

                } else{
                    Log.i("CameraActivity", " power value in else  " + owner.activity.previewOn);
                    owner.activity.prefsEditor.putBoolean("POWER_BUTTON_ON", true).apply();
                    owner.activity.powerOn = true;
                    owner.activity.powerCheckBox.setChecked(true);
                }
            }
        }
    }
};
