/*
 * Runnable that, when run, reads the content layout's size, scales the shared source bitmap by one
 * uniform factor so it fits that area, and then hands control to the blur editor setup.
 */
package avalon.selfiecam.editor.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class BlurBitmapScaler implements Runnable
{

    public void run()
    {
        activity.contentWidth = DCBlurActivity.contentLayout.getWidth();
        activity.contentHeight = DCBlurActivity.contentLayout.getHeight();
        float widthScale = activity.contentWidth / DCBlurActivity.sourceBitmap.getWidth();
        float scale = activity.contentHeight / DCBlurActivity.sourceBitmap.getHeight();
        // Use the smaller of the two scale factors
        if(!(widthScale > scale))
            scale = widthScale;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Replaces the static sourceBitmap with the scaled copy, so setupBlurEditor works on the
        // fitted image; filtering is turned on.
        DCBlurActivity.sourceBitmap = Bitmap.createBitmap(DCBlurActivity.sourceBitmap, 0, 0, DCBlurActivity.sourceBitmap.getWidth(), DCBlurActivity.sourceBitmap.getHeight(), matrix, true);
        activity.setupBlurEditor();
    }

    final DCBlurActivity activity;

    BlurBitmapScaler(DCBlurActivity dcblurActivity)
    {
        activity = dcblurActivity;
    }
}
