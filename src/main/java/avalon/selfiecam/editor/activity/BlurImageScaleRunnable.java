/*
 * Scales the shared selfie bitmap to fit the content layout while keeping its aspect ratio, then
 * reapplies the blur filter. It reads the layout size when it runs, so the layout must already be
 * measured.
 */
package avalon.selfiecam.editor.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class BlurImageScaleRunnable implements Runnable {
    final DCShapeBlurActivity activity;

    BlurImageScaleRunnable(DCShapeBlurActivity activity) {
        this.activity = activity;
    }

    public void run() {
        float widthRatio;
        this.activity.contentWidth = this.activity.contentLayout.getWidth();
        this.activity.contentHeight = this.activity.contentLayout.getHeight();
        float screenRatio = this.activity.contentWidth / DCShapeBlurActivity.selfieBitmap.getWidth();
        float heightRatio = this.activity.contentHeight / DCShapeBlurActivity.selfieBitmap.getHeight();
        // the smaller ratio fits the whole image into the layout
        if (screenRatio > heightRatio) {
            widthRatio = heightRatio;
        } else {
            widthRatio = screenRatio;
        }
        // For a 1080x1600 layout and a 540x400 bitmap the ratios are 2 and 4, so 2 is used and the
        // image becomes 1080x800.
        Matrix matrix = new Matrix();
        matrix.setScale(widthRatio, widthRatio);
        // The scaled copy replaces the static selfieBitmap, so any later reader gets the fitted
        // size.
        DCShapeBlurActivity.selfieBitmap = Bitmap.createBitmap(DCShapeBlurActivity.selfieBitmap, 0, 0, DCShapeBlurActivity.selfieBitmap.getWidth(), DCShapeBlurActivity.selfieBitmap.getHeight(), matrix, true);
        this.activity.applyBlurFilter();
    }
}
