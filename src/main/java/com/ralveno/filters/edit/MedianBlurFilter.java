/*
 * Applies an OpenCV median blur to a bitmap or to the image file named by the settings, with the
 * kernel size taken from the config port. The result goes to the output file when one is set,
 * otherwise back into the passed bitmap. Only the bitmap path does work; the Mat, object and live
 * methods return null or false.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.MedianBlurConfig;
import avalon.selfiecam.utils.FilterUtils;

import com.ralveno.filters.BaseFilter;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class MedianBlurFilter extends BaseFilter{

    private Mat image = new Mat();

    private int width;
    private int height;

    private String label;

    private MedianBlurConfig settings;

    public MedianBlurFilter(){
        setLabel("Median Blur");
    }

    @Override
    public Bitmap applyToBitmap(Bitmap wrappedBitmap) {

        if(settings.getInputPath() == null) {
            try {
                Utils.bitmapToMat(wrappedBitmap, image, true);
                // Converting RGBA to BGR gives the same three-channel layout that imread produces
                // in the file branch.
                Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2BGR);
            } catch (Exception e) {

            }
        }else{
            image = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
        }
        // medianBlur needs an odd kernel size above 1; the cast below drops the fraction, so 5.7
        // becomes 5.
        float size = settings.getPort().getValue();

        // The destination matches the source's size and type.
        Mat rgba = new Mat(image.rows(), image.cols(), image.type());

        Imgproc.medianBlur(image, rgba, (int)size);

        // Both Mats are released on either branch, so image holds no data between calls.
        if(settings.getOutputPath() != null) {
            Highgui.imwrite(settings.getOutputPath(), rgba);
            rgba.release();
            image.release();
        }else{
            // The blurred output is in imread's BGR order; the Bitmap wants RGBA.
            Imgproc.cvtColor(rgba, rgba, Imgproc.COLOR_BGR2RGBA);
            Utils.matToBitmap(rgba, wrappedBitmap);
            rgba.release();
            image.release();

        }

        return wrappedBitmap;

    }


    @Override
    public Mat applyToMat(Mat image) {
        return null;


    }

    @Override
    public Object applyToObject(Object params) {

        FilterUtils.prepareFrame(settings,width, height, previewWidth, previewHeight, params);

        return null;

    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean configure(int width, int height, FilterItem settings, Context context) {
        setLabel("Median Blur");

        this.width = width;
        this.height = height;

        this.settings = (MedianBlurConfig) settings;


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
