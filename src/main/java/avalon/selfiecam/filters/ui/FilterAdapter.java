package avalon.selfiecam.filters.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.editor.activity.DCMainActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Binds a list of filter names to rows that each show an asset thumbnail, the lowercased name and
 * a selection marker. setFilters copies the names in and redraws. A tap on a row reads back the
 * position stored in the row's tag and records it as the selected index. It then sets
 * FilterFragment.selectionMade, asks the hosting DCMainActivity to apply that filter by name and
 * redraws, so only the tapped row shows the marker.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Set to the list size by setFilters; getItemCount reads the list size directly.
     */
    int itemCount = 0;
    /**
     * -1 means no row is selected, so no marker shows until the first tap.
     */
    int selectedIndex = -1;
    Context context;
    private ArrayList<String> filterNames = new ArrayList<String>();


    public FilterAdapter(Context context) {


        this.context = context;
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private void bindItem(int position, FilterViewHolder holder) {

        String imageUrl;
        if (selectedIndex == position) {

            imageUrl = "file:///android_asset/filter_thumb/" + "filter_thumb_" + filterNames.get(position).toLowerCase() + ".png";
            holder.selection.setVisibility(View.VISIBLE);

        } else {
            imageUrl = "file:///android_asset/filter_thumb/" + "filter_thumb_" + filterNames.get(position).toLowerCase() + ".png";
            holder.selection.setVisibility(View.GONE);

        }
        // Loads with no disk or memory caching and shows a transparent color while loading and on
        // error.
        Glide.with(context)
                .load(imageUrl)
                .placeholder(Color.parseColor("#00000000"))
                .error(Color.parseColor("#00000000"))
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.photo);
        holder.name.setText("" + filterNames.get(position).toLowerCase());

        // Stores the position as a string, which onClick parses back to find the tapped row.
        holder.row.setTag("" + position);
    }

    @Override
    public int getItemCount() {
        return filterNames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);

        View view;

        view = mInflater.inflate(R.layout.item_photo_filter_edit, viewGroup, false);
        FilterViewHolder viewHolder = new FilterViewHolder(view);

        viewHolder.row = (LinearLayout) view.findViewById(R.id.ll_row);
        viewHolder.photo = (ImageView) view.findViewById(R.id.ivPhoto);
        // The adapter is the listener for every row; onClick tells rows apart by the tag set in
        // bindItem.
        viewHolder.row.setOnClickListener(this);
        viewHolder.selection = (ImageView) view.findViewById(R.id.ivSelection);
        viewHolder.name = (TextView) view.findViewById(R.id.filtename);
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem(i, (FilterViewHolder) viewHolder);
    }

    public void setFilters(ArrayList<String> filterNames) {

        // Copies the names into the adapter's own list, so later edits to the caller's list do not
        // show until setFilters runs again.
        this.filterNames.clear();
        this.filterNames.addAll(filterNames);
        itemCount = filterNames.size();

        notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {


        int id = v.getId();


        if (id == R.id.ll_row) {
            FilterFragment.selectionMade = true;
            int index = Integer.parseInt("" + v.getTag());
            selectedIndex = index;
            ((DCMainActivity) context).applyFilter(filterNames.get(index));
            // Redrawing every row clears the marker on the previously selected one.
            notifyDataSetChanged();


        }


    }


}
