/*
 * Blends two CLAHE results, stored as image files at the settings' prefix and suffix paths, into
 * an image according to the source value, then applies a saturation pass. Both the Bitmap and the
 * Mat entry points run ImageFilterClahe twice with the same settings, changing only the output
 * path, and then read those files back. The Bitmap path caches the decoded images across calls
 * until releaseBuffers or applyToMat frees them. The Mat path decodes and frees them on every
 * call. Settings come from the three-argument constructor or from configure.
 */
package avalon.selfiecam.render.clahe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.Adjustment;
import avalon.selfiecam.filters.core.config.Pair;
import avalon.selfiecam.filters.core.config.Settings;

import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.edit.ImageFilterClahe;
import com.ralveno.filters.edit.SaturationFilter;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

@SuppressLint("NewApi")
public class ClarityFilter implements ImageFilter {
    /**
     * Set once the first applyToBitmap has written the CLAHE files. It is never reset, so later
     * calls reuse those files even after releaseBuffers.
     */
    private boolean prepared = false;
    /**
     * Cached decodes of the suffix file (filteredBitmap) and the prefix file (sourceBitmap); both
     * stay null until first needed.
     */
    Bitmap filteredBitmap;
    String label = "Magic";
    int width;
    int height;
    Bitmap sourceBitmap;
    Settings settings;

    /**
     * Leaves settings null, so configure must run before any apply call.
     */
    public ClarityFilter() {

    }

    public ClarityFilter(int w, int h, Settings settings) {

        width = w;
        height = h;
        this.settings = settings;

    }

    @Override
    public Bitmap applyToBitmap(Bitmap bitmap) {
        if (!prepared) {
            // Writes the two CLAHE results to the prefix and suffix paths once
            Bitmap prepareScreening = Bitmap.createBitmap(bitmap);

            Adjustment retinexConfig = new Adjustment("Clahe");
            retinexConfig.setInputPath(settings.getInputPath());
            retinexConfig.setClipLimit(settings.getClipLimit());
            // Both runs share this config, and only the output path changes between them. The
            // prefix file is written first and the suffix file second.
            retinexConfig.setOutputPath(settings.getPrefixPath());

            ImageFilterClahe filter = new ImageFilterClahe(width, height, retinexConfig);
            filter.applyToBitmap(prepareScreening);

            retinexConfig.setOutputPath(settings.getSuffixPath());
            filter = new ImageFilterClahe(width, height, retinexConfig);
            filter.applyToBitmap(prepareScreening);

            prepared = true;
            prepareScreening.recycle();
        }

        // Both files are decoded as mutable ARGB_8888 bitmaps only when both caches are empty.
        // releaseBuffers and applyToMat empty them again.
        if (sourceBitmap == null && filteredBitmap == null) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            o.inMutable = true;
            sourceBitmap = BitmapFactory.decodeFile(settings.getPrefixPath(), o);
            filteredBitmap = BitmapFactory.decodeFile(settings.getSuffixPath(), o);
        }

        // Example: fac -40 gives sourceRatio 0.6 and alpha 153, so the prefix image covers the
        // input at 60%. fac -100 leaves the input unchanged, and fac 0 replaces it fully.
        int fac = settings.getSource().getValue();
        if (fac <= 0) {
            // Values from -100 to 0 fade in the prefix result
            float sourceRatio = (fac + 100) / 100.0F;
            float diminishingRatio = 1 - sourceRatio;

            // Drawing into the passed bitmap requires it to be mutable; the result is written in
            // place and returned.
            Canvas dimCanvas = new Canvas(bitmap);
            Paint dimPaint = new Paint();
            dimPaint.setAlpha((int) (sourceRatio * 255));
            dimCanvas.drawBitmap(sourceBitmap, 0, 0, dimPaint);
        }
        if (fac > 0) {
            // Values above 0 blend the suffix result over the prefix result
            float filteredRatio = fac / 100.0F;
            float blueRatio = 1 - filteredRatio;

            Canvas blueCanvas = new Canvas(bitmap);
            Paint bluePaint = new Paint();
            // The prefix image is drawn opaque first, then the suffix image goes on top at fac
            // percent; fac 50 gives alpha 127.
            blueCanvas.drawBitmap(sourceBitmap, 0, 0, null);

            bluePaint.setAlpha((int) (filteredRatio * 255));
            blueCanvas.drawBitmap(filteredBitmap, 0, 0, bluePaint);
        }
        // Saturation runs last, using the target setting as its first value.
        Pair var = new Pair("Saturation");
        var.setFirst(settings.getTarget());
        SaturationFilter f = new SaturationFilter(var);
        f.applyToBitmap(bitmap);

