/*
 * Darkens a bitmap toward its edges by drawing, in place, a circle filled with a three-stop radial
 * gradient. The circle is centred on the configured size, and its middle stop follows the
 * intensity setting. configure and prepareLive do the same setup, and one of them must run before
 * either apply method. The release methods null the paint and the arrays, so setup is needed again
 * after them.
 */
package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import avalon.selfiecam.filters.core.BlendFilterItem;
import avalon.selfiecam.filters.core.FilterItem;

import org.opencv.core.Mat;

public class VignetteFilter implements ImageFilter {
	Paint paint = null;
	int radius = 0;
	Canvas canvas = null;
	int colors[] = new int[3];
	float positions[] = new float[3];
	private int width;
	private int height;
	private BlendFilterItem settings;
	private String name = "Vignette";

	/**
	 * src must be mutable for the Canvas, and its pixels are changed and returned. The circle uses
	 * the configured width and height, not the size of src.
	 */
	@Override
	public Bitmap applyToBitmap(Bitmap src) {
		canvas = null;
		canvas = new Canvas(src);
		updateGradient();
		paint.setShader(new RadialGradient(width / 2, height / 2, radius,
				colors, positions, Shader.TileMode.CLAMP));
		canvas.drawCircle(width / 2, height / 2, radius, paint);
		return src;
	}

	@Override
	public Object applyToObject(Object obj) {
		canvas = null;
		canvas = new Canvas((Bitmap) obj);
		updateGradient();
		paint.setShader(new RadialGradient(width / 2, height / 2, radius,
				colors, positions, Shader.TileMode.CLAMP));
		canvas.drawCircle(width / 2, height / 2, radius, paint);
		return obj;
	}

	@Override
	public Mat applyToMat(Mat src) {
		return null;
	}

	/**
	 * The middle stop sits at 1 - intensity/100 and has alpha 127*intensity/100, truncated.
	 * Intensity 40 places it at 0.6 with alpha 50, and intensity 0 places it at the rim with alpha
	 * 0. The start colour is forced fully transparent and the end colour fully opaque.
	 */
	public void updateGradient() {

		positions[0] = 0;
		positions[1] = 1.0F - settings.getIntensity().getValue() / 100.0F;
		positions[2] = 1;

		colors[0] = Color.argb(0, Color.red(settings.getStartColor()),
				Color.green(settings.getStartColor()), Color.blue(settings.getStartColor()));
		colors[1] = Color.argb((int) (127.0 * settings.getIntensity().getValue() / 100.0),
				Color.red(settings.getMidColor()), Color.green(settings.getMidColor()),
				Color.blue(settings.getMidColor()));
		colors[2] = Color.argb(255, Color.red(settings.getEndColor()),
				Color.green(settings.getEndColor()), Color.blue(settings.getEndColor()));
	}

	@Override
	public boolean configure(int width, int height, FilterItem settings,
			Context context) {
		name = "Vignette";
		this.width = width;
		this.height = height;
		this.settings = (BlendFilterItem) settings;
		// The radius is half the diagonal, built from halves rounded down. For 1080x1920 it is
		// sqrt(540*540+960*960), about 1101.5, truncated to 1101, so the gradient reaches the
		// corners.
		radius = (int) Math.sqrt((this.width / 2) * (this.width / 2)
				+ (this.height / 2) * (this.height / 2));
		paint = new Paint();
		colors = new int[3];
		positions = new float[3];
		paint.setDither(true);
		paint.setAntiAlias(true);

		// Without an xfermode in the settings, the paint draws with plain source-over blending.
		if(this.settings.getXfermode()!=null){
			paint.setXfermode(new PorterDuffXfermode(this.settings.getXfermode()));
		}

		return true;
	}

	@Override
	public boolean releaseBuffers() {
		canvas = null;
		paint = null;
		colors = null;
		positions = null;
		return false;
	}

	@Override
	public boolean prepareLive(int width, int height, FilterItem settings,
			Context context) {
		name = "Vignette";
		this.width = width;
		this.height = height;
		this.settings = (BlendFilterItem) settings;
		radius = (int) Math.sqrt((this.width / 2) * (this.width / 2)
				+ (this.height / 2) * (this.height / 2));
		paint = new Paint();
		colors = new int[3];
		positions = new float[3];
		paint.setDither(true);
		paint.setAntiAlias(true);

		if(this.settings.getXfermode()!=null){
			paint.setXfermode(new PorterDuffXfermode(this.settings.getXfermode()));
		}

		return true;
	}

	@Override
	public boolean releaseLive() {
		canvas = null;
		paint = null;
		colors = null;
		positions = null;
		return false;
	}

}
