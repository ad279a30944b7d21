/*
 * Drives the live camera activity under Robolectric with two registered cameras (back at id 0,
 * front at id 1) and feeds its preview callback NV21 frames built from a synthetic test picture.
 * The activity is opened in a fixed order: cameras added, activity set up, looper idled, then a
 * surface-changed callback emitted on the shadowed preview surface. Only after that order does a
 * frame reach the activity. Most tests then pick a star shape, open a tool panel, drive sliders,
 * buttons and touches, and judge the composed picture by measuring pixel patches at points mapped
 * from the shape's 500x500 box. Settings outcomes are read back from the shared preferences file.
 */
package avalon.selfiecam.overgram.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

import avalon.selfiecam.StartApp;
import avalon.selfiecam.editor.activity.BlurScreensTest;
import avalon.selfiecam.dslrselficamera.R;

/** The live camera screen on Robolectric's camera, fed NV21 frames made from a test picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = CameraScreenTest.ShadowPreviewSurface.class)
public class CameraScreenTest {

	/** The device's preview surface: Robolectric's fake holder, with a Surface to show the preview on. */
	@Implements(SurfaceView.class)
	public static class ShadowPreviewSurface extends ShadowSurfaceView {
		/**
		 * One holder serves both getHolder and getFakeSurfaceHolder, so a callback the activity
		 * adds through getHolder is the one that surface() later fires.
		 */
		final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			final Surface surface = new Surface();

			// Callers get the same Surface instance each time instead of no surface.
			@Override
			public Surface getSurface() {
				return surface;
			}
		};

		/**
		 * Replaces SurfaceView.getHolder for every SurfaceView while this shadow is active.
		 */
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	/**
	 * Advances the main looper's clock by ms and runs every task that falls due in that span,
	 * including delayed posts such as the 50 ms after a frame.
	 */
	static void idle(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A back (sensor at 90 degrees) and a front (270) camera. */
	static void addCameras() {
		// Camera ids follow the addCameraInfo order, so switching to the front camera must open id
		// 1, as one test checks.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
	}

	/**
	 * The file name must match the one the activity reads and writes, or seeded values and stored
	 * settings would not be seen here.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE);
	}

	/** The test picture in sensor layout: fine stripes in colour from red to violet, crossed by dark lines, a white disc at the centre and a black mark. */
	static Bitmap picture(int w, int h) {
		// Drawing follows a fixed order: stripes, then grid lines, then disc, then mark. Each
		// later layer covers the earlier ones where they overlap.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		// Stripes are 2 px wide every 4 px, with hue 270 * x / w: x = 0 is pure red and hue nears
		// 270 at the right edge. The sensor's left edge is therefore the red one that the mirror
		// test looks for.
		for (int x = 0; x < w; x += 4) {
			p.setColor(Color.HSVToColor(new float[] { 270f * x / w, 1, 1 }));
			c.drawRect(x, 0, x + 2, h, p);
		}
		// Dark lines are 2 px high every 6 px; together with the stripes they give high
		// neighbour-to-neighbour contrast, which detail() measures to tell sharp from blurred.
		p.setColor(Color.DKGRAY);
		for (int y = 0; y < h; y += 6)
			c.drawRect(0, y, w, y + 2, p);
		p.setColor(Color.WHITE);
		// For a 640x480 frame the disc has radius 60 around (320, 240).
		c.drawCircle(w / 2f, h / 2f, h / 8f, p);
		// a black mark near the sensor's top edge, to tell mirror images apart
		p.setColor(Color.BLACK);
		// For 640x480 the mark spans x 280..360 and y 20..100, which is above the disc and
		// off-centre vertically. A flip is therefore visible.
		c.drawRect(w / 2f - h / 12f, h / 24f, w / 2f + h / 12f, h / 24f + h / 6f, p);
		return b;
	}

	/** The picture as an NV21 frame. */
	static byte[] nv21(Bitmap b) {
		int w = b.getWidth(), h = b.getHeight();
		// The Y plane takes w * h bytes and the interleaved chroma plane takes half that, e.g. 640
		// * 480 * 3 / 2 = 460800. This assumes even w and h.
		byte[] out = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = b.getPixel(x, y), r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
				// Addition binds tighter than >>, so each sum is rounded by adding 128 before the
				// shift. White (255,255,255) gives (56100 + 128) >> 8 = 219, plus 16 = 235. Values
				// are clamped to 0..255 before the byte cast.
				out[y * w + x] = (byte) Math.max(0, Math.min(255, (66 * r + 129 * g + 25 * bl + 128 >> 8) + 16));
				if (y % 2 == 0 && x % 2 == 0) {
					// Each 2x2 block shares one chroma pair taken from its top-left pixel. Row y /
					// 2 of the chroma plane is w bytes long, so x itself indexes the pair.
					int i = w * h + (y / 2) * w + x;
					// NV21 stores V before U, so index i takes V and i + 1 takes U. For any gray
					// pixel both sums are 0 and the stored value is 128.
					out[i] = (byte) Math.max(0, Math.min(255, (112 * r - 94 * g - 18 * bl + 128 >> 8) + 128));
					out[i + 1] = (byte) Math.max(0, Math.min(255, (-38 * r - 74 * g + 112 * bl + 128 >> 8) + 128));
				}
			}
		}
		return out;
	}

	/**
	 * Cameras are registered before setup, so the activity finds both when it first opens one.
	 */
	static DCCameraActivity open() {
		addCameras();
		DCCameraActivity a = Robolectric.buildActivity(DCCameraActivity.class).setup().get();
		// Idling first lets tasks posted during setup run before the surface callback arrives.
		idle(100);
		surface(a);
		return a;
	}

	/** The system's surface callback for the (hidden) preview surface. */
	static void surface(DCCameraActivity a) {
		((ShadowPreviewSurface) Shadow.extract(a.previewView)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1, 1);
	}

	/**
	 * The frame is built at the activity's current preview size. After a camera reopen with a new
	 * size, frames match that size.
	 */
	static void frame(DCCameraActivity a) {
		// The 50 ms idle lets work the activity posts after the callback run before the picture is
		// read.
		Shadows.shadowOf(a.camera).invokePreviewCallback(nv21(picture(a.previewWidth, a.previewHeight)));
		idle(50);
	}

	/** The first view under root, in drawing order, that passes the test. */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View root, java.util.function.Predicate<View> test) {
		// Pre-order, depth-first: the root is tested first, then children in index order. The
		// first hit wins, and null is returned when nothing matches.
		if (test.test(root)) return (T) root;
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = find(g.getChildAt(i), test);
				if (v != null) return (T) v;
			}
		}
		return null;
	}

	/** Taps the bottom bar's tool with this tag (shapes, strokeWidth, blur, colorOverlay). */
	static void tool(DCCameraActivity a, String tag) {
		// If no tool item has this tag, find returns null and the click throws. The 300 ms idle
		// lets the panel's transaction and layout finish.
		View item = find(a.level1Container, v -> v instanceof avalon.selfiecam.editor.activity.ShapeItemView
				&& tag.equals(((avalon.selfiecam.editor.activity.ShapeItemView) v).getTAG()));
		item.performClick();
		idle(300);
	}

	static View tagged(DCCameraActivity a, String tag) {
		// Searches the whole window by view tag, so it reaches panels, fragments and buttons
		// alike.
		return find(a.getWindow().getDecorView(), v -> tag.equals(v.getTag()));
	}

	/** The composed camera picture as shown: surface frame with the blurred overlay and the shape view. */
	static Bitmap composed(DCCameraActivity a) {
		// idle(0) first runs pending posts so the drawing reflects the latest state. The bitmap
		// has the surface frame's laid-out size, and drawing it pulls in its children.
		idle(0);
		View v = a.surfaceFrame;
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(BlurScreensTest.event(action, new float[] { x }, new float[] { y }));
	}

	static void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		// Ten equal steps; from (150,200) to (190,160) each move adds 4 in x and subtracts 4 in y.
		// The shape test expects the offsets to change by the same +40 and -40.
		for (int i = 1; i <= 10; i++)
			touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
		idle(0);
	}

	/** Two fingers on a horizontal line through (x, y), their span going from `from` to `to`. */
	static void pinch(View v, float x, float y, float from, float to) {
		float[] ys = { y, y };
		touch(v, MotionEvent.ACTION_DOWN, x - from / 2, y);
		// The pointer index goes in the bits above the action (shift 8), so this marks pointer 1
		// going down. With x = 180 and from = 300, the fingers sit at 30 and 330.
		v.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), new float[] { x - from / 2, x + from / 2 }, ys));
		for (int i = 1; i <= 10; i++) {
			// The span shrinks or grows linearly; from 300 to 180 it changes by 12 per step,
			// ending at a ratio of 0.6.
			float d = from + (to - from) * i / 10;
			v.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_MOVE, new float[] { x - d / 2, x + d / 2 }, ys));
		}
		v.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_POINTER_UP | (1 << 8), new float[] { x - to / 2, x + to / 2 }, ys));
		touch(v, MotionEvent.ACTION_UP, x - to / 2, y);
		idle(0);
	}

	/** Drags a slider to the value, as a finger does. */
	static void slide(SeekBar bar, int value) {
		// Maps the value onto the track between the paddings. On a 300 px bar with 16 px padding
		// each side and max 100, value 40 lands at 16 + 268 * 0.4 = 123.2.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / (float) bar.getMax();
		touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
		idle(0);
	}

	/** The open tool panel's sliders, top first. */
	static java.util.List<SeekBar> sliders(DCCameraActivity a) {
		java.util.List<SeekBar> out = new java.util.ArrayList<>();
		// The list is ordered by a pre-order walk, so "top first" holds only while the panel's
		// children are added in that order.
		collect(a.seekBarContainer, out);
		return out;
	}

	static void collect(View v, java.util.List<SeekBar> out) {
		if (v instanceof SeekBar) out.add((SeekBar) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Seeded calibration, help already seen, preview opened on the back camera with one frame shown. */
	static DCCameraActivity ready() {
		// A nonzero stored speed, unlike the 0 the first-open test starts from, and the help flag
		// set to false let the screen open straight to a running preview.
		prefs().edit().putFloat("CameraSpeedValue", 10f).putBoolean("showDemolayout", false).apply();
		DCCameraActivity a = open();
		frame(a);
		return a;
	}

	/** Picks the shape at grid position `position` of the category with this tag (e.g. "300" stars). */
	static void pickShape(DCCameraActivity a, String category, int position) {
		// The shape grid may already be open. If tapping the tool does not open it, as when a
		// shape is set and the tool shows its sliders, the tagged entry opens it instead.
		if (a.getFragmentManager().findFragmentByTag("ShapeCategoryCamera") == null) {
			tool(a, "shapes");
			if (a.getFragmentManager().findFragmentByTag("ShapeCategoryCamera") == null) {
				tagged(a, "shapeFragment").performClick();
				idle(300);
			}
		}
		// Categories are found by view tag inside the shape container, so "0" and "300" must be
		// the tags the fragment sets.
		find(a.shapeContainer, v -> category.equals(v.getTag())).performClick();
		idle(100);
		GridView grid = find(a.shapeContainer, v -> v instanceof GridView);
		// getChildAt(position) is the item's view only while the grid's first visible item is item
		// 0. The position also serves as the id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle(500);
	}

	/** Where the shape's box point (bx, by) of 500x500 is in the composed picture. */
	static int[] onScreen(DCCameraActivity a, float bx, float by) {
		BlurShapeView v = a.shapeView;
		float[] p = { bx, by };
		android.graphics.Matrix m = new android.graphics.Matrix();
		// The order matches post-concatenation: rotate about the box centre (250,250), then scale
		// about the origin, then translate by the offsets. The view's left and top are added after
		// rounding.
		m.postRotate(v.rotation, 250, 250);
		m.postScale(v.shapeScale, v.shapeScale);
		m.postTranslate(v.shapeOffsetX, v.shapeOffsetY);
		m.mapPoints(p);
		return new int[] { v.getLeft() + Math.round(p[0]), v.getTop() + Math.round(p[1]) };
	}

	/** Detail around (x, y): the summed steps between neighbours over a 15x15 patch. */
	static int detail(Bitmap b, int[] at) {
		int sum = 0;
		// Reads the right and lower neighbours, so it needs 7 px of margin before the point and 8
		// px after it. Otherwise getPixel throws.
		for (int y = at[1] - 7; y <= at[1] + 7; y++)
			for (int x = at[0] - 7; x <= at[0] + 7; x++)
				sum += distance(b.getPixel(x, y), b.getPixel(x, y + 1)) + distance(b.getPixel(x, y), b.getPixel(x + 1, y));
		return sum;
	}

	static int distance(int p, int q) {
		// Sum of absolute RGB differences, ranging from 0 for equal colours to 765 for black
		// against white. Alpha is ignored.
		return Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
				+ Math.abs(Color.blue(p) - Color.blue(q));
	}

	/** Mean colour distance of the patch around (x, y) from a colour. */
	static int away(Bitmap b, int[] at, int colour) {
		int sum = 0;
		for (int y = at[1] - 3; y <= at[1] + 3; y++)
			for (int x = at[0] - 3; x <= at[0] + 3; x++)
				sum += distance(b.getPixel(x, y), colour);
		// 49 is the 7x7 patch size, so this is the integer mean.
		return sum / 49;
	}

	/** How near the nearest pixel of the 5x5 patch around (x, y) comes to a colour. */
	static int nearest(Bitmap b, int[] at, int colour) {
		// 999 exceeds the largest distance, 765, so the first pixel always replaces it.
		int best = 999;
		for (int y = at[1] - 2; y <= at[1] + 2; y++)
			for (int x = at[0] - 2; x <= at[0] + 2; x++)
				best = Math.min(best, distance(b.getPixel(x, y), colour));
		return best;
	}

	// A point inside the six-point star (type 303), on its upper arm outside the white disc, and
	// one well outside it.
	static final float[] IN_ARM = { 250, 250 - 0.75f * 240 }, OUTSIDE = { 250 + 0.5f * 240, 250 - 0.85f * 240 };

	@Test
	public void firstOpenCalibratesThenShowsHelpOnce() throws Exception {
		DCCameraActivity a = open();
		assertEquals(0f, prefs().getFloat("CameraSpeedValue", 0), 0);
		// The first frame starts the speed test; the camera then reopens with sizes chosen for it.
		Shadows.shadowOf(a.camera).invokePreviewCallback(new byte[a.previewWidth * a.previewHeight * 3 / 2]);
		idle(100);
		assertTrue(prefs().getFloat("CameraSpeedValue", 0) > 0);
		// The measured preview width is stored under a key carrying the facing, here "back".
		assertEquals(a.previewWidth, prefs().getInt("previewWidthback", 0));
		// After the reopen the container holds a single preview view. It needs its own surface
		// callback before frames show.
		assertEquals(1, a.surfaceContainerView.getChildCount());
		surface(a);
		frame(a);
		assertTrue(a.previewView.previewRunning);
		assertNotNull(a.demoLayout.getParent());
		StartApp.shot(a, "camera-help");

		// Dismissing the help removes it from its parent and stores the flag. A second activity
		// then never builds the help layout.
		a.demoLayout.performClick();
		assertEquals(null, a.demoLayout.getParent());
		assertFalse(prefs().getBoolean("showDemolayout", true));
		DCCameraActivity again = Robolectric.buildActivity(DCCameraActivity.class).setup().get();
		assertEquals(null, again.demoLayout);
	}

	@Test
	public void shapesArePickedMovedSizedAndTurned() throws Exception {
		DCCameraActivity a = ready();
		pickShape(a, "0", 3);
		// Grid position 3 of category "0" must give type 4, and position 2 of "300" gives 303, the
		// six-point star that IN_ARM and OUTSIDE are placed on.
		assertEquals(4, a.shapeView.shapeType);
		pickShape(a, "300", 2);
		assertEquals(303, a.shapeView.shapeType);
		assertEquals(null, a.getFragmentManager().findFragmentByTag("ShapeCategoryCamera"));
		tool(a, "blur");
		frame(a);
		StartApp.shot(a, "camera-star-gaussian");
		Bitmap shown = composed(a);
		// The sharp star keeps the stripe detail while the blurred rest loses it. The arm must
		// therefore hold over three times the outside's detail.
		assertTrue(detail(shown, onScreen(a, IN_ARM[0], IN_ARM[1])) > 3 * detail(shown, onScreen(a, OUTSIDE[0], OUTSIDE[1])));

		// Drag: the sharp star follows the finger.
		a.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
		float x = a.shapeView.shapeOffsetX, y = a.shapeView.shapeOffsetY;
		drag(a.shapeView, 150, 200, 190, 160);
		// The offset follows the finger one to one in view pixels, within half a pixel.
		assertEquals(x + 40, a.shapeView.shapeOffsetX, 0.5);
		assertEquals(y - 40, a.shapeView.shapeOffsetY, 0.5);
		frame(a);
		StartApp.shot(a, "camera-star-moved");
		shown = composed(a);
		assertTrue(detail(shown, onScreen(a, IN_ARM[0], IN_ARM[1])) > 3 * detail(shown, onScreen(a, OUTSIDE[0], OUTSIDE[1])));

		// The shapes tool with a shape set: a size slider and the turn buttons.
		tool(a, "shapes");
		SeekBar size = sliders(a).get(0);
		// Pinching from 300 to 180 px spans about (180, 240). The slider must then agree with the
		// shape's size, which shows the two stay linked both ways.
		pinch(a.shapeView, 180, 240, 300, 180);
		assertTrue(a.shapeView.shapeScale < 0.3f);
		assertEquals(a.shapeView.getSeekbarShapeSize(), size.getProgress());
		slide(size, 53);
		assertEquals(size.getProgress(), a.shapeView.getSeekbarShapeSize());
		slide(size, 75);
		// The slider at 75 must map to a scale of 1.5 within 0.03.
		assertEquals(1.5f, a.shapeView.shapeScale, 0.03f);
		float turn = a.shapeView.rotation;
		// Two turns up and one down leave one net step, which must be 5 degrees.
		tagged(a, "rotationPlus").performClick();
		tagged(a, "rotationPlus").performClick();
		tagged(a, "rotationMinus").performClick();
		assertEquals(turn + 5, a.shapeView.rotation, 0.01);
		frame(a);
		StartApp.shot(a, "camera-star-sized");
	}

	@Test
	public void eachBlurTypeBlursOutsideTheShapeAsItsSliderSays() throws Exception {
		DCCameraActivity a = ready();
		pickShape(a, "300", 2);
		frame(a);
		// Both points are mapped before the blur tool opens and the shape stays put, so they hold
		// for every type.
		int[] out = onScreen(a, OUTSIDE[0], OUTSIDE[1]), in = onScreen(a, IN_ARM[0], IN_ARM[1]);
		// The unblurred outside detail is the baseline: even the weak setting must cut it below 80
		// %.
		int sharp = detail(composed(a), out);
		tool(a, "blur");
		for (String type : new String[] { "GaussianBlur", "ZoomBlur", "RadialBlur", "LinearBlur" }) {
			tagged(a, type).performClick();
			slide(sliders(a).get(0), 40);
			frame(a);
			Bitmap weak = composed(a);
			slide(sliders(a).get(0), 90);
			frame(a);
			StartApp.shot(a, "camera-" + type);
			Bitmap strong = composed(a);
			// A new frame follows each slider change so the composed picture reflects the new
			// strength. At 90 the outside must show less detail than at 40.
			assertTrue(type, detail(strong, out) < detail(weak, out) && detail(weak, out) < sharp * 0.8);
			// The star's inside must keep at least 80 % of its detail as the strength rises, and
			// stay over twice as detailed as the outside.
			assertTrue(type, detail(strong, in) > 0.8 * detail(weak, in));
			assertTrue(type, detail(strong, in) > 2 * detail(strong, out));
		}
	}

	/** Touches the colour swatch number i of the open panel. */
	static void swatch(DCCameraActivity a, int i) {
		// Swatch views are looked up by id inside the open panel. They get a touch down and up at
		// (1,1) rather than a click.
		View v = a.seekBarContainer.findViewById(136 + i);
		touch(v, MotionEvent.ACTION_DOWN, 1, 1);
		touch(v, MotionEvent.ACTION_UP, 1, 1);
		idle(0);
	}

	@Test
	public void outlineAndColourOverlayShowOnTheFrame() throws Exception {
		DCCameraActivity a = ready();
		pickShape(a, "300", 2);
		frame(a);
		// On the star's upper right edge (top point 250,10 to inner corner 310,146), and 14 units off it.
		int[] edge = onScreen(a, 280, 78), beside = onScreen(a, 280 + 12.8f, 78 - 5.7f), out = onScreen(a, OUTSIDE[0], OUTSIDE[1]);
		// The edge point (280,78) is the midpoint of the edge from (250,10) to (310,146). The
		// offset (12.8,-5.7) has length about 14 and a dot product of -7.2 with the edge direction
		// (60,136), so "beside" lies almost square to the edge. Before any change, the edge shows
		// close to white.
		assertTrue(nearest(composed(a), edge, Color.WHITE) < 60);

		tool(a, "strokeWidth");
		// Swatch 7 gives the colour rgb(239,0,24). The stroke must then turn red on the edge but
		// not yet 14 units away.
		swatch(a, 7);
		int red = Color.rgb(239, 0, 24);
		assertTrue(nearest(composed(a), edge, red) < 60);
		assertTrue(nearest(composed(a), beside, red) > 150);
		slide(sliders(a).get(0), 100);
		// The first slider at its maximum widens the red stroke until it covers the point 14 units
		// off the edge.
		assertTrue(nearest(composed(a), beside, red) < 60);
		StartApp.shot(a, "camera-stroke");
		// The second slider at 0 takes the red off the edge entirely.
		slide(sliders(a).get(1), 0);
		assertTrue(nearest(composed(a), edge, red) > 150);

		Bitmap plain = composed(a);
		tool(a, "colorOverlay");
		slide(sliders(a).get(0), 80);
		swatch(a, 7);
		frame(a);
		StartApp.shot(a, "camera-overlay");
		Bitmap tinted = composed(a);
		// The overlay at 80 with the same red must bring the outside's mean colour at least 60
		// closer to red. The star's inside must move by less than 20.
		assertTrue(away(tinted, out, red) < away(plain, out, red) - 60);
		int[] in = onScreen(a, IN_ARM[0], IN_ARM[1]);
		assertTrue(Math.abs(away(tinted, in, red) - away(plain, in, red)) < 20);
	}

	/** Mean colourfulness (max - min channel) of the 15x15 patch around (x, y). */
	static int colourful(Bitmap b, int[] at) {
		int sum = 0;
		for (int y = at[1] - 7; y <= at[1] + 7; y++)
			for (int x = at[0] - 7; x <= at[0] + 7; x++) {
				int p = b.getPixel(x, y), r = Color.red(p), g = Color.green(p), bl = Color.blue(p);
				sum += Math.max(r, Math.max(g, bl)) - Math.min(r, Math.min(g, bl));
			}
		// 225 is the 15x15 patch size. Gray pixels score 0, and saturated stripes score high, so a
		// threshold of 40 tells colour from gray.
		return sum / 225;
	}

	@Test
	public void modeButtonCyclesColourAndGrayOfSharpAndBlurredParts() throws Exception {
		DCCameraActivity a = ready();
		pickShape(a, "300", 2);
		tool(a, "blur");
		int[] in = onScreen(a, IN_ARM[0], IN_ARM[1]), out = onScreen(a, OUTSIDE[0], OUTSIDE[1]);
		// colour/colour, gray/colour, colour/gray, gray/gray for the sharp shape / the blurred rest
		boolean[][] colour = { { true, true }, { false, true }, { true, false }, { false, false } };
		// Five presses cover four states plus one more. Mode 5 uses row (5 - 1) % 4 = 0 and must
		// be colour/colour again, so the button cycles back to the first state.
		for (int mode = 1; mode <= 5; mode++) {
			frame(a);
			StartApp.shot(a, "camera-mode" + a.filterMode);
			Bitmap shown = composed(a);
			boolean[] expect = colour[(mode - 1) % 4];
			assertEquals("mode " + mode, expect[0], colourful(shown, in) > 40);
			assertEquals("mode " + mode, expect[1], colourful(shown, out) > 40);
			a.modeButton.performClick();
			idle(0);
		}
	}

	@Test
	public void switchShowsTheFrontCameraMirrored() throws Exception {
		DCCameraActivity a = ready();
		// Both points are 20 px inside the shape view's top and bottom, at the horizontal centre
		// of the surface.
		int[] top = { a.surfaceWidth / 2, a.shapeView.getTop() + 20 }, bottom = { a.surfaceWidth / 2, a.shapeView.getBottom() - 20 };
		// The picture's red edge (sensor x = 0) shows at the top for the back camera.
		assertTrue(reddest(composed(a), top) > 200);
		// Switching must open camera id 1, store the facing, and need a new surface callback
		// before frames show.
		tagged(a, "switchCam").performClick();
		idle(100);
		assertEquals("front", a.cameraFacing);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals("front", prefs().getString("Camera_Facing", ""));
		surface(a);
		frame(a);
		StartApp.shot(a, "camera-front");
		// With the front camera the red sensor edge must move to the bottom and leave the top,
		// which shows the picture is mirrored.
		assertTrue(reddest(composed(a), bottom) > 200);
		assertTrue(reddest(composed(a), top) < 200);
	}

	/** The most red, less green, of the 9x9 patch around (x, y). */
	static int reddest(Bitmap b, int[] at) {
		// Red minus green, so white and gray score 0 and only reddish pixels pass the 200
		// threshold; the best of a 9x9 patch is kept.
		int best = 0;
		for (int y = at[1] - 4; y <= at[1] + 4; y++)
			for (int x = at[0] - 4; x <= at[0] + 4; x++)
				best = Math.max(best, Color.red(b.getPixel(x, y)) - Color.green(b.getPixel(x, y)));
		return best;
	}

	@Test
	public void volumeKeysZoomTheCamera() throws Exception {
		DCCameraActivity a = ready();
		Camera.Parameters p = a.camera.getParameters();
		p.set("zoom-supported", "true");
		p.set("max-zoom", "3");
		a.camera.setParameters(p);
		// Zoom support and a maximum of 3 are set on the camera first. Five presses up must stop
		// at 3, not run past it.
		for (int i = 0; i < 5; i++)
			a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(3, a.camera.getParameters().getZoom());
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(3, a.camera.getParameters().getZoom());
		for (int i = 0; i < 3; i++)
			a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// After four presses down in all, the zoom must read 1.
		assertEquals(1, a.camera.getParameters().getZoom());
	}

	@Test
	public void exposureSliderSetsTheCameraExposure() throws Exception {
		DCCameraActivity a = ready();
		a.moreButton.performClick();
		idle(0);
		a.topRowContainer.performClick();
		idle(0);
		assertEquals(View.VISIBLE, a.exposureSeekBar.getVisibility());
		StartApp.shot(a, "camera-exposure");
		// Camera exposure steps -6..6; the slider's upper quarter gives +3.
		touch(a.exposureSeekBar, MotionEvent.ACTION_DOWN, 5, a.exposureSeekBar.getHeight() * 0.25f);
		touch(a.exposureSeekBar, MotionEvent.ACTION_UP, 5, a.exposureSeekBar.getHeight() * 0.25f);
		assertEquals(3, a.camera.getParameters().getExposureCompensation());
		// A second click on the same row hides the slider again.
		a.topRowContainer.performClick();
		assertEquals(View.INVISIBLE, a.exposureSeekBar.getVisibility());
	}

	@Test
	public void previewAfterShotToggleIsStored() throws Exception {
		DCCameraActivity a = ready();
		a.moreButton.performClick();
		idle(0);
		StartApp.shot(a, "camera-settings");
		assertTrue(a.previewCheckBox.isChecked());
		// Tapping the row, not only the box itself, toggles the check and stores it at once.
		a.middleRowContainer.performClick();
		assertFalse(a.previewCheckBox.isChecked());
		assertFalse(prefs().getBoolean("PREVIEW_ON", true));
		a.previewCheckBox.performClick();
		assertTrue(a.previewCheckBox.isChecked());
		assertTrue(prefs().getBoolean("PREVIEW_ON", false));
	}

	@Test
	public void hdRowShowsItsPromptAndUnlocksNothing() throws Exception {
		DCCameraActivity a = ready();
		a.moreButton.performClick();
		idle(0);
		// The bottom settings row opens a purchase prompt with the given title and message.
		a.bottomRowContainer.performClick();
		idle(0);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("Purchase", ((TextView) prompt.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals("Unlock and save a high resolution image",
				((TextView) prompt.findViewById(R.id.alertMessage)).getText().toString());
		shot(prompt, "camera-hd-prompt");
		// Confirming closes the prompt but keeps the activity open. No purchase is recorded in the
		// field or in preferences.
		prompt.findViewById(R.id.alertOK).performClick();
		idle(0);
		assertFalse(prompt.isShowing());
		assertFalse(a.isFinishing());
		assertFalse(a.hdPurchased);
		assertFalse(prefs().getBoolean("HD_IMAGE_PURCHASED", true));
	}

	@Test
	public void backClosesPanelsThenAsksToExit() throws Exception {
		DCCameraActivity a = ready();
		a.moreButton.performClick();
		idle(0);
		// Back closes panels in order: settings first (its container is dropped), then the shape
		// fragment. Only with nothing open does it show the exit prompt, whose OK finishes the
		// activity.
		back(a);
		assertEquals(null, a.settingsContainer);
		tool(a, "shapes");
		back(a);
		assertEquals(null, a.getFragmentManager().findFragmentByTag("ShapeCategoryCamera"));
		assertFalse(a.isFinishing());
		back(a);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		shot(exit, "camera-exit");
		exit.findViewById(R.id.alertOK).performClick();
		assertTrue(a.isFinishing());
	}

	/** A dialog's window as a PNG in target/screens. */
	static void shot(Dialog d, String name) throws Exception {
		View root = d.getWindow().getDecorView();
		// Uses the decor view's laid-out size. A dialog not yet laid out has zero size, and
		// createBitmap rejects that.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// The target/screens directory must already exist or the stream cannot be opened.
		// try-with-resources closes the stream even when compress fails.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/" + name + ".png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void back(DCCameraActivity a) {
		// Sending both down and up through dispatchKeyEvent lets whichever of the activity's key
		// handlers react. The 500 ms idle covers posted panel removals.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(500);
	}

	@Test
	public void previewSizeFollowsTheMeasuredSpeed() throws Exception {
		DCCameraActivity a = ready();
		ShadowCamera.ShadowParameters device = Shadow.extract(a.camera.getParameters());
		device.addSupportedPreviewSize(1280, 720);
		device.addSupportedPreviewSize(1920, 1080);
		device.addSupportedPreviewSize(176, 144);
		// ms per test frame -> the largest preview of a screen-like shape the speed allows
		int[][] expected = { { 10, 1280, 720 }, { 30, 640, 480 }, { 100, 320, 240 } };
		for (int[] e : expected) {
			// Each call takes the measured ms per frame and must pick the size from the table and
			// store its width.
			a.configurePreview(e[0]);
			assertEquals("speed " + e[0], e[1], a.previewWidth);
			assertEquals("speed " + e[0], e[2], a.previewHeight);
			// The surface height keeps the preview's aspect across the screen width, multiplying
			// first. With a 360 px wide screen (360 dp at mdpi), 1280x720 gives 360 * 1280 / 720 =
			// 640 and 640x480 gives 480.
			assertEquals(a.screenWidth * e[1] / e[2], a.surfaceHeight);
			assertEquals(e[1], prefs().getInt("previewWidthback", 0));
		}
		// No picture width between 1200 and 2600 here, so the largest picture is taken.
		int largest = 0;
		for (Camera.Size size : a.camera.getParameters().getSupportedPictureSizes())
			largest = Math.max(largest, size.width * size.height);
		assertEquals(largest, a.pictureWidth * a.pictureHeight);
	}
}
