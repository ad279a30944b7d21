/*
 * Shows a blurred copy of an image masked by a movable vector shape, with a stroke, an optional
 * glow and a color overlay, over a companion BitmapView that holds the base image. Nothing else
 * works until initialize runs: it decodes input.png from StorageUtils.basePath, places both views
 * with a shared display matrix, creates the paints and calls applyEffect. applyEffect and
 * applyBlurEffect produce filteredBitmap. onDraw layers filteredBitmap, overlay, outline fill,
 * glow and stroke into cacheBitmap and draws it through displayMatrix. Touch gestures and the
 * setters change the shape transform fields, which updateMatrix turns into drawPath and
 * outlinePath. applyBitmap and saveBitmap rebuild the same layers at the size of a full bitmap and
 * write the result with OpenCV.
 */
package avalon.selfiecam.dslrselficamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import avalon.selfiecam.editor.activity.DCMainActivity;
import avalon.selfiecam.error.AppException;
import avalon.selfiecam.filters.core.DoubleRange;
import avalon.selfiecam.filters.core.FloatRange;
import avalon.selfiecam.filters.core.ImageFilterItem;
import avalon.selfiecam.filters.core.IntRange;
import avalon.selfiecam.utils.MatLoader;
import avalon.selfiecam.utils.StorageUtils;

import com.ralveno.filters.edit.ImageFilterBlurTypes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * This view shares bitmap ownership with the BitmapView in imageView: applyEffect and release
 * recycle and replace that view's bitmap field directly, so the two views are paired by initialize
 * before any other call.
 */
@SuppressLint("NewApi")
public class BlurPathImageView extends ImageView {

    /**
     * Both angles start outside the -180 to 180 range that getRotationAngle returns;
     * ACTION_POINTER_DOWN sets lastAngle before any two-finger move uses it.
     */
    float lastAngle = -1000.0F;
    float currentAngle = -1000.0F;
    /**
     * Blurred image at preview size, drawn first in every onDraw; applyEffect and applyBlurEffect
     * recycle and replace it.
     */
    Bitmap filteredBitmap;
    /**
     * Unblurred copy of input.png, decoded and kept only for the four hdEffectId effects, so the
     * blur can be redone from clean pixels instead of being stacked.
     */
    Bitmap originalBitmap = null;
    /**
     * Position of the previous single-finger event; each move adds the difference to translateX
     * and translateY.
     */
    float lastTouchX;
    float lastTouchY;
    Paint strokePaint;
    Paint glowPaint;
    /**
     * Glow stroke width in preview image pixels; 0 switches the glow layer off in onDraw and
     * applyBitmap.
     */
    float glowRadius;
    int glowColor;
    Paint overlayPaint;
    int overlayColor;
    /**
     * Compositing target sized to filteredBitmap the first time one exists; it is created only
     * while null, so later bitmaps of another size are drawn into the first size.
     */
    Bitmap cacheBitmap;
    Canvas cacheCanvas;
    /**
     * Supplies the shape path for a type, the outline path, the outline paint and the normal and
     * inverse fill types.
     */
    ShapeFactory shapeHolder;
    /**
     * Untransformed shape; setShapeType centres it as a 500-unit box and rotation pivots at
     * 250,250 in these coordinates.
     */
    public Path shapePath;
    /**
     * shapePath after transformMatrix, in preview image pixels; rebuilt by updateMatrix on every
     * draw.
     */
    public Path drawPath;
    public float strokeWidth;

    /**
     * shapeHolder.path after the same transform, filled with shapeHolder.paint; fillInverted picks
     * which side of it is filled.
     */
    Path outlinePath;
    DCMainActivity activity;
    /**
     * Compared with the four hdEffectId strings to choose the branch in applyEffect,
     * applyBlurEffect, applyBitmap and saveBitmap.
     */
    String currentEffect = "no effect";

    /**
     * Alphas in 0 to 255, converted from percentages by setOverlayOpacity and setStrokeAlpha.
     */
    int overlayAlpha;
    int strokeAlpha;
    int strokeColor;
    public String currentFilterName = null;

    int shapeType;
    float zoomFactor = 1.0F;

    /**
     * Size of the default display in pixels, set by initialize.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Size of the preview bitmap; the base for sizeRatio at export and for the size-dependent
     * widths in setGlowAmount, setStrokeWidth and setType.
     */
    int imageWidth;
    int imageHeight;
    /**
     * Limits of the seekbar mapping: size 0 gives scale 0.1, 50 gives 1 and 100 gives 5.
     */
    float minScaleRatio = 0.1F;
    float maxScale = 5.0F;

    /**
     * When true, touch moves still update the tracked positions and angles but leave rotation and
     * translation unchanged.
     */
    boolean gesturesLocked = false;

