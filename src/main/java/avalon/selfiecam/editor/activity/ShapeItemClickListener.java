/*
 * Loads the frame and mask images for the tapped list item and hands them, with the filtered
 * photo, to the blur image view. The pair of asset folders depends on AppState.assetDirectory:
 * "shape_thumb" reads from shape_frame and shape_mask, "pip_thumb" from pip_frame and pip_mask,
 * and any other value does nothing.
 */
package avalon.selfiecam.editor.activity;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import java.io.IOException;
import java.io.InputStream;

import avalon.adapter.AppState;

class ShapeItemClickListener implements AdapterView.OnItemClickListener {
    final DCShapeBlurActivity activity;

    ShapeItemClickListener(DCShapeBlurActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's toString is the asset file name shared by the frame and mask folders, e.g. an
        // item "heart.png" opens shape_frame/heart.png and shape_mask/heart.png.
        String selectedShape = parent.getItemAtPosition(position).toString();
        if (AppState.assetDirectory.equals("shape_thumb")) {
            try {
                // Both streams are opened before either is decoded, so if one fails to open
                // nothing changes and the view keeps its old images.
                InputStream shapeFrameStream = this.activity.getAssets().open("shape_frame/" + selectedShape);
                InputStream shapeMaskStream = this.activity.getAssets().open("shape_mask/" + selectedShape);
                this.activity.frameBitmap = BitmapFactory.decodeStream(shapeFrameStream);
                this.activity.maskBitmap = BitmapFactory.decodeStream(shapeMaskStream);
                // The photo is set and the view refreshed before the new frame and mask are
                // applied.
                this.activity.blurImageView.setUiImage(this.activity.filteredBitmap);
                this.activity.blurImageView.refresh();
                this.activity.blurImageView.setFrameImage(this.activity.frameBitmap);
                this.activity.blurImageView.setMaskImage(this.activity.maskBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (AppState.assetDirectory.equals("pip_thumb")) {
            try {
                // Same steps as the shape branch, but with the picture-in-picture asset folders.
                InputStream shapeFrameStream = this.activity.getAssets().open("pip_frame/" + selectedShape);
                InputStream shapeMaskStream = this.activity.getAssets().open("pip_mask/" + selectedShape);
                this.activity.frameBitmap = BitmapFactory.decodeStream(shapeFrameStream);
                this.activity.maskBitmap = BitmapFactory.decodeStream(shapeMaskStream);
                this.activity.blurImageView.setUiImage(this.activity.filteredBitmap);
                this.activity.blurImageView.refresh();
                this.activity.blurImageView.setFrameImage(this.activity.frameBitmap);
                this.activity.blurImageView.setMaskImage(this.activity.maskBitmap);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }
}
