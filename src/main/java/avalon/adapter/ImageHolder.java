/*
 * Caches the image view of one list cell for reuse.
 */
package avalon.adapter;

import android.widget.ImageView;

class ImageHolder {



    final ImageListAdapter owner;
    ImageHolder(ImageListAdapter owner){
        this.owner = owner;
    }

    ImageView imageView;
}
