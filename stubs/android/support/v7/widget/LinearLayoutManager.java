package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Replacement for the support library's LinearLayoutManager: it only carries the orientation that
 * RecyclerView lays its rows out in.
 */
public class LinearLayoutManager {

	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
	public static final int VERTICAL = LinearLayout.VERTICAL;

	final int orientation;

	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		// reverseLayout is ignored here, unlike the support library.
		this.orientation = orientation;
	}
}
