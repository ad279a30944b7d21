/*
 * Checks ShapeFactory's mask shapes under Robolectric. Every type listed in CATEGORIES is built,
 * its bounds are checked, and it is drawn at one tenth scale into a 50x50 bitmap, so shapes can be
 * compared pixel by pixel. A second test builds the cut shape and draws it with each of the
 * factory's two fill types.
 */
package avalon.selfiecam.dslrselficamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

/** The mask shapes: every type the shape pickers offer, and the cut's two fill types. */
@RunWith(RobolectricTestRunner.class)
public class ShapeFactoryTest {

	/** Category base and shape count, as the pickers list them. */
	static final int[][] CATEGORIES = { { 600, 31 }, { 0, 24 }, { 400, 34 }, { 300, 14 }, { 200, 37 }, { 500, 10 },
			{ 700, 7 }, { 100, 11 }, { 800, 20 } };

	/**
	 * Works on a copy so the factory's path is not transformed. The 0.1 scale maps the 0..500
	 * shape box onto the 50x50 bitmap, so a point at 250 lands on pixel 25.
	 */
	static Bitmap render(Path shape, Path.FillType fill, Paint.Style style) {
		Bitmap b = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		Path p = new Path(shape);
		Matrix m = new Matrix();
		m.setScale(0.1f, 0.1f);
		p.transform(m);
		p.setFillType(fill);
		Paint paint = new Paint();
		paint.setStyle(style);
		paint.setColor(Color.WHITE);
		new Canvas(b).drawPath(p, paint);
		return b;
	}

	@Test
	public void everyPickerTypeIsItsOwnShapeInTheBox() {
		ShapeFactory factory = new ShapeFactory();
		Map<IntBuffer, Integer> seen = new HashMap<>();
		for (int[] category : CATEGORIES) {
			for (int n = 1; n <= category[1]; n++) {
				// The type is base plus n: base 600 runs 601..631 and base 0 runs 1..24.
				int type = category[0] + n;
				Path shape = factory.createShape(type);
				RectF box = new RectF();
				shape.computeBounds(box, true);
				// Bounds must lie in the 0..500 box with one unit of slack on each side and be
				// wider than 100, which catches empty or tiny shapes.
				assertTrue("type " + type + " " + box, box.width() > 100 && box.left >= -1 && box.top >= -1 && box.right <= 501 && box.bottom <= 501);
				// Types whose hundreds digit is 8, such as 805, are drawn as outlines and the rest
				// are filled.
				Bitmap b = render(shape, Path.FillType.EVEN_ODD, type / 100 == 8 ? Paint.Style.STROKE : Paint.Style.FILL);
				int[] px = new int[50 * 50];
				b.getPixels(px, 0, 50, 0, 0, 50, 50);
				// IntBuffer equality and hashing compare the remaining pixel contents. Two types
				// with identical renderings therefore share a key, and put returns the earlier
				// type, which the assert reports.
				Integer before = seen.put(IntBuffer.wrap(px), type);
				assertEquals("type " + type + " looks like type " + before, null, before);
			}
		}
	}

	@Test
	public void theCutFillsInsideOrOutside() {
		ShapeFactory factory = new ShapeFactory();
		factory.createShape(601);
		Bitmap inside = render(factory.path, factory.normalFillType, Paint.Style.FILL);
		Bitmap outside = render(factory.path, factory.inverseFillType, Paint.Style.FILL);
		// After scaling, 25,25 is the centre of the box and 1,1 is a corner. The normal fill must
		// cover only the centre and the inverse fill only the corner.
		assertEquals(Color.WHITE, inside.getPixel(25, 25));
		assertEquals(0, inside.getPixel(1, 1));
		assertEquals(0, outside.getPixel(25, 25));
		assertEquals(Color.WHITE, outside.getPixel(1, 1));
	}
}
