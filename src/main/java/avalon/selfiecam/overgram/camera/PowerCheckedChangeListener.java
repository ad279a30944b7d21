/*
 * Responds to the power checkbox changing state by toggling the stored POWER_BUTTON_ON preference.
 * It skips once when PowerButtonClickListener has raised ignorePowerChange. Otherwise it inverts
 * the stored value (default true), saves it with apply and mirrors it in powerOn and on the
 * checkbox.
 */
package avalon.selfiecam.overgram.camera;

import android.util.Log;
import android.widget.CompoundButton;

class PowerCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanelToggleListener owner;

    PowerCheckedChangeListener(SettingsPanelToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Log.i("CameraActivity", "ONchecked change call hua powerSwitch ka" + isChecked);
        // A change that comes from the click listener's own setChecked call only clears the flag,
        // so that action is not toggled twice.
        if (owner.activity.ignorePowerChange) {
            owner.activity.ignorePowerChange = false;
        } else {
            owner.activity.ignorePowerChange = false;
            if (owner.activity.sharedPrefs != null) {
                // The preference is read fresh rather than trusting isChecked or powerOn. The
                // saved value is therefore always the opposite of what was stored before this
                // call.
                owner.activity.powerOn = owner.activity.sharedPrefs.getBoolean("POWER_BUTTON_ON", true);
                if (owner.activity.powerOn) {
                    Log.i("CameraActivity", " power value  " + owner.activity.powerOn);
                    owner.activity.prefsEditor.putBoolean("POWER_BUTTON_ON", false).apply();
                    owner.activity.powerOn = false;
                    // The box may already show false after a user tap, and then setChecked does
                    // not fire another change.
                    owner.activity.powerCheckBox.setChecked(false);
                } else {
                    Log.i("CameraActivity", " power value in else  " + owner.activity.previewOn);
                    owner.activity.prefsEditor.putBoolean("POWER_BUTTON_ON", true).apply();
                    owner.activity.powerOn = true;
                    owner.activity.powerCheckBox.setChecked(true);
                }
            }
        }
    }
}