    /**
     * Built at field initialisation with the view's context; the listener receives this view.
     */
    ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new UpperViewScaleListener(this));

    /**
     * Scratch matrix for the shape: updateMatrix, applyBitmap and saveBitmap each reset it and
     * rebuild it before use.
     */
    Matrix transformMatrix;
    /**
     * Preview-to-screen offset, shared as the same object with imageView.matrix so both views draw
     * the image at one position.
     */
    Matrix displayMatrix;

    ImageFilterBlurTypes blurFilter;

    /**
     * Screen position of the image's top-left corner, computed in initialize.
     */
    public int screenPaddingX = 0;
    public int screenPaddingY = 0;

    /**
     * Shape transform, applied as rotation about pivotX,pivotY, then scale about the origin, then
     * translation.
     */
    public float scale = 0;
    public float translateX = 0;
    public float translateY = 0;
    public float pivotX = 250;
    public float pivotY = 250;
    public float rotation = 0;

    /**
     * Selects shapeHolder.inverseFillType over normalFillType for the outline.
     */
    public boolean fillInverted = false;

    /**
     * Companion view holding the base image; this view's blurred layer is drawn over it.
     */
    BitmapView imageView;

    /**
     * For these four effect ids applyEffect shows the passed bitmap as the base and blurs
     * input.png, and export reads input_hd.png as the blur source.
     */
    String hdEffectId1 = "19";
    String hdEffectId2 = "23";
    String hdEffectId3 = "28";
    String hdEffectId4 = "31";

    /**
     * Single-finger drag state: the latest position and its offset from lastTouchX and lastTouchY.
     */
    float deltaX = 0;
    float deltaY = 0;
    /**
     * Set when a second pointer goes down and cleared only on ACTION_UP; while set, single-finger
     * dragging is ignored.
     */
    public boolean touching = false;
    float touchX;
    float touchY;
    float unusedFloatA = 0;
    float unusedFloatB = 0;

    /**
     * Last blur settings passed to applyBlurEffect, reused whenever applyEffect, applyBitmap or
     * saveBitmap reapply the blur.
     */
    int blurStrength = 0;
    int blurQuality = 0;
    /**
     * rotateBy compares its tag with rotatePlusTag only; any other string rotates in the minus
     * direction.
     */
    String rotatePlusTag = "rotationPlus";
    String rotateMinusTag = "rotationMinus";

    /**
     * A software layer is required because BlurMaskFilter, used for the glow, is not drawn on a
     * hardware-accelerated canvas.
     */
    public BlurPathImageView(Context context) {
        super(context);
        // Makes sure onDraw runs for this view.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Returns the largest power of two that keeps half of each decoded side above the requested
     * size. Example: 4000x3000 against 1000x750 gives halves 2000x1500; at 1 both exceed, so 2; at
     * 2, 1000 is not above 1000, so the result is 2 and the image decodes at 2000x1500. If either
     * side already fits, the result is 1.
     */
    public static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            // The loop body is empty: the condition and the doubling do the work.
            for (int halfWidth = width / 2; halfHeight / sampleSize > reqHeight && halfWidth / sampleSize > reqWidth; sampleSize *= 2)
                ;
        }

        return sampleSize;
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, in -180 to 180; the event needs at
     * least two pointers.
     */
    float getRotationAngle(MotionEvent event) {
        double radians = Math.atan2((double) (event.getY(0) - event.getY(1)), (double) (event.getX(0) - event.getX(1)));
        return (float) Math.toDegrees(radians);
    }

    /**
     * Writes two files. First the preview composite, imageView.bitmap under filteredBitmap,
     * overlay, outline, glow and stroke, goes to input.png. Then the blur and shape layers are
     * redrawn at the full size of bitmap, loaded through MatLoader when null, onto bitmap, written
     * to input_hd.png and that path returned. Returns null if loading fails, after input.png has
     * already been rewritten. filteredBitmap must be set, because its size is read first.
     */
    public String applyBitmap(Bitmap bitmap) {
        String outputPath = null;
        // Brings drawPath and outlinePath up to date so the written preview matches the screen.
        if (this.shapePath != null) {
            this.updateMatrix();
        }

        Bitmap overlayBitmap = Bitmap.createBitmap(this.filteredBitmap.getWidth(), this.filteredBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        overlayBitmap.setHasAlpha(true);
        Canvas overlayCanvas = new Canvas(overlayBitmap);
        if (this.filteredBitmap != null && overlayCanvas != null) {
            overlayCanvas.drawBitmap(this.filteredBitmap, 0.0F, 0.0F, null);
        }

        // Layers go on in the same order as in onDraw.
        if (this.overlayAlpha > 0 && overlayCanvas != null) {
            overlayCanvas.drawPaint(this.overlayPaint);
        }

        if (this.outlinePath != null && this.shapeHolder != null) {
            overlayCanvas.drawPath(this.outlinePath, this.shapeHolder.paint);
        }

        if (this.glowRadius > 0.0F && this.drawPath != null) {
            overlayCanvas.drawPath(this.drawPath, this.glowPaint);
        }

        if (this.drawPath != null && this.strokePaint != null) {
            overlayCanvas.drawPath(this.drawPath, this.strokePaint);
        }

        // The overlay is drawn at 0,0, so the base image and filteredBitmap are expected to share
        // one size, as they do after the ordinary branch of applyEffect.
        Bitmap previewBitmap = this.imageView.bitmap.copy(Config.ARGB_8888, true);
        (new Canvas(previewBitmap)).drawBitmap(overlayBitmap, 0.0F, 0.0F, null);
        overlayBitmap.recycle();
        Mat previewMat = new Mat();
        Utils.bitmapToMat(previewBitmap, previewMat);
        previewBitmap.recycle();
        // OpenCV writes BGR while Android bitmaps convert to RGBA, so the channels are reordered
        // and alpha dropped before writing.
        Imgproc.cvtColor(previewMat, previewMat, Imgproc.COLOR_RGBA2BGR);

        // Overwrites the input.png that initialize and applyEffect decode, so later preview loads
        // start from this composite.
        org.opencv.highgui.Highgui.imwrite(StorageUtils.basePath + "input.png", previewMat);
        previewMat.release();

        if (bitmap == null) {
            try {
                // Loaded in BGR order and converted to RGB before copying into an ARGB bitmap.
                Mat loadedMat = MatLoader.load(3, this.getContext());
                Imgproc.cvtColor(loadedMat, loadedMat, Imgproc.COLOR_BGR2RGB);
                bitmap = Bitmap.createBitmap(loadedMat.cols(), loadedMat.rows(), Config.ARGB_8888);
                Utils.matToBitmap(loadedMat, bitmap);
                loadedMat.release();
                bitmap.copy(Config.ARGB_8888, true);
            } catch (AppException e) {
                e.printStackTrace();
                return outputPath;
            }
        }

        Bitmap blurBitmap;
        // For ordinary effects the blur layer starts as a copy of bitmap; for the four hdEffectId
        // effects it comes from input_hd.png.
        if (!this.currentEffect.equals(this.hdEffectId1) && !this.currentEffect.equals(this.hdEffectId2) && !this.currentEffect.equals(this.hdEffectId3) && !this.currentEffect.equals(this.hdEffectId4)) {
            blurBitmap = bitmap.copy(Config.ARGB_8888, true);
        } else {
            // First pass reads only the stored size so a sample size can be picked before the
            // pixels are decoded.
            Options options = new Options();
            options.inJustDecodeBounds = true;
            int sampleSize = 0;
            String hdPath = StorageUtils.basePath + "input_hd.png";
            BitmapFactory.decodeFile(hdPath, options);
            sampleSize = calculateInSampleSize(options, bitmap.getWidth(), bitmap.getHeight());
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inScaled = false;
            options.inMutable = true;
            Bitmap decodedBitmap = null;

            // On OutOfMemoryError the decode is retried at twice, then four times the sample size,
            // e.g. 2, then 4, then 8; a third failure propagates.
            try {
                decodedBitmap = BitmapFactory.decodeFile(hdPath, options);
            } catch (OutOfMemoryError firstError) {
                sampleSize *= 2;

                try {
                    options.inSampleSize = sampleSize;
                    decodedBitmap = BitmapFactory.decodeFile(hdPath, options);
                    firstError.printStackTrace();
                } catch (OutOfMemoryError secondError) {
                    options.inSampleSize = sampleSize * 2;
                    decodedBitmap = BitmapFactory.decodeFile(hdPath, options);
                    secondError.printStackTrace();
                }
            }

            // Scaled to exactly the size of bitmap so the blur layer lines up pixel for pixel.
            blurBitmap = Bitmap.createScaledBitmap(decodedBitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        }

        // Maps preview pixels to full-size pixels by width. Example: preview width 1000 and full
        // width 3000 give 3.0, so translateX 100 becomes 300.
        float sizeRatio = (float) bitmap.getWidth() * 1.0F / (float) this.imageWidth;

        Path outline;
        Path shape;
        if (this.shapePath != null) {
            shape = new Path();
            outline = new Path();
            // Same transform as updateMatrix with scale and translation multiplied by sizeRatio;
            // the pivot is left unscaled because rotation happens in shape coordinates before any
            // scaling.
            this.transformMatrix.reset();
            this.transformMatrix.postRotate(this.rotation, this.pivotX, this.pivotY);
            this.transformMatrix.postScale(this.scale * sizeRatio, this.scale * sizeRatio);
            this.transformMatrix.postTranslate(this.translateX * sizeRatio, this.translateY * sizeRatio);
            this.shapePath.transform(this.transformMatrix, shape);
            this.shapeHolder.path.transform(this.transformMatrix, outline);
            if (this.fillInverted) {
                outline.setFillType(this.shapeHolder.inverseFillType);
            } else {
                outline.setFillType(this.shapeHolder.normalFillType);
            }
        } else {
            outline = null;
            shape = null;
        }

        // Both bitmaps keep an alpha channel so pixels changed by the outline paint composite with
        // their alpha instead of as opaque.
        bitmap.setHasAlpha(true);
        blurBitmap.setHasAlpha(true);
        // Blurs blurBitmap in place with the stored settings; with a null filter name the layer
        // stays unblurred.
        this.applyBlurEffect(this.currentFilterName, this.blurStrength, this.blurQuality, blurBitmap, true);
        Canvas targetCanvas = new Canvas(bitmap);
        Canvas blurCanvas = new Canvas(blurBitmap);
        if (this.overlayAlpha > 0) {
            blurCanvas.drawPaint(this.overlayPaint);
        }

        // The outline is drawn onto the blur layer before that layer goes over bitmap, so what
        // shapeHolder.paint does to those pixels decides where bitmap shows through.
        if (outline != null && this.shapeHolder != null) {
            blurCanvas.drawPath(outline, this.shapeHolder.paint);
        }

        Paint scaledGlowPaint;
        if (this.glowRadius > 0.0F && shape != null && this.glowPaint != null) {
            // Copied so the preview glowPaint keeps its widths; width and blur radius use the
            // setGlowAmount formula scaled by sizeRatio.
            scaledGlowPaint = new Paint(this.glowPaint);
            scaledGlowPaint.setStrokeWidth(this.glowRadius * sizeRatio);
            scaledGlowPaint.setMaskFilter(new BlurMaskFilter(this.glowRadius * 1.5F * sizeRatio + 1.0F, Blur.OUTER));
            blurCanvas.drawPath(shape, scaledGlowPaint);
        }

        if (shape != null && this.strokePaint != null) {
            this.strokePaint = new Paint(this.strokePaint);
            // Stroke width is scaled by sizeRatio so the stroke keeps its look at full size.
            this.strokePaint.setStrokeWidth(this.strokeWidth * sizeRatio);
            blurCanvas.drawPath(shape, this.strokePaint);
        }

        // The finished blur layer goes over bitmap and is then recycled; bitmap is recycled once
        // converted, so the caller must not use it after this method.
        targetCanvas.drawBitmap(blurBitmap, 0.0F, 0.0F, null);
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }

        Mat resultMat = new Mat();
        Utils.bitmapToMat(bitmap, resultMat);
        bitmap.recycle();
        // Overwrites input_hd.png, the file this method and saveBitmap read as the blur source for
        // the four hdEffectId effects.
        outputPath = StorageUtils.basePath + "input_hd.png";
        Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_RGBA2BGR);
        org.opencv.highgui.Highgui.imwrite(outputPath, resultMat);
        resultMat.release();

        return outputPath;
    }

    /**
     * Swaps the outline fill between normal and inverse; onDraw applies it through updateMatrix.
     */
    public void refresh() {
        this.fillInverted = !this.fillInverted;
        this.postInvalidate();
    }

    /**
     * Clears all shape paths, so a type of 0 or below leaves no shape to draw. A positive type
     * gets a new shape centred at half the average image side. Example: 1000x800 gives scale
     * 900/500*0.5 = 0.9, the 500-unit box becomes 450 pixels, translateX = (1000-450)/2 = 275 and
     * translateY = (800-450)/2 = 175.
     */
    public void setShapeType(int shapeType) {
        this.shapePath = null;
        this.drawPath = null;
        this.outlinePath = null;
        if (shapeType > 0) {
            Log.i("path type", "path type===  " + shapeType);
            // An existing holder is reused.
            if (shapeHolder == null) {
                this.shapeHolder = new ShapeFactory();
            }

            this.shapePath = this.shapeHolder.createShape(shapeType);
            this.rotation = 0.0F;
            pivotX = (float) 250.0;
            pivotY = (float) 250.0;
            scale = (float) ((this.imageWidth + this.imageHeight) / 2.0D / 500.0D * 0.5D);
            translateX = (float) ((this.imageWidth - scale * 500.0D) / 2.0D);
            translateY = (float) ((this.imageHeight - scale * 500.0D) / 2.0D);
            drawPath = new Path();
            outlinePath = new Path();
        }

    }

    /**
     * Sets the current effect and rebuilds the preview layers. Ordinary effects: bitmap, or
     * directory + "input.png" when null, is taken without copying as the unblurred image,
     * imageView gets a copy and the blur is rebuilt from that copy. The four hdEffectId effects:
     * bitmap becomes imageView's base and must be non-null, while the blur comes from input.png,
     * decoded once into originalBitmap.
     */
    public void applyEffect(Bitmap bitmap, String effect, String directory) {
        this.currentEffect = effect;
        Log.i("set bitmap", "set bitmap");
        if (!effect.equals(this.hdEffectId1) && !effect.equals(this.hdEffectId2) && !effect.equals(this.hdEffectId3) && !effect.equals(this.hdEffectId4)) {
            // Drops the clean copy kept for the four hdEffectId effects; ordinary effects blur
            // from imageView's copy instead.
            if (this.originalBitmap != null) {
                this.originalBitmap.recycle();
                this.originalBitmap = null;
            }

            if (this.filteredBitmap != null) {
                this.filteredBitmap.recycle();
                this.filteredBitmap = null;
            }

            if (bitmap != null) {
                // The passed bitmap is now owned here and is recycled by the next applyEffect or
                // applyBlurEffect call, or by release.
                this.filteredBitmap = bitmap;
                this.postInvalidate();
            } else {
                Options options = new Options();
                options.inMutable = true;
                options.inScaled = false;
                this.filteredBitmap = BitmapFactory.decodeFile(directory + "input.png", options);
            }

            filteredBitmap.setHasAlpha(true);
            if (this.imageView.bitmap != null) {
                this.imageView.bitmap.recycle();
                this.imageView.bitmap = null;
            }

            // imageView keeps the unblurred pixels while filteredBitmap is replaced by the blurred
            // result below.
            this.imageView.bitmap = this.filteredBitmap.copy(Config.ARGB_8888, true);
            this.imageView.postInvalidate();
            // Created only once, sized to the first filteredBitmap.
            if (this.cacheBitmap == null) {
                this.cacheBitmap = Bitmap.createBitmap(this.filteredBitmap.getWidth(), this.filteredBitmap.getHeight(), Config.ARGB_8888);
                cacheBitmap.setHasAlpha(true);
                this.cacheCanvas = new Canvas(this.cacheBitmap);
            }

            // inPlace false: the blur is computed from imageView's bitmap into filteredBitmap,
            // leaving the base image sharp; with no filter set, filteredBitmap stays the unblurred
            // input.
            this.applyBlurEffect(this.currentFilterName, this.blurStrength, this.blurQuality, this.imageView.bitmap, false);
            this.postInvalidate();
        } else {
            if (this.filteredBitmap != null) {
                this.filteredBitmap.recycle();
                this.filteredBitmap = null;
            }

            if (this.imageView.bitmap != null) {
                this.imageView.bitmap.recycle();
                this.imageView.bitmap = null;
            }

            bitmap.setHasAlpha(true);
            // Taken without copying; recycled by the next applyEffect call or by release.
            this.imageView.bitmap = bitmap;
            this.imageView.postInvalidate();
            if (this.originalBitmap == null) {
                Options options = new Options();
                options.inMutable = true;
                options.inScaled = false;
                this.originalBitmap = BitmapFactory.decodeFile(directory + "input.png", options);
                this.originalBitmap.setHasAlpha(true);
            }

            // Working copy; originalBitmap itself stays unblurred for later passes.
            this.filteredBitmap = this.originalBitmap.copy(Config.ARGB_8888, true);
            this.filteredBitmap.setHasAlpha(true);
            if (this.cacheBitmap == null) {
                this.cacheBitmap = Bitmap.createBitmap(this.filteredBitmap.getWidth(), this.filteredBitmap.getHeight(), Config.ARGB_8888);
                this.cacheBitmap.setHasAlpha(true);
                this.cacheCanvas = new Canvas(this.cacheBitmap);
            }

            this.applyBlurEffect(this.currentFilterName, this.blurStrength, this.blurQuality, this.originalBitmap, false);
            this.postInvalidate();
        }
    }

    /**
     * Throws if input.png under StorageUtils.basePath cannot be decoded. The image is centred
     * horizontally and vertically within the screen height less two strips of 0.185 times screen
     * width and 10dp. Example: 1080x1920 screen, density 3, 1080x1080 image: strip 199.8,
     * available 1490, paddingX 0, paddingY (1490-1080)/2 + 199.8 = 404. Paints are created here,
     * so setters that touch them need this call first.
     */
    public void initialize(BitmapView view, DCMainActivity mainActivity) throws Exception {
        this.imageView = view;
        if (this.displayMatrix == null) {
            this.displayMatrix = new Matrix();
        }

        this.displayMatrix.reset();
        this.activity = mainActivity;
        Options options = new Options();
        options.inMutable = true;
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeFile(StorageUtils.basePath + "input.png", options);
        if (bitmap == null) {
            throw new Exception();
        } else {
            bitmap.setHasAlpha(true);
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            this.screenWidth = metrics.widthPixels;
            this.screenHeight = metrics.heightPixels;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float density = this.getResources().getDisplayMetrics().density;
            int availableHeight = (int) ((double) this.screenHeight - (double) this.screenWidth * 0.1850000023841858D - (double) this.screenWidth * 0.1850000023841858D - (double) (10.0F * density));
            this.screenPaddingX = (this.screenWidth - width) / 2;
            this.screenPaddingY = (int) ((double) ((availableHeight - height) / 2) + (double) this.screenWidth * 0.1850000023841858D);
            // Same matrix object as this view's, so the translation added next moves both.
            this.imageView.matrix = this.displayMatrix;
            this.displayMatrix.postTranslate((float) this.screenPaddingX, (float) this.screenPaddingY);
            // Both views fill the screen, so the matrix offset is in screen coordinates.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.screenWidth, this.screenHeight);
            this.imageView.setLayoutParams(params);
            this.setLayoutParams(params);
            view.invalidate();
            this.imageWidth = bitmap.getWidth();
            this.imageHeight = bitmap.getHeight();
            this.shapeHolder = new ShapeFactory();
            this.transformMatrix = new Matrix();
            this.strokePaint = new Paint();
            this.strokePaint.setStyle(Style.STROKE);
            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setStrokeJoin(Join.ROUND);
            this.strokePaint.setStrokeCap(Cap.ROUND);
            this.glowPaint = new Paint();
            this.glowPaint.setStyle(Style.STROKE);
            this.glowPaint.setAntiAlias(true);
            this.glowPaint.setStrokeJoin(Join.ROUND);
            this.glowPaint.setStrokeCap(Cap.ROUND);
            this.overlayPaint = new Paint();
            this.overlayPaint.setStyle(Style.FILL);
            this.blurFilter = new ImageFilterBlurTypes();
            // "no effect" is not one of the four ids, so the decoded bitmap becomes filteredBitmap
            // directly.
            this.applyEffect(bitmap, "no effect", StorageUtils.basePath);
        }
    }

    /**
     * Steps rotation by 5 degrees; updateMatrix needs a shape, so call this only after
     * setShapeType with a positive type.
     */
    public void rotateBy(String tag) {
        if (tag.equals(this.rotatePlusTag)) {
            this.rotation = (float) ((double) this.rotation + 5.0D);
            this.updateMatrix();
            this.invalidate();
        } else {
            this.rotation = (float) ((double) this.rotation - 5.0D);
            this.updateMatrix();
            this.invalidate();
        }

    }

    /**
     * Stores the settings, then returns at once if filterName is null. A null source means
     * originalBitmap for the four hdEffectId effects, creating the missing bitmaps on demand, and
     * imageView's bitmap otherwise. The first of Radial, Zoom, Linear, Gaussian or Median found in
     * the name picks the filter; any other name changes nothing. inPlace true writes into source;
     * false puts the result in filteredBitmap.
     */
    public void applyBlurEffect(String filterName, int strength, int quality, Bitmap source, boolean inPlace) {
        this.currentFilterName = filterName;
        this.blurStrength = strength;
        this.blurQuality = quality;
        if (filterName != null) {
            if (source == null && (this.currentEffect.equals(this.hdEffectId1) || this.currentEffect.equals(this.hdEffectId2) || this.currentEffect.equals(this.hdEffectId3) || this.currentEffect.equals(this.hdEffectId4))) {
                if (this.originalBitmap == null) {
                    Options options = new Options();
                    options.inMutable = true;
                    options.inScaled = false;
                    this.originalBitmap = BitmapFactory.decodeFile(StorageUtils.basePath + "input.png", options);
                    this.originalBitmap.setHasAlpha(true);
                }

                if (this.filteredBitmap == null) {
                    this.filteredBitmap = this.originalBitmap.copy(Config.ARGB_8888, true);
                    this.filteredBitmap.setHasAlpha(true);
                }

                if (this.cacheBitmap == null) {
                    this.cacheBitmap = Bitmap.createBitmap(this.filteredBitmap.getWidth(), this.filteredBitmap.getHeight(), Config.ARGB_8888);
                    this.cacheBitmap.setHasAlpha(true);
                    this.cacheCanvas = new Canvas(this.cacheBitmap);
                }

                source = this.originalBitmap;
            } else if (source == null) {
                source = this.imageView.bitmap;
            }

            Log.i("val1 val2", strength + "       " + quality + "   " + source.getWidth() + "   " + source.getHeight());
            int width = source.getWidth();
            int height = source.getHeight();
            if (filterName.contains("Radial")) {
                int iterations = 0;
                // Quality to iterations: up to 20 gives 0, 21 to 40 gives 2, 41 to 60 gives 4, 61
                // to 80 gives 8, above gives 16; quality 50 gives 4.
                if (quality <= 20) {
                    iterations = 0;
                } else if (quality <= 40) {
                    iterations = 2;
                } else if (quality <= 60) {
                    iterations = 4;
                } else if (quality <= 80) {
                    iterations = 8;
                } else {
                    iterations = 16;
                }

                // Strength in 0 to 100 maps to 0 to 45; strength 60 gives 27.0.
                double angle = 45.0D * ((double) strength / 100.0D);
                ImageFilterItem filterItem = new ImageFilterItem(iterations + "", "radialBlur", null, new IntRange("", 0, iterations, 16), new IntRange("", -1, 1, -1), new DoubleRange("", 0.0D, angle, 45.0D));
                this.blurFilter.configure(width, height, filterItem, this.getContext());
                if (inPlace) {
                    try {
                        // The return value is not kept, so only changes made to source itself
                        // reach the caller.
                        this.blurFilter.applyToBitmap(source);
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (this.filteredBitmap != null) {
                            this.filteredBitmap.recycle();
                            this.filteredBitmap = null;
                        }

                        // The filter gets a copy so the source stays unblurred. If it throws, the
                        // exception is dropped and filteredBitmap stays null, so onDraw draws no
                        // image layer.
                        this.filteredBitmap = this.blurFilter.applyToBitmap(source.copy(Config.ARGB_8888, true));
                        this.postInvalidate();
                    } catch (Exception e) {
                        ;
                    }
                }
            } else if (filterName.contains("Zoom")) {
                int iterations = 0;
                if (quality <= 20) {
                    iterations = 0;
                } else if (quality <= 40) {
                    iterations = 2;
                } else if (quality <= 60) {
                    iterations = 4;
                } else if (quality <= 80) {
                    iterations = 8;
                } else {
                    iterations = 16;
                }

                // Same quality mapping as the radial filter; strength is passed unscaled on a 0 to
                // 100 range.
                IntRange iterationRange = new IntRange("", 0, iterations, 16);
                DoubleRange strengthRange = new DoubleRange("", 0.0D, (double) strength, 100.0D);
                ImageFilterItem filterItem = new ImageFilterItem("zoomBlur", "zoomBlur", null, iterationRange, strengthRange, new IntRange("", 1, 1, -1));
                this.blurFilter.configure(width, height, filterItem, this.getContext());
                if (inPlace) {
                    try {
                        this.blurFilter.applyToBitmap(source);
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (this.filteredBitmap != null) {
                            this.filteredBitmap.recycle();
                            this.filteredBitmap = null;
                        }

                        this.filteredBitmap = this.blurFilter.applyToBitmap(source.copy(Config.ARGB_8888, true));
                        this.postInvalidate();
                    } catch (Exception e) {
                        ;
                    }
                }
            } else if (filterName.contains("Linear")) {
                int iterations = 0;
                if (quality <= 20) {
                    iterations = 0;
                } else if (quality <= 40) {
                    iterations = 2;
                } else if (quality <= 60) {
                    iterations = 4;
                } else if (quality <= 80) {
                    iterations = 8;
                } else {
                    iterations = 16;
                }

                // Same quality mapping again; strength goes in as a float on a 0 to 100 range.
                ImageFilterItem filterItem = new ImageFilterItem("linearBlur", "linearBlur", null, new IntRange("", 0, iterations, 16), new FloatRange("", 0.0F, (float) strength, 100.0F), new DoubleRange("", 0.0D, 0.0D, 100.0D));
                this.blurFilter.configure(width, height, filterItem, this.getContext());
                if (inPlace) {
                    try {
                        this.blurFilter.applyToBitmap(source);
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (this.filteredBitmap != null) {
                            this.filteredBitmap.recycle();
                            this.filteredBitmap = null;
                        }

                        this.filteredBitmap = this.blurFilter.applyToBitmap(source.copy(Config.ARGB_8888, true));
                        this.postInvalidate();
                    } catch (Exception e) {
                        ;
                    }
                }
            } else if (filterName.contains("Gaussian")) {
                // Kernel size grows with image size and strength. Example: 2000x1500, strength 50:
                // amount 75, kernel 1000/500*75 = 150 by 750/500*75 = 112, made odd to 151 by 113,
                // sigma 3.5*151/15 = 35.2 by 113/15*3.5 = 26.4.
                double blurAmount = 150.0D * ((double) strength / 100.0D);
                int kernelWidth = (int) ((double) (source.getWidth() / 2) / 500.0D * blurAmount);
                int kernelHeight = (int) (blurAmount * ((double) (source.getHeight() / 2) / 500.0D));
                Mat mat = new Mat();
                Utils.bitmapToMat(source.copy(Config.ARGB_8888, true), mat);
                // With both sizes 0 the mat stays an unblurred copy; if only one is 0 it becomes 1
                // below.
                if (kernelWidth != 0 || kernelHeight != 0) {
                    // blur at half resolution, then scale back up
                    Imgproc.resize(mat, mat, new Size((double) (source.getWidth() / 2), (double) (source.getHeight() / 2)));
                    // GaussianBlur needs odd kernel sides, so even values are raised by one.
                    kernelWidth = kernelWidth % 2 == 0 ? kernelWidth + 1 : kernelWidth;
                    float sigmaX = 3.5F * ((float) kernelWidth / 15.0F);
                    kernelHeight = kernelHeight % 2 == 0 ? kernelHeight + 1 : kernelHeight;
                    float sigmaY = (float) kernelHeight / 15.0F * 3.5F;
                    Imgproc.GaussianBlur(mat, mat, new Size((double) kernelWidth, (double) kernelHeight), sigmaX, sigmaY);
                    Imgproc.resize(mat, mat, new Size((double) source.getWidth(), (double) source.getHeight()));
                }

                if (inPlace) {
                    Utils.matToBitmap(mat, source);
                } else {
                    // Written into the existing filteredBitmap, which must already exist and match
                    // the source size.
                    Utils.matToBitmap(mat, this.filteredBitmap);
                    mat.release();
                    this.postInvalidate();
                }
            } else if (filterName.contains("Median")) {
                // Kernel from the mean half side and strength. Example: 2000x1500, strength 50:
                // (1000+750)/2 = 875, /500 = 1.75, times 20 = 35; strength 100 gives 70, made odd
                // to 71.
                double kernelSize = (double) (source.getWidth() / 2 + source.getHeight() / 2) / 2.0D / 500.0D * ((double) strength / 100.0D * 40.0D);
                int medianKernel = (int) kernelSize;
                Mat mat = new Mat();
                Utils.bitmapToMat(source.copy(Config.ARGB_8888, true), mat);
                if (medianKernel != 0) {
                    Imgproc.resize(mat, mat, new Size((double) (source.getWidth() / 2), (double) (source.getHeight() / 2)));
                    // medianBlur needs an odd aperture.
                    medianKernel = medianKernel % 2 == 0 ? medianKernel + 1 : medianKernel;
                    Imgproc.medianBlur(mat, mat, medianKernel);
                    Imgproc.resize(mat, mat, new Size((double) source.getWidth(), (double) source.getHeight()));
                }

                if (inPlace) {
                    Utils.matToBitmap(mat, source);
                } else {
                    // As with the Gaussian branch, filteredBitmap must already exist at the source
                    // size.
                    Utils.matToBitmap(mat, this.filteredBitmap);
                    mat.release();
                    this.postInvalidate();
                }
            }
        } else {
            return;
        }
    }

    /**
     * Same full-size composition as applyBitmap. Here the result is written as a timestamped
     * JPEG in a public folder and added to the gallery. Returns the file path, or null if the
     * source cannot be loaded.
     */
    public String saveBitmap(Bitmap bitmap) {
        String outputPath = null;
        // Same loading path as applyBitmap; a load failure returns null.
        if (bitmap == null) {
            try {
                Mat loadedMat = MatLoader.load(3, this.getContext());
                Imgproc.cvtColor(loadedMat, loadedMat, Imgproc.COLOR_BGR2RGB);
                bitmap = Bitmap.createBitmap(loadedMat.cols(), loadedMat.rows(), Config.ARGB_8888);
                Utils.matToBitmap(loadedMat, bitmap);
                loadedMat.release();
                bitmap.copy(Config.ARGB_8888, true);
            } catch (AppException e) {
                e.printStackTrace();
                return outputPath;
            }
        }

        Bitmap blurBitmap;
        // Blur source chosen as in applyBitmap, including the two OutOfMemoryError retries at
        // larger sample sizes.
        if (!this.currentEffect.equals(this.hdEffectId1) && !this.currentEffect.equals(this.hdEffectId2) && !this.currentEffect.equals(this.hdEffectId3) && !this.currentEffect.equals(this.hdEffectId4)) {
            blurBitmap = bitmap.copy(Config.ARGB_8888, true);
        } else {
            Options options = new Options();
            options.inJustDecodeBounds = true;
            int sampleSize = 0;
            String hdPath = StorageUtils.basePath + "input_hd.png";
            BitmapFactory.decodeFile(hdPath, options);
            sampleSize = calculateInSampleSize(options, bitmap.getWidth(), bitmap.getHeight());
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inScaled = false;
            options.inMutable = true;
            Bitmap decodedBitmap = null;

            try {
                decodedBitmap = BitmapFactory.decodeFile(hdPath, options);
            } catch (OutOfMemoryError firstError) {
                sampleSize *= 2;

                try {
                    options.inSampleSize = sampleSize;
                    decodedBitmap = BitmapFactory.decodeFile(hdPath, options);
                    firstError.printStackTrace();
                } catch (OutOfMemoryError secondError) {
                    options.inSampleSize = sampleSize * 2;
                    decodedBitmap = BitmapFactory.decodeFile(hdPath, options);
                    secondError.printStackTrace();
                }
            }

            blurBitmap = Bitmap.createScaledBitmap(decodedBitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        }

        // Unlike applyBitmap, updateMatrix is not called first; the shape is transformed straight
        // from the current fields.
        float sizeRatio = (float) bitmap.getWidth() * 1.0F / (float) this.imageWidth;

        Path outline;
        Path shape;
        if (this.shapePath != null) {
            shape = new Path();
            outline = new Path();
            this.transformMatrix.reset();
            this.transformMatrix.postRotate(this.rotation, this.pivotX, this.pivotY);
            this.transformMatrix.postScale(this.scale * sizeRatio, this.scale * sizeRatio);
            this.transformMatrix.postTranslate(this.translateX * sizeRatio, this.translateY * sizeRatio);
            this.shapePath.transform(this.transformMatrix, shape);
            this.shapeHolder.path.transform(this.transformMatrix, outline);
            if (this.fillInverted) {
                outline.setFillType(this.shapeHolder.inverseFillType);
            } else {
                outline.setFillType(this.shapeHolder.normalFillType);
            }
        } else {
            outline = null;
            shape = null;
        }

        bitmap.setHasAlpha(true);
        blurBitmap.setHasAlpha(true);
        this.applyBlurEffect(this.currentFilterName, this.blurStrength, this.blurQuality, blurBitmap, true);
        Canvas targetCanvas = new Canvas(bitmap);
        Canvas blurCanvas = new Canvas(blurBitmap);
        if (this.overlayAlpha > 0) {
            blurCanvas.drawPaint(this.overlayPaint);
        }

        if (outline != null && this.shapeHolder != null) {
            blurCanvas.drawPath(outline, this.shapeHolder.paint);
        }

        Paint scaledGlowPaint;
        if (this.glowRadius > 0.0F && shape != null && this.glowPaint != null) {
            scaledGlowPaint = new Paint(this.glowPaint);
            scaledGlowPaint.setStrokeWidth(this.glowRadius * sizeRatio);
            scaledGlowPaint.setMaskFilter(new BlurMaskFilter(this.glowRadius * 1.5F * sizeRatio + 1.0F, Blur.OUTER));
            blurCanvas.drawPath(shape, scaledGlowPaint);
        }

        if (shape != null && this.strokePaint != null) {
            this.strokePaint = new Paint(this.strokePaint);
            this.strokePaint.setStrokeWidth(this.strokeWidth * sizeRatio);
            blurCanvas.drawPath(shape, this.strokePaint);
        }

        targetCanvas.drawBitmap(blurBitmap, 0.0F, 0.0F, null);
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }

        Mat resultMat = new Mat();
        Utils.bitmapToMat(bitmap, resultMat);
        bitmap.recycle();
        Environment.getExternalStorageState();
        String folderName = "DSLRCamera-SelfieCamera";
        File appFolder = new File(Environment.getExternalStorageDirectory(), folderName);
        File outputDir;
        // Tries a folder under the external storage root, then public Pictures, then DCIM, moving
        // on only when a folder neither exists nor can be created.
        if (!appFolder.exists() && !appFolder.mkdirs()) {
            outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!outputDir.exists() && !outputDir.mkdirs()) {
                outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (!outputDir.exists() && !outputDir.mkdirs()) {
                    new File(Environment.getExternalStorageDirectory().getPath());
                }
            }
        } else {
            outputDir = new File(Environment.getExternalStorageDirectory(), folderName);
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
        }

        // Names carry the time to the second, so two saves within the same second get one name and
        // the second overwrites the first.
        outputPath = outputDir.getPath() + File.separator + "DSLRCamera-SelfieCamera" + "_" + (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date()) + ".jpg";
        Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_RGBA2BGR);
        org.opencv.highgui.Highgui.imwrite(outputPath, resultMat);
        resultMat.release();
        StorageUtils.scanImage(outputPath, this.getContext());

        return outputPath;
    }

    /**
     * Needs shapePath, drawPath, outlinePath and shapeHolder set, as setShapeType does for a
     * positive type. Example with scale 0.9 and translation 275,175, no rotation: shape point
     * 500,500 maps to 450+275, 450+175 = 725,625.
     */
    public void updateMatrix() {
        this.transformMatrix.reset();
        this.transformMatrix.postRotate(this.rotation, pivotX, pivotY);
        this.transformMatrix.postScale(scale, scale);
        this.transformMatrix.postTranslate(translateX, translateY);
        this.shapePath.transform(this.transformMatrix, this.drawPath);
        this.shapeHolder.path.transform(this.transformMatrix, outlinePath);
        if (this.fillInverted) {
            outlinePath.setFillType(this.shapeHolder.inverseFillType);
        } else {
            outlinePath.setFillType(this.shapeHolder.normalFillType);
        }

    }

    /**
     * Percent to alpha, truncated: 50 gives 127, 100 gives 255.
     */
    public void setOverlayOpacity(int opacity) {
        this.overlayAlpha = (int) ((double) opacity * 2.55D);
        this.overlayPaint.setAlpha(this.overlayAlpha);
        this.invalidate();
    }

    /**
     * Recycles imageView's bitmap, filteredBitmap and cacheBitmap and drops the filter; imageView
     * becomes null, so initialize must run again before applyEffect.
     */
    public void release() {
        if (this.imageView != null && this.imageView.bitmap != null) {
            this.imageView.bitmap.recycle();
            this.imageView.bitmap = null;
        }

        this.imageView = null;
        if (this.filteredBitmap != null) {
            this.filteredBitmap.recycle();
            this.filteredBitmap = null;
        }

        if (this.cacheBitmap != null) {
            this.cacheBitmap.recycle();
            this.cacheBitmap = null;
        }

        if (this.blurFilter != null) {
            this.blurFilter.releaseLive();
            this.blurFilter = null;
        }

        this.shapeHolder = null;
    }

    /**
     * Inverse of setSeekbarShapeSize: scale 3 gives (2/4)*50+50 = 75, scale 0.55 gives
     * (0.45/0.9)*50 = 25; a scale outside 0.1 to 5 gives a value outside 0 to 100.
     */
    public int getSeekbarShapeSize() {
        if (this.scale > 1.0F) {
            float ratio = (this.scale - 1.0F) / (this.maxScale - 1.0F);
            return Math.round(ratio * 50.0F + 50.0F);
        } else {
            float ratio = (this.scale - this.minScaleRatio) / (1.0F - this.minScaleRatio);
            return Math.round(ratio * 50.0F);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Rebuilding the paths every frame makes any change to rotation, scale or translation show
        // on the next draw.
        if (this.shapePath != null) {
            this.updateMatrix();
        }

        // The cache is not cleared between frames; each frame starts by drawing filteredBitmap
        // over it.
        if (this.filteredBitmap != null && this.cacheCanvas != null) {
            try {
                this.cacheCanvas.drawBitmap(this.filteredBitmap, 0.0F, 0.0F, null);
            } catch (Exception e) {
                ;
            }
        }

        if (this.overlayAlpha > 0 && this.cacheCanvas != null) {
            this.cacheCanvas.drawPaint(this.overlayPaint);
        }

        if (this.outlinePath != null && this.shapeHolder != null) {
            this.cacheCanvas.drawPath(this.outlinePath, this.shapeHolder.paint);
        }

        if (this.glowRadius > 0.0F && this.drawPath != null) {
            this.cacheCanvas.drawPath(this.drawPath, this.glowPaint);
        }

        if (this.drawPath != null && this.strokePaint != null) {
            this.cacheCanvas.drawPath(this.drawPath, this.strokePaint);
        }

        if (this.cacheBitmap != null && this.displayMatrix != null) {
            // Drawn through displayMatrix so the layer sits over imageView at the same offset.
            canvas.drawBitmap(this.cacheBitmap, this.displayMatrix, null);
        }

    }

    /**
     * The action is masked to drop the pointer index. The scale detector sees every event first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.scaleDetector != null) {
            this.scaleDetector.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // While two-finger mode is on, a new first pointer does not reset the drag origin.
                if (!this.touching) {
                    this.lastTouchX = event.getX();
                    this.lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                this.touching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Rotation grows by the change in finger angle since the last event; lastAngle 30
                // and currentAngle 35 add 5 degrees.
                if (event.getPointerCount() == 2) {
                    this.currentAngle = this.getRotationAngle(event);
                    if (!this.gesturesLocked) {
                        this.rotation = this.rotation + this.currentAngle - this.lastAngle;
                    }

                    this.lastAngle = this.currentAngle;
                    this.invalidate();
                }

                // touching stays set until ACTION_UP, so lifting one of two fingers does not
                // resume dragging until every finger is up.
                if (!this.touching) {
                    this.touchX = event.getX();
                    this.touchY = event.getY();
                    this.deltaX = this.touchX - this.lastTouchX;
                    this.deltaY = this.touchY - this.lastTouchY;
                    if (!this.gesturesLocked) {
                        this.translateX += this.deltaX;
                        this.translateY += this.deltaY;
                    }

                    this.lastTouchX = this.touchX;
                    this.lastTouchY = this.touchY;
                    this.invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.touching = true;
                // Sets the angle baseline so the first two-finger move does not jump from the
                // starting value.
                this.lastAngle = this.getRotationAngle(event);
        }

        // Every event is consumed, so views beneath receive no touches.
        return true;
    }

    public void setColorOverlay(int color) {
        this.overlayColor = color;
        // setColor also sets the paint's alpha from the color, so the stored overlay alpha is
        // applied again after it.
        this.overlayPaint.setColor(this.overlayColor);
        this.overlayPaint.setAlpha(this.overlayAlpha);
        this.invalidate();
    }

    /**
     * Glow width from the average image side. Example: 1000x800, amount 10: 900/800*2 = 2.25,
     * times 2 = 4.5, blur radius 1.5*4.5+1 = 7.75. Widths under 0.5 count as no glow.
     */
    public void setGlowAmount(int amount) {
        this.glowRadius = (float) ((((imageWidth + imageHeight)
                / 2.0F) / 800.0F) * 2.0F) * ((float) amount / 5.0F);
        if (this.glowRadius < 0.5F) {
            this.glowRadius = 0.0F;
        }

        if (amount == 0) {
            this.glowRadius = 0.0F;
        }

        this.glowPaint.setStrokeWidth(this.glowRadius);
        // The +1 keeps the mask radius positive even with the glow off.
        this.glowPaint.setMaskFilter(new BlurMaskFilter(1.5F * this.glowRadius + 1.0F, Blur.OUTER));
        this.invalidate();
    }

    public void setGlowColor(int color) {
        this.glowColor = color;
        this.glowPaint.setColor(this.glowColor);
        this.invalidate();
    }

    /**
     * Reapplies strokeAlpha after setColor resets it. While the glow is off its color follows the
     * stroke, so turning the glow on later starts in the stroke color.
     */
    public void setPathColor(int color) {
        this.strokeColor = color;
        this.strokePaint.setColor(color);
        this.strokePaint.setAlpha(this.strokeAlpha);
        if (this.glowRadius == 0.0F) {
            this.glowColor = color;
            this.glowPaint.setColor(color);
        }

        this.invalidate();
    }

    /**
     * Scales the shape based on the seekbar value.
     */
    public void setSeekbarShapeSize(int size) {
        // Above 50 the range 50 to 100 maps to scale 1 to 5, e.g. 75 gives 0.5*4+1 = 3; otherwise
        // 0 to 50 maps to 0.1 to 1, e.g. 25 gives 0.5*0.9+0.1 = 0.55. Needs a shape, because
        // updateMatrix runs.
        if (size > 50) {
            float ratio = ((float) size - 50.0F) / 50.0F;
            this.scale = ratio * (this.maxScale - 1.0F) + 1.0F;
            this.updateMatrix();
            Log.i("UpperView", "in setSeekbarShapeSize");
            this.invalidate();
        } else {
            this.scale = (float) size / 50.0F * (1.0F - this.minScaleRatio) + this.minScaleRatio;
            this.updateMatrix();
            Log.i("UpperView", "in setSeekbarShapeSize  2");
            this.invalidate();
        }

    }

    /**
     * Percent to alpha as in setOverlayOpacity.
     */
    public void setStrokeAlpha(int alpha) {
        this.strokeAlpha = (int) ((double) alpha * 2.55D);
        this.strokePaint.setAlpha(this.strokeAlpha);
        this.invalidate();
    }

    /**
     * Sets the stroke width based on the seekbar value.
     */
    public void setStrokeWidth(float width) {
        // Example: width 10 on a 1000x800 image gives 2*1.125+0.1 = 2.35; the +0.1 keeps a value
        // of 0 from becoming a zero-width hairline.
        this.strokeWidth = width / 5.0F * ((imageWidth + imageHeight) / 2.0F / 800.0F) + 0.1F;
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.invalidate();
    }

    /**
     * Sets a new shape and resets every style: stroke 4 times the average side over 800 (4.5 for
     * 1000x800), or 1 for types 801 to 899; opaque white stroke; glow off in the stroke color;
     * black overlay at alpha 0. Needs the paints from initialize.
     */
    public void setType(int type) {
        this.shapeType = type;
        this.setShapeType(type);
        this.strokeWidth = 4.0F * ((float) (imageWidth + imageHeight) / 2.0F / 800.0F);
        if (type < 900 && type > 800) {
            this.strokeWidth = 1.0F;
        }

        this.strokeAlpha = 255;
        this.strokeColor = Color.argb(255, 255, 255, 255);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.strokePaint.setColor(this.strokeColor);
        this.strokePaint.setAlpha(this.strokeAlpha);
        this.glowColor = this.strokeColor;
        this.glowRadius = 0.0F;
        this.glowPaint.setColor(this.glowColor);
        this.glowPaint.setStrokeWidth(this.glowRadius);
        this.glowPaint.setMaskFilter(new BlurMaskFilter(this.glowRadius * 1.5F + 1.0F, Blur.OUTER));
        this.overlayColor = Color.argb(255, 0, 0, 0);
        this.overlayAlpha = 0;
        this.overlayPaint.setColor(this.overlayColor);
        this.overlayPaint.setAlpha(this.overlayAlpha);
        this.postInvalidate();
    }
}
