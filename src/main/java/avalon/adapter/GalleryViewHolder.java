/*
 * Caches one grid cell's image and title views, which are found once at inflation.
 */
package avalon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GalleryViewHolder {



    final GalleryAdapter owner;
    GalleryViewHolder(GalleryAdapter owner) {
        this.owner = owner;
    }
    ImageView imageView;
    TextView titleView;
}
