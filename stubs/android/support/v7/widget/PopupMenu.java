// Replacement for the support library's PopupMenu (not served on Maven Central): the framework's
// PopupMenu, with the support library's item click listener type.
package android.support.v7.widget;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(MenuItem item);
	}

	public PopupMenu(Context context, View anchor) {
		super(context, anchor);
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		super.setOnMenuItemClickListener(listener::onMenuItemClick);
	}
}
