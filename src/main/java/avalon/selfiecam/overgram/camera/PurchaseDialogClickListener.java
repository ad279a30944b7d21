/*
 * On a click, closes the settings panel if one is open and then shows a non-cancelable purchase
 * dialog. The dialog is built on the activity's exitDialog field, sized and colored from the
 * activity's screen dimensions and resources. Its title comes from the purchaseDialog string, with
 * a fixed fallback.
 */
package avalon.selfiecam.overgram.camera;

import android.view.View;

import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.editor.activity.CustomAlertDialog;

class PurchaseDialogClickListener implements View.OnClickListener {

    final SettingsPanelToggleListener owner;


    PurchaseDialogClickListener(SettingsPanelToggleListener owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View view) {
        // Empties the settings container and detaches it from mainParent. The reference is dropped
        // only when mainParent exists; otherwise the emptied container stays referenced.
        if (owner.activity.settingsContainer != null) {
            owner.activity.settingsContainer.removeAllViews();
            if (owner.activity.mainParent != null) {
                owner.activity.mainParent.removeView(owner.activity.settingsContainer);
                owner.activity.settingsContainer = null;
            }
            owner.activity.settingsOpen = false;
        }
        // Raised on every click, even when no settings panel was open.
        owner.activity.cancelPending = true;
        // A new dialog replaces whatever exitDialog held before, so later code that reads
        // exitDialog sees this purchase dialog.
        owner.activity.exitDialog = new CustomAlertDialog(owner.activity, R.style.Theme_Custom_Dialog);
        // Back presses and outside touches cannot dismiss it; only the cancel control enabled by
        // setShowCancel remains.
        owner.activity.exitDialog.setCancelable(false);
        owner.activity.exitDialog.setShowCancel(true);
        owner.activity.exitDialog.setCanceledOnTouchOutside(false);
        owner.activity.exitDialog.setBackgroundRes(android.R.drawable.dialog_holo_light_frame);
        owner.activity.exitDialog.setScreenWidth(owner.activity.screenWidth);
        owner.activity.exitDialog.setTitleColor(owner.activity.getResources().getColor(R.color.SelectedColor));
        owner.activity.exitDialog.setTextColor(owner.activity.getResources().getColor(R.color.cameraBgColor));
        owner.activity.exitDialog.setExtraMargin(owner.activity.screenHeight);
        owner.activity.exitDialog.setTitleTextSize(25F);
        owner.activity.exitDialog.setMessageTextSize(16F);
        try {
            // The builder is pre-sized to the text length and then filled with the same text, so
            // the title equals the purchaseDialog resource as a String.
            StringBuilder dialogTitle = new StringBuilder(owner.activity.getText(R.string.purchaseDialog).length()).append(owner.activity.getText(R.string.purchaseDialog));
            owner.activity.exitDialog.setDialogTitle(dialogTitle.toString());
        } catch (Exception ex) {
            // Any failure in reading the resource falls back to a fixed title so the dialog can
            // still be shown.
            owner.activity.exitDialog.setDialogTitle("Purchase");
        }
        owner.activity.exitDialog.setMessage("Unlock and save a high resolution image");
        owner.activity.exitDialog.show();
    }
};
