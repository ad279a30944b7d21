/*
 * Backs a grid of image files given as filesystem paths. It inflates one cell layout per new row
 * and hands each path to Glide as a file Uri. The adapter holds the caller's list by reference, so
 * removePath also changes that list and refreshes the grid.
 */
package avalon.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import avalon.selfiecam.dslrselficamera.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter{

    /**
     * The constructor replaces this initial empty list with its argument.
     */
    ArrayList<String> imagePaths=new ArrayList<String>();
    Context context;
    LayoutInflater inflater;


    final int thumbnailSize = 128;


    public String getPath(int position){
        return imagePaths.get(position);
    }

    /**
     * Removing shifts later positions down by one; notifyDataSetChanged makes the grid rebind, so
     * ids, which equal positions, stay consistent.
     */
    public void removePath(int position){
        imagePaths.remove(position);
        notifyDataSetChanged();
    }

    public GalleryAdapter(Context context, ArrayList<String> paths ) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imagePaths =paths;
    }

    @Override
    public int getCount() {
        return this.imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryViewHolder holder;

        // reuse views
        if (convertView == null) {
            // New cells keep their child views in a holder stored as the view tag, and recycled
            // cells read it back, so the tag must be set before the view is returned.
            holder = new GalleryViewHolder(this);
            convertView = inflater.inflate(R.layout.custom_gallery_grid, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.grid_item);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }


        // A position beyond the list throws IndexOutOfBoundsException, for example when the list
        // changed without notifyDataSetChanged.
        String path = imagePaths.get(position);

        BitmapFactory.decodeFile(path);
        try {
            // Loading goes through Glide by file Uri; exceptions are logged so one bad path does not
            // break the grid.
            Glide.with(context)
                    .load(Uri.fromFile(new File(path)))
                    .into(holder.imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }



}
