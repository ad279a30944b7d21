/*
 * Inflates the filter editing layout and, once its view exists, fills a horizontal RecyclerView
 * with a FilterAdapter listing the names from FilterTable. The static selectionMade flag is set to
 * true by FilterAdapter when a row is tapped and is not reset here.
 */
package avalon.selfiecam.filters.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import avalon.selfiecam.dslrselficamera.R;

public class FilterFragment extends BaseFilterFragment {
    /**
     * Hides BaseFilterFragment's context field; onViewCreated assigns only this one.
     */
    Context context;
    /**
     * Static, so one value is shared by every instance.
     */
    public static boolean selectionMade = false;

    /**
     * Passes null context and magicFilter; onViewCreated later takes the context from the
     * activity.
     */
    public FilterFragment() {
        super(null, null);
    }

    public FilterFragment(Context context, com.seu.magicfilter.a.e magicFilter) {
        super(context, magicFilter);
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_edit_filter, container, false);

    }




    private void setupRecycler(View root) {

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // Attach layout manager to the RecyclerView
        recyclerView.setLayoutManager(linearLayoutManager);
        FilterAdapter adapter = new FilterAdapter(context);
        recyclerView.setAdapter(adapter);
        // The adapter copies FilterTable.filterNames, so that list's order sets the row order.
        if (FilterTable.filterNames != null)
            adapter.setFilters(FilterTable.filterNames);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built once the view exists, because setupRecycler looks up the RecyclerView
        // inside the inflated layout. A fragment the system recreated takes its activity as context.
        context = getActivity();
        setupRecycler(getView());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

}
