/*
 * Click handler that makes a view act like the back key on the privacy policy screen.
 */
package avalon.selfiecam.editor.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final DCPrivacyPolicyActivity activity;

    BackClickListener(DCPrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
