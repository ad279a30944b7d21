/*
 * Changes saturation and can rotate hue using an Android ColorMatrix drawn through a Paint color
 * filter. The settings Pair holds the saturation value, from -100 to 100, as its first item and an
 * optional hue angle in degrees as its second. applyToBitmap draws the bitmap onto itself;
 * applyToMat copies a BGR Mat into a temporary ARGB bitmap, runs the same matrix there and
 * converts back. prepareLive returns false, so live mode is not offered.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.Pair;
import avalon.selfiecam.utils.FilterUtils;

import com.ralveno.filters.BaseFilter;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class SaturationFilter extends BaseFilter{

    private int width;
    private int height;

    private Pair settings;
    private String filterType = "saturation";

    public SaturationFilter(){

    }

    /**
     * Constructor, set the filter settings
     */
    public SaturationFilter(Pair settings) {
        this.setSettings(settings);
    }

    /**
     * Clamp a value to the interval [-limit, limit]
     *
     * @param value The value to clamp
     * @param limit The bound of the interval
     */
    float clamp(final float value, final float limit) {
        // For example, clamp(250, 180) gives 180 and clamp(-250, 180) gives -180.
        return Math.min(limit, Math.max(-limit, value));
    }

    /**
     * Convert a value in -100..100 to a saturation scale
     */
    public float toSaturationScale(int value) {
        // Worked values: 50 gives 1.5, -40 gives 0.6, 0 gives 1.0, and -100 gives 0, which
        // setSaturation renders as full grayscale.
        float res = 1.0f;
        if (value > 0) {
            res = value * 1f / 100f + 1;
        } else if (value < 0) {
            res = (float) (100 + value) / 100f;
        }
        return res;
    }

    /**
     * Process the saturation filter
     *
     * @param bitmap Source image
     */
    @Override
    public Bitmap applyToBitmap(final Bitmap bitmap) {
        // Drawing onto a Canvas over its own bitmap needs a mutable bitmap; Canvas throws
        // IllegalStateException for an immutable one.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        final ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(toSaturationScale(settings.getFirst().getValue()));//convert value to saturation scale

        // postConcat applies the hue rotation after the saturation step.
        if(settings.getSecond() != null) {
            applyHueRotation(saturationMatrix, settings.getSecond().getValue());
        }

        paint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    @Override
    public Object applyToObject(Object input) {
        FilterUtils.prepareFrame(settings,width, height, previewWidth, previewHeight, input);

        return null;
    }

    @Override
    public Mat applyToMat(Mat image){
        // The temporary bitmap is sized from the Mat, columns as width and rows as height.
        Bitmap bitmap = Bitmap.createBitmap(image.cols(), image.rows(), Bitmap.Config.ARGB_8888);

        Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2RGBA);

        Utils.matToBitmap(image, bitmap);

        // Releasing here is fine, because bitmapToMat below reallocates image as four-channel
        // RGBA.
        image.release(); //clear garbage...

        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();

        final ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(toSaturationScale(settings.getFirst().getValue())); //convert value to saturation scale

        if(settings.getSecond() != null) {
            applyHueRotation(saturationMatrix, settings.getSecond().getValue());
        }

        paint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        Utils.bitmapToMat(bitmap, image);

        // Converting back to BGR hands the caller the same layout it passed in.
        Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2BGR);

        bitmap.recycle(); //We must recycle bitmap, or it always remain in HEAP

        return image;
    }

    /**
     * Rotate the hue by the given angle in degrees, limited to [-180, 180]
     */
    void applyHueRotation(ColorMatrix mat, float degrees) {
        // The clamped angle becomes radians, so 90 degrees becomes 0.5π; a zero angle leaves the
        // matrix unchanged.
        degrees = clamp(degrees, 180f) / 180f * (float) Math.PI;
        if (degrees == 0) {
            return;
        }
        float cosVal = (float) Math.cos(degrees);
        float sinVal = (float) Math.sin(degrees);
        // Luminance weights close to the Rec. 709 luma coefficients, kept fixed so rotation
        // preserves brightness.
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        // The first three rows mix red, green and blue; their zero fourth and fifth columns leave
        // alpha and offset untouched, and the alpha row is identity.
        float[] mmat = new float[]{
                lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1 };
        mat.postConcat(new ColorMatrix(mmat));
    }

    public void setSettings(Pair settings) {
        this.settings = settings;
    }

    @Override
    public boolean configure(int width, int height, FilterItem settings, Context context) {
        this.settings = (Pair) settings;

        this.width = width;
        this.height = height;

        return true;
    }

    @Override
    public boolean releaseBuffers() {

        return false;
    }

    @Override
    public boolean prepareLive(int width, int height, FilterItem settings, Context context) {


        return false;
    }

    @Override
    public boolean releaseLive() {

        return super.releaseLive();
    }

}
