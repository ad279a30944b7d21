package avalon.selfiecam.filters.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Its four view fields stay null after the constructor and are assigned by
 * FilterAdapter.onCreateViewHolder right after inflation.
 */
public class FilterViewHolder extends RecyclerView.ViewHolder   {
    ImageView photo;
    TextView name;
    LinearLayout row;
    ImageView selection;


    public FilterViewHolder(View itemView) {
        super(itemView);

    }


}
