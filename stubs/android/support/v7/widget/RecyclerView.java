/*
 * Unlike the library's RecyclerView, which lays out nothing until a layout manager is set, this
 * stub sets a vertical one when it is built and binds every item at once.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Replacement for the support library's RecyclerView, on the framework's own views: a scrolling
 * row (or column) with one view holder per item, created and bound by the adapter. Nothing is
 * recycled; a data change binds every holder again.
 */
public class RecyclerView extends FrameLayout {

	LinearLayout items;
	Adapter adapter;
	final java.util.List<ViewHolder> holders = new java.util.ArrayList<ViewHolder>();

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
	}

	public void setLayoutManager(LinearLayoutManager layout) {
		removeAllViews();
		FrameLayout scroller = layout.orientation == LinearLayoutManager.HORIZONTAL
				? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
		items = new LinearLayout(getContext());
		holders.clear();
		items.setOrientation(layout.orientation);
		scroller.addView(items);
		addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (adapter != null)
			bindAll();
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// A null adapter throws here, unlike the library, which accepts null to clear the list.
		adapter.recyclerView = this;
		items.removeAllViews();
		holders.clear();
		bindAll();
	}

	@SuppressWarnings("unchecked")
	void bindAll() {
		int count = adapter.getItemCount();
		while (holders.size() > count)
			items.removeView(holders.remove(count).itemView);
		for (int i = 0; i < count; i++) {
			if (i == holders.size()) {
				holders.add(adapter.onCreateViewHolder(items, adapter.getItemViewType(i)));
				items.addView(holders.get(i).itemView);
			}
			adapter.onBindViewHolder(holders.get(i), i);
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		RecyclerView recyclerView;

		public abstract VH onCreateViewHolder(android.view.ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public final void notifyDataSetChanged() {
			if (recyclerView != null)
				recyclerView.bindAll();
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}
}
