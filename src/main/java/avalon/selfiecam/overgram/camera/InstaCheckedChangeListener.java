/*
 * Keeps the activity's instaOn flag in step with the insta checkbox. A change caused by
 * InstaToggleClickListener is dropped once through the shared ignoreInstaChange flag. Any other
 * change inverts instaOn and sets the checkbox to match.
 */
package avalon.selfiecam.overgram.camera;

import android.util.Log;
import android.widget.CompoundButton;

class InstaCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanelToggleListener owner;

    InstaCheckedChangeListener(SettingsPanelToggleListener owner) {
        this.owner = owner;
    }


    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Log.i("CameraActivity", "ONchecked change call hua insta ka" + isChecked);
        // Set by the click listener right before its own setChecked, so that echo only resets the
        // flag.
        if (owner.activity.ignoreInstaChange) {
            owner.activity.ignoreInstaChange = false;
        } else {
            owner.activity.ignoreInstaChange = false;
            owner.activity.instaOn = !owner.activity.instaOn;
            owner.activity.instaCheckBox.setChecked(owner.activity.instaOn);
        }
    }
};
