/*
 * Click listener set on the shape category row, holding a reference to the owning
 * ShapeCategoryFragment.
 */
package avalon.selfiecam.overgram.camera;

import android.view.View;
import android.view.View.OnClickListener;

class CategoryClickListener implements OnClickListener {
	final ShapeCategoryFragment category;

	CategoryClickListener(ShapeCategoryFragment ref) {
		category = ref;
	}

	@Override
	public void onClick(View v) {
	}

}
