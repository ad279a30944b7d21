/*
 * Handles the front page's popup menu with three actions. Rate-us calls openMarket with the
 * package name, tell-a-friend shares plain text through a chooser, and the privacy item opens
 * DCPrivacyPolicyActivity. Every id, including unknown ones, returns true, so the click counts as
 * handled.
 */
package avalon.selfiecam.editor.activity;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import avalon.selfiecam.dslrselficamera.R;

class MenuItemHandler implements PopupMenu.OnMenuItemClickListener {

	final DCFrontPageActivity activity;

	MenuItemHandler(DCFrontPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_rateus: {

			try {
				// Any exception from openMarket is swallowed, so this item cannot crash the page.
				this.activity.openMarket(this.activity.getPackageName());
			} catch (Exception ignored) {
			}
			break;
		}

		case R.id.menu_tellafriend: {

			try {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity
						.getResources().getString(R.string.tellafriend_tilte));
				// The shared text is the tellafriend string, followed by a space and a store
				// listing link built from this app's package name.
				sendIntent.putExtra(
						Intent.EXTRA_TEXT,
						activity.getResources().getString(R.string.tellafriend)
						+ " "
						+ "https://play.google.com/store/apps/details?id="
						+ this.activity.getPackageName());
				activity.startActivity(Intent.createChooser(sendIntent,
						"Share Application"));
			} catch (Exception ignored) {
			}
			break;
		}

		case R.id.menu_privacyurl: {
			Intent prefsIntent = new Intent(activity.getApplicationContext(),
					DCPrivacyPolicyActivity.class);
			activity.startActivity(prefsIntent);
			break;
		}

		default:
			break;
		}
		// True is returned even for ids the switch does not know.
		return true;
	}
}