        return bitmap;
    }

    /**
     * Returns null for any input.
     */
    @Override
    public Object applyToObject(Object config) {

        return null;
    }

    @Override
    public Mat applyToMat(Mat mat) {
        // Dropping the caches here makes the next applyToBitmap decode the files that this call
        // rewrites.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (filteredBitmap != null) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }

        Adjustment retinexConfig = new Adjustment("Clahe");
        retinexConfig.setInputPath(settings.getInputPath());
        retinexConfig.setClipLimit(settings.getClipLimit());
        retinexConfig.setOutputPath(settings.getPrefixPath());

        // The CLAHE filters work on a clone, so mat keeps its original pixels for the fac <= 0
        // branch.
        Mat claheMat = mat.clone();

        /* CLAHE Creation */
        ImageFilterClahe filter = new ImageFilterClahe(mat.cols(), mat.rows(), retinexConfig);
        filter.applyToMat(claheMat);


        retinexConfig.setOutputPath(settings.getSuffixPath());
        filter = new ImageFilterClahe(mat.cols(), mat.rows(), retinexConfig);
        filter.applyToMat(claheMat);
        claheMat.release();

        int fac = settings.getSource().getValue();

        Log.i("ImageFilteragic", "Clarity =  " + fac);

        if (fac <= 0) {
            // mat is treated as BGR. It is converted to RGBA into bm, then released, and refilled
            // from bm at the end.
            Bitmap bm = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);

            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGBA);
            Utils.matToBitmap(mat, bm);
            mat.release();

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            o.inMutable = true;
            sourceBitmap = BitmapFactory.decodeFile(settings.getPrefixPath(), o);

            // Same fade as in applyToBitmap: fac -20 gives sourceRatio 0.8 and alpha 204.
            fac = fac + 100;
            float sourceRatio = fac / 100.0F;
            float diminishingRatio = 1 - sourceRatio;

            Canvas dimCanvas = new Canvas(bm);
            Paint dimPaint = new Paint();
            dimPaint.setAlpha((int) (sourceRatio * 255));
            dimCanvas.drawBitmap(sourceBitmap, 0, 0, dimPaint);
            // The prefix bitmap is freed right away, so nothing stays cached after this call.
            sourceBitmap.recycle();
            sourceBitmap = null;

            Pair var = new Pair("Saturation");
            var.setFirst(settings.getTarget());
            SaturationFilter f = new SaturationFilter(var);
            f.applyToBitmap(bm);

            Utils.bitmapToMat(bm, mat);
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
            bm.recycle();
        } else if (fac <= 0) {
            mat = null;
        } else {

            /* Load the stored CLAHE results */
            mat.release();

            // For a positive fac the input pixels are not used. The result is the prefix file with
            // the suffix file drawn over it at fac percent; fac 30 gives alpha 76.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            o.inMutable = true;
            sourceBitmap = BitmapFactory.decodeFile(settings.getPrefixPath(), o);
            filteredBitmap = BitmapFactory.decodeFile(settings.getSuffixPath(), o);

            float filteredRatio = fac / 100.0F;
            float blueRatio = 1 - filteredRatio;

            Canvas blueCanvas = new Canvas(sourceBitmap);
            Paint bluePaint = new Paint();
            bluePaint.setAlpha((int) (filteredRatio * 255));
            blueCanvas.drawBitmap(filteredBitmap, 0, 0, bluePaint);

            Pair var = new Pair("Saturation");
            var.setFirst(settings.getTarget());
            SaturationFilter f = new SaturationFilter(var);
            f.applyToBitmap(sourceBitmap);

            filteredBitmap.recycle();
            filteredBitmap = null;

            // The blended bitmap is written back into mat and converted to BGR to match the
            // channel order of the input.
            Utils.bitmapToMat(sourceBitmap, mat);
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);

            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        return mat;
    }

    /**
     * Takes the dimensions and settings from the caller; filterConfig must be a Settings, or the
     * cast throws.
     */
    @Override
    public boolean configure(int metricScreenWidth, int screenSheight, FilterItem filterConfig,
                        Context context) {
        width = metricScreenWidth;
        height = screenSheight;
        settings = (Settings) filterConfig;
        return true;
    }

    /**
     * Reports false; this filter sets up no live rendering.
     */
    @Override
    public boolean prepareLive(int metricScreenWidth, int screenHeight, FilterItem filterConfig,
                            Context context) {
        return false;
    }

    /**
     * Frees the cached bitmaps. prepared stays true, so the next applyToBitmap re-decodes the
     * existing files without running CLAHE again.
     */
    @Override
    public boolean releaseBuffers() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (filteredBitmap != null) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }

        return true;

    }

    @Override
    public boolean releaseLive() {
        return false;
    }

}
