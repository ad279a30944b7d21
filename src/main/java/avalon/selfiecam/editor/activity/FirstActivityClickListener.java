/*
 * Click handler that opens the first activity's front page for any click, whatever view sent it.
 */
package avalon.selfiecam.editor.activity;

import android.view.View;

class FirstActivityClickListener implements View.OnClickListener {

	final DCFirstActivity activity;

	FirstActivityClickListener(DCFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.openFrontPage();
	}
}
