package com.ralveno.filters.edit;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import avalon.selfiecam.filters.core.DoubleRange;
import avalon.selfiecam.filters.core.FloatRange;
import avalon.selfiecam.filters.core.ImageFilterItem;
import avalon.selfiecam.filters.core.IntRange;

/** The libEditFilters blurs, run on a known picture through ImageFilterBlurTypes' still path. */
@RunWith(RobolectricTestRunner.class)
public class BlurNativesTest {

	static {
		// OpenCV's native library has to be loaded before any Mat is built, and the blurs work on
		// Mats.
		OpenCVLoader.initDebug();
		System.loadLibrary("EditFilters");
	}

	static final int SIZE = 200;

	/** An RGB picture of 2-pixel stripes: horizontal ones (varying down) or vertical ones (varying across). */
	static Mat stripes(boolean horizontal) {
		Mat m = new Mat(SIZE, SIZE, CvType.CV_8UC3);
		byte[] row = new byte[SIZE * 3];
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				// Stripes are 2 pixels wide, so the pattern repeats every 4: positions 0 and 1
				// give 255, positions 2 and 3 give 0. Channel 2 stays 128 and is never measured.
				byte v = (byte) (((horizontal ? y : x) / 2) % 2 == 0 ? 255 : 0);
				row[x * 3] = v;
				row[x * 3 + 1] = v;
				row[x * 3 + 2] = (byte) 128;
			}
			m.put(y, 0, row);
		}
		return m;
	}

	/** Mean step between neighbours (across the stripes) in the 9x9 patch around (x, y): 127 sharp, near 0 smeared. */
	static double contrast(Mat m, int x, int y) {
		double sum = 0;
		// Reads rows y-4..y+5 and columns x-4..x+5. Sharp horizontal stripes at y=100 give 4 steps
		// of 255 in each of 9 columns: 9180/81 ≈ 113, hence the bounds of >100.
		for (int j = -4; j <= 4; j++)
			for (int i = -4; i <= 4; i++)
				sum += Math.abs(m.get(y + j, x + i)[0] - m.get(y + j + 1, x + i)[0])
						+ Math.abs(m.get(y + j, x + i)[0] - m.get(y + j, x + i + 1)[0]);
		return sum / 81;
	}

	static Mat blur(Mat m, ImageFilterItem item) {
		ImageFilterBlurTypes filter = new ImageFilterBlurTypes();
		filter.configure(SIZE, SIZE, item, RuntimeEnvironment.getApplication());
		// The blur writes into m itself, so each check starts from a fresh stripes() picture.
		filter.blurInPlace(m);
		return m;
	}

	@Test
	public void zoomKeepsTheCentreAndSmearsTheEdges() {
		// quality 4, amount 60 (a pixel is smeared over 30% of its way to the centre), outwards 1
		ImageFilterItem zoom = new ImageFilterItem("zoomBlur", "zoomBlur", null, new IntRange("", 0, 4, 8),
				new DoubleRange("", 0.0, 60, 100), new IntRange("", 1, 1, -1));
		Mat m = blur(stripes(true), zoom);
		assertTrue(contrast(m, 100, 100) > 100);
		// Below the centre the smear runs down, across the horizontal stripes; beside it, along them.
		assertTrue(contrast(m, 100, 180) < 30);
		assertTrue(contrast(m, 180, 100) > 100);
	}

	@Test
	public void radialTurnsAroundTheCentreAndKeepsItSharp() {
		// quality 4, direction 1, 10 degrees of arc
		ImageFilterItem radial = new ImageFilterItem("radialBlur", "radialBlur", null, new IntRange("", 0, 4, 8),
				new IntRange("", -1, 1, 1), new DoubleRange("", 0.0, 10, 45));
		Mat m = blur(stripes(true), radial);
		assertTrue(contrast(m, 100, 100) > 100);
		// Beside the centre the arc runs down, across the horizontal stripes; below it, along them.
		assertTrue(contrast(m, 180, 100) < 30);
		assertTrue(contrast(m, 100, 180) > 90);
	}

	@Test
	public void linearSmearsAlongItsAngleOnly() {
		// quality 4, length 10 (doubled at full size and scaled to the 200 px picture), at 0 degrees
		ImageFilterItem linear = new ImageFilterItem("linearBlur", "linearBlur", null, new IntRange("", 0, 4, 8),
				new FloatRange("", 0f, 10, 100), new DoubleRange("", 0.0, 0, 100));
		// across vertical stripes, along horizontal ones
		assertTrue(contrast(blur(stripes(false), linear), 100, 100) < 30);
		assertTrue(contrast(blur(stripes(true), linear), 100, 100) > 100);
	}

	@Test
	public void maskKeepsItsSquareSharpOnStillsAndLiveFrames() throws Exception {
		Bitmap square = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		// The default Paint fills opaque black, so this is a 50-pixel square at 75..125 on a
		// transparent bitmap. The checks expect that square to stay sharp.
		new Canvas(square).drawRect(75, 75, 125, 125, new Paint());
		File mask = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mask.png");
		FileOutputStream out = new FileOutputStream(mask);
		square.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Closed before configure, so the mask file is complete when it is read.
		out.close();
		ImageFilterItem linear = new ImageFilterItem("linearBlur", "linearBlur", mask.getPath(), new IntRange("", 0, 4, 8),
				new FloatRange("", 0f, 20, 100), new DoubleRange("", 0.0, 0, 100));
		ImageFilterBlurTypes filter = new ImageFilterBlurTypes();
		filter.configure(SIZE, SIZE, linear, RuntimeEnvironment.getApplication());
		Bitmap still = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(stripes(false), still);
		Mat m = new Mat();
		Utils.bitmapToMat(filter.applyToBitmap(still), m);
		assertTrue(contrast(m, 100, 100) > 100);
		assertTrue(contrast(m, 30, 30) < 30);

		// an NV21 frame of 4-pixel grey stripes, blurred at half size
		Mat frame = new Mat(SIZE * 3 / 2, SIZE, CvType.CV_8UC1, new Scalar(128));
		byte[] row = new byte[SIZE];
		for (int x = 0; x < SIZE; x++)
			row[x] = (byte) ((x / 4) % 2 == 0 ? 255 : 0);
		for (int y = 0; y < SIZE; y++)
			frame.put(y, 0, row);
		filter.prepareLive(SIZE, SIZE, linear, RuntimeEnvironment.getApplication());
		Utils.bitmapToMat((Bitmap) filter.applyToObject(frame), m);
		// These points are in the half-size result: (50, 50) is its centre, inside the square's
		// 37.5..62.5, and (15, 15) is outside it.
		assertTrue(contrast(m, 50, 50) > 60);
		assertTrue(contrast(m, 15, 15) < 30);
	}
}
