/*
 * Keeps the activity's exposure state in step with the exposure checkbox. A change caused by the
 * exposure toggle click is dropped once through the shared ignoreExposureChange flag. Any other
 * change flips exposureOn, sets the checkbox to match and refreshes the exposure controls.
 */
package avalon.selfiecam.overgram.camera;

import android.util.Log;
import android.widget.CompoundButton;

class ExposureCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanelToggleListener owner;

    ExposureCheckedChangeListener(SettingsPanelToggleListener owner) {
        this.owner = owner;
    }


    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Log.i("CameraActivity", "ONchecked change call hua exposure ka" + isChecked);
        // ExposureToggleClickListener raises this flag just before it calls setChecked, so the
        // echo of that call only clears the flag here.
        if (owner.activity.ignoreExposureChange) {
            owner.activity.ignoreExposureChange = false;
        } else {
            owner.activity.ignoreExposureChange = false;
            owner.activity.exposureOn = !owner.activity.exposureOn;
            owner.activity.exposureCheckBox.setChecked(owner.activity.exposureOn);
            owner.activity.updateExposureVisibility(owner.activity.exposureOn);
        }
    }
}
