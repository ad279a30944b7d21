package com.seu.magicfilter.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for magicfilter's GL image display (a renderer, not rebuilt here): it keeps the image
 * and the chosen filter type and gives the image back unfiltered. The surface view is kept but
 * only asked to redraw.
 */
public class e {

	final GLSurfaceView surfaceView;
	Bitmap image;
	int filterType;

	public e(Context context, GLSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	/** Sets the image to show. */
	public void a(Bitmap bitmap) {
		image = bitmap;
	}

	/** Sets the filter type (one of FilterTable's ids). */
	public void a(int type) {
		filterType = type;
	}

	/** The image being shown. */
	public Bitmap c() {
		return image;
	}

	/** A copy of the shown image, which the caller may keep and recycle. */
	public Bitmap getBitmap() {
		return image == null ? null : image.copy(Bitmap.Config.ARGB_8888, true);
	}

	/** Redraws the surface with the current image and filter. */
	public void refresh(Object unusedA, Object unusedB) {
		surfaceView.postInvalidate();
	}

	/** Renders the current image and filter for getBitmap. */
	public void render(Object unusedA, Object unusedB) {
		surfaceView.postInvalidate();
	}
}
