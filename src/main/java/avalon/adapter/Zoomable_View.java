/*
 * A RelativeLayout that zooms its first child. A ScaleGestureDetector feeds onScale, which keeps a
 * running scale clamped between 1 and 4, and applyTransform pushes scale and translation onto that
 * child. Touch events go to a ZoomTouchListener built with this view and the detector. The state
 * fields are package-private, so code in the same package can read and change them.
 */
package avalon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

public class Zoomable_View extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {
    public boolean zoomEnabled = true;
    TouchMode touchMode = TouchMode.NONE;
    float scale = 1F;
    private float lastScaleFactor = 0F;

    float startX = 0f;
    float startY = 0f;

    // Translation applied to the zoomed child
    float translationX = 0f;
    float translationY = 0f;
    float prevDx = 0f;
    float prevDy = 0f;
    /**
     * All three constructors call this, so every instance gets the scale detector and touch
     * listener however it is created.
     */
    private void  initGestures(final Context context) {
        final ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(new ZoomTouchListener(this, mScaleDetector));
    }

    public Zoomable_View(Context context) {
        super(context);
        initGestures(context);
    }

    public Zoomable_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public Zoomable_View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures(context);
    }
    @SuppressLint("NewApi")
    final void applyTransform()
    {
        getZoomedView().setScaleX(scale);
        getZoomedView().setScaleY(scale);
        getZoomedView().setTranslationX(translationX);
        getZoomedView().setTranslationY(translationY);
    }
    final View getZoomedView()
    {
        return getChildAt(0);
    }
    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        float scaleFactor = detector.getScaleFactor();
        Log.i("ZoomLayout", "onScale" + scaleFactor);
        // a factor whose sign differs from the previous one is skipped once
        if (lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor)))
        {
            // For example, scale 3 times factor 1.5 gives 4.5, which is clamped to 4, and scale
            // 1.2 times 0.5 gives 0.6, which is clamped to 1.
            scale *= scaleFactor;
            scale = Math.max(1.0f, Math.min(scale, 4.0f));
            lastScaleFactor = scaleFactor;
        }
        else
        {
            // Resetting to zero means the next factor is accepted whatever its sign.
            lastScaleFactor = 0;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        Log.i("ZoomLayout", "onScaleBegin");
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.i("ZoomLayout", "onScaleEnd");

    }

}
