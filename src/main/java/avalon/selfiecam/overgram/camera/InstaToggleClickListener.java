/*
 * On a click, inverts the activity's instaOn flag and shows it on the insta checkbox when that
 * checkbox exists.
 */
package avalon.selfiecam.overgram.camera;

import android.view.View;

class InstaToggleClickListener implements View.OnClickListener {

    final SettingsPanelToggleListener owner;

    InstaToggleClickListener(SettingsPanelToggleListener owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View view) {
        if (owner.activity.instaCheckBox != null) {
            // Set first so InstaCheckedChangeListener ignores the setChecked echo below rather
            // than inverting instaOn again.
            owner.activity.ignoreInstaChange = true;
            owner.activity.instaOn = !owner.activity.instaOn;
            owner.activity.instaCheckBox.setChecked(owner.activity.instaOn);
        }
    }
};
