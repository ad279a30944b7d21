/*
 * On a click, flips the activity's exposure state, shows it on the exposure checkbox and updates
 * the exposure controls, but only when the checkbox exists.
 */
package avalon.selfiecam.overgram.camera;

import android.view.View;

class ExposureToggleClickListener implements View.OnClickListener {
    final SettingsPanelToggleListener owner;


    ExposureToggleClickListener(SettingsPanelToggleListener owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        if (owner.activity.exposureCheckBox != null) {
            // Raised before setChecked so that ExposureCheckedChangeListener swallows the
            // resulting callback instead of flipping exposureOn a second time.
            owner.activity.ignoreExposureChange = true;
            owner.activity.exposureOn = !owner.activity.exposureOn;
            owner.activity.exposureCheckBox.setChecked(owner.activity.exposureOn);
            owner.activity.updateExposureVisibility(owner.activity.exposureOn);
        }
    }
};
