/*
 * Asks for confirmation before a revert. On click it shows the pressed revert icon, sets
 * revertClicked and opens a custom dialog, which cannot be cancelled by a tap outside, warning
 * that all changes will be undone. If building or showing the dialog throws, revertClicked goes
 * back to false.
 */
package avalon.selfiecam.editor.activity;

import android.view.View;

import avalon.selfiecam.dslrselficamera.R;

class RevertClickListener implements View.OnClickListener {
    final DCMainActivity activity;

    RevertClickListener(DCMainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View arg0) {
        try {
            this.activity.revertButton.setImageResource(R.drawable.revert_click);
            // revertClicked stays true while the dialog is up; ApplyEffectTask clears it after a
            // revert or applyTag run.
            this.activity.revertClicked = true;
            this.activity.infoDialog = new CustomAlertDialog(this.activity, R.style.Theme_Custom_Dialog);
            this.activity.infoDialog.setCancelable(false);
            this.activity.infoDialog.setShowCancel(true);
            this.activity.infoDialog.setCanceledOnTouchOutside(false);
            this.activity.infoDialog.setBackgroundRes(android.R.drawable.dialog_holo_light_frame);
            // The screen width sizes the dialog and the screen height sets its extra margin.
            this.activity.infoDialog.setScreenWidth(this.activity.screenWidth);
            this.activity.infoDialog.setTitleColor(this.activity.getResources().getColor(R.color.SelectedColor));
            this.activity.infoDialog.setTextColor(this.activity.getResources().getColor(R.color.cameraBgColor));
            this.activity.infoDialog.setExtraMargin(this.activity.screenHeight);
            try {
                // Copies the revertChanges string resource into a String; if the lookup throws,
                // the plain title "Revert" is used instead.
                String dialogTitle = new StringBuilder(this.activity.getText(R.string.revertChanges).length()).append(this.activity.getText(R.string.revertChanges)).toString();
                this.activity.infoDialog.setDialogTitle(dialogTitle);
            } catch (Exception e) {
                this.activity.infoDialog.setDialogTitle("Revert");
            }
            this.activity.infoDialog.setTitleTextSize(25.0f);
            this.activity.infoDialog.setMessageTextSize(16.0f);
            this.activity.infoDialog.setMessage("This option will undo all your changes");
            this.activity.infoDialog.show();
        } catch (Exception e2) {
            this.activity.revertClicked = false;
            e2.printStackTrace();
        }
    }
}
