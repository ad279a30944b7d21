/*
 * Robolectric tests drive the crop screen and the blur editor through taps, drags and two-finger
 * gestures, then check pixels of saved files or drawn layers. writePhoto plants a patterned
 * 600x400 photo that openCrop loads. applyCrop presses apply and returns the intent the crop
 * screen starts, and openEditor builds the editor from that intent. quarter tells which coloured
 * quarter a pixel came from, so turns, flips and crops can be checked by position, and detail
 * measures local contrast so sharp and blurred regions can be told apart. tap and slide wait on
 * the editor's blurReady flag after each action so later pixel reads see the finished blur.
 */
package avalon.selfiecam.editor.activity;

import static avalon.selfiecam.editor.activity.BlurScreensTest.drag;
import static avalon.selfiecam.editor.activity.BlurScreensTest.idle;
import static avalon.selfiecam.editor.activity.BlurScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import avalon.selfiecam.StartApp;
import avalon.selfiecam.dslrselficamera.BlurPathImageView;
import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.utils.StorageUtils;

/** The photo editor: crop, then a shape with blur around it on the cropped photo, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * Indexed by quarter number: x / 300 picks the column and y / 200 the row, so 0 is top left
	 * and 3 bottom right, the same numbering quarter() returns.
	 */
	static final int[] QUARTERS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };

	/**
	 * input_hd.png as the front page's import leaves it: 600x400, red, green / blue, yellow
	 * quarters, each a checkerboard of its colour and a darker shade in 20 px squares.
	 */
	static void writePhoto() throws Exception {
		Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		for (int x = 0; x < 600; x += 20)
			for (int y = 0; y < 400; y += 20) {
				// Example: the square at x=320, y=220 gives 1 + 2 * 1 = 3, yellow.
				int q = QUARTERS[(x / 300) + 2 * (y / 200)];
				// (x + y) / 20 counts squares from the origin, and its parity alternates like a
				// checkerboard. Odd squares get each channel at 3/5, so 255 becomes 153, which
				// still passes the 80 threshold in quarter().
				p.setColor((x + y) / 20 % 2 == 0 ? q : Color.rgb(Color.red(q) * 3 / 5, Color.green(q) * 3 / 5, Color.blue(q) * 3 / 5));
				c.drawRect(x, y, x + 20, y + 20, p);
			}
		// Creates the folder on a fresh test file system; the result is ignored, so an existing
		// folder is fine.
		new java.io.File(StorageUtils.basePath).mkdirs();
		// try-with-resources closes the stream, so the PNG is complete on disk before the crop
		// screen reads it.
		try (FileOutputStream out = new FileOutputStream(StorageUtils.basePath + "input_hd.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Which quarter colour a pixel shows, bright or dark: 0 red, 1 green, 2 blue, 3 yellow. */
	static int quarter(int c) {
		// The threshold of 80 counts bright and dark shades alike: dark red 153,0,0 still counts
		// as red. Yellow is tested first because it has both red and green. Blue is tested only
		// when neither is set, and a pixel with no channel above 80 gives -1.
		boolean r = Color.red(c) > 80, g = Color.green(c) > 80;
		return r && g ? 3 : r ? 0 : g ? 1 : Color.blue(c) > 80 ? 2 : -1;
	}

	/** Sum of the colour steps between neighbours in the 24x24 patch centred on x,y: low when blurred. */
	static long detail(Bitmap b, int x, int y) {
		long sum = 0;
		// Covers x-12 to x+11 and compares each pixel with its right and lower neighbour, so it
		// reads up to x+12 and y+12. Callers must keep x,y at least 12 px from the left and top
		// edges and 13 from the right and bottom, or getPixel throws. Only red and green are
		// compared, so a patch lying wholly in the test photo's blue quarter scores zero.
		for (int i = x - 12; i < x + 12; i++)
			for (int j = y - 12; j < y + 12; j++) {
				int p = b.getPixel(i, j), r = b.getPixel(i + 1, j), d = b.getPixel(i, j + 1);
				sum += Math.abs(Color.red(p) - Color.red(r)) + Math.abs(Color.green(p) - Color.green(r))
						+ Math.abs(Color.red(p) - Color.red(d)) + Math.abs(Color.green(p) - Color.green(d));
			}
		return sum;
	}

	static DCCropActivity openCrop() throws Exception {
		// The photo is written before the activity is built so the crop screen finds it; idle(100)
		// lets loading finish before callers read the overlay.
		writePhoto();
		DCCropActivity crop = Robolectric.buildActivity(DCCropActivity.class, new Intent()).setup().get();
		idle(100);
		return crop;
	}

	static Intent applyCrop(DCCropActivity crop) throws Exception {
		crop.applyButton.performClick();
		// Apply may start the next screen after background work, so this polls with peek, which
		// leaves the intent queued. getNextStartedActivity then takes it off the queue and returns
		// it.
		waitFor(() -> Shadows.shadowOf(crop).peekNextStartedActivity() != null);
		return Shadows.shadowOf(crop).getNextStartedActivity();
	}

	/** The editor on the test photo, uncropped, as the crop screen's apply leaves it. */
	static DCMainActivity openEditor() throws Exception {
		DCMainActivity editor = Robolectric.buildActivity(DCMainActivity.class, applyCrop(openCrop())).setup().get();
		// idle(500) gives the editor time to lay out its photo layers before the first tap.
		idle(500);
		return editor;
	}

	/** Taps the editor's control with this tag (menu icon, shape category, blur type...). */
	static void tap(DCMainActivity editor, String tag) throws Exception {
		// Controls are found by tag under mainParent. The wait on blurReady makes a tap that
		// starts a blur return only once that flag is set, and the idles around it let posted work
		// run.
		editor.findViewById(R.id.mainParent).findViewWithTag(tag).performClick();
		idle(500);
		waitFor(() -> editor.blurReady);
		idle(100);
	}

	static void pickShape(DCMainActivity editor, String category, int position) throws Exception {
		tap(editor, "shapes");
		// The shapeFragment tap is made only when a shape path already exists. The category tag is
		// then tapped and the grid item clicked, with position passed both as position and as id.
		if (editor.shapeOverlay.shapePath != null)
			tap(editor, "shapeFragment");
		tap(editor, category);
		((GridView) editor.findViewById(R.id.shapesGrid)).performItemClick(null, position, position);
		idle(500);
	}

	/** Drags the first slider of the open panel to value, as a finger does. */
	static void slide(DCMainActivity editor, int value) throws Exception {
		slide(editor, 8745, value);
	}

	/** Drags the slider with this id to value, as a finger does. */
	static void slide(DCMainActivity editor, int id, int value) throws Exception {
		SeekBar bar = editor.findViewById(id);
		// Maps value 0..100 onto the track between the paddings. Example: width 300 with paddings
		// of 15 and value 50 gives 15 + 270 * 0.5 = 150.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / 100f;
		// The drag starts 30 px to the left and ends on x, so the bar receives a move sequence
		// that finishes at the target.
		drag(bar, x - 30, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
		idle(500);
		waitFor(() -> editor.blurReady);
		idle(100);
	}

	/** Takes a screenshot, and returns the photo layers alone (panels may cover them on this small screen). */
	static Bitmap layers(DCMainActivity editor, String name) throws Exception {
		// The screenshot is saved under name first. Only the ImageViews container is then drawn
		// into a bitmap of its own size, so coordinates in the result are relative to that
		// container; callers add screenPadding to reach the photo.
		StartApp.shot(editor, name);
		View photo = editor.findViewById(R.id.ImageViews);
		Bitmap b = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		photo.draw(new Canvas(b));
		return b;
	}

	/** The shape's centre on screen. */
	static int[] centre(BlurPathImageView shape) {
		// 250,250 is taken as the shape's centre before its transform. Matrix post calls apply in
		// call order: rotate about the pivot, then scale, then shift by the translation plus the
		// screen padding. Rounding gives whole pixels for getPixel.
		float[] c = { 250, 250 };
		android.graphics.Matrix m = new android.graphics.Matrix();
		m.postRotate(shape.rotation, shape.pivotX, shape.pivotY);
		m.postScale(shape.scale, shape.scale);
		m.postTranslate(shape.translateX + shape.screenPaddingX, shape.translateY + shape.screenPaddingY);
		m.mapPoints(c);
		return new int[] { Math.round(c[0]), Math.round(c[1]) };
	}

	/** Two fingers around cx,cy, from half-span r0 at angle a0 to r1 at a1 (degrees). */
	static void twoFingers(View v, float cx, float cy, float r0, float a0, float r1, float a1) {
		// The first finger goes down at the right end of the starting span, on the horizontal line
		// through cx,cy.
		v.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_DOWN, new float[] { cx + r0 }, new float[] { cy }));
		for (int i = 0; i <= 10; i++) {
			// Span and angle move linearly over 11 steps, with the fingers always opposite each
			// other about cx,cy. Example: r0=40, a0=0, r1=40, a1=30 gives, at step 5, angle 15
			// degrees and fingers at cx±38.6, cy±10.4.
			double r = r0 + (r1 - r0) * i / 10, a = Math.toRadians(a0 + (a1 - a0) * i / 10);
			float dx = (float) (r * Math.cos(a)), dy = (float) (r * Math.sin(a));
			float[] xs = { cx + dx, cx - dx }, ys = { cy + dy, cy - dy };
			// Step 0 adds the second pointer, with index 1 encoded in the action bits; later steps
			// are moves.
			v.dispatchTouchEvent(BlurScreensTest.event(i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE, xs, ys));
		}
		// The lift-off events place the fingers horizontally at span r1, whatever a1 was.
		v.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] { cx + r1, cx - r1 }, new float[] { cy, cy }));
		v.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_UP, new float[] { cx + r1 }, new float[] { cy }));
		idle(0);
	}

	@Test
	public void cropTurnsFlipsAndOpensTheEditorOnTheCroppedPhoto() throws Exception {
		DCCropActivity crop = openCrop();
		StartApp.shot(crop, "editor-crop-1-open");
		// Two fixed ratios are tried before free, and the screenshots record each one.
		crop.ratioContainer.findViewWithTag("1:1").performClick();
		crop.ratioContainer.findViewWithTag("16:9").performClick();
		StartApp.shot(crop, "editor-crop-2-16x9");
		// right, mirror, upside down, left: red, green / blue, yellow become yellow, blue / green, red
		for (String turn : new String[] { "RotateRight", "FlipHorizontal", "FlipVertical", "RotateLeft" })
			crop.mainCropLayout.findViewWithTag(turn).performClick();
		// Free is chosen before the drag so the corner moves without a ratio lock.
		crop.ratioContainer.findViewWithTag("free").performClick();
		CropOverlayView o = crop.cropOverlay;
		// the top left corner dragged to a quarter of the shown photo
		drag(o, o.paddingX + 2, o.paddingY + 2, o.paddingX + o.shownWidth / 4f, o.paddingY + o.shownHeight / 4f);
		StartApp.shot(crop, "editor-crop-3-turned-dragged");

		Intent next = applyCrop(crop);
		assertEquals(DCMainActivity.class.getName(), next.getComponent().getClassName());
		Bitmap hd = BitmapFactory.decodeFile(StorageUtils.basePath + "input_hd.png");
		// Right and left cancel, and the two flips make a half turn, so the photo stays 600x400.
		// The corner moved to a quarter of the shown size leaves 600 * 3/4 = 450 by 400 * 3/4 =
		// 300, within 2 px.
		assertEquals(450, hd.getWidth(), 2);
		assertEquals(300, hd.getHeight(), 2);
		// expected[j][i] is row j, column i. After the half turn yellow is top left and red bottom
		// right, and in the cropped photo the boundaries fall at x 150 and y 100. The samples at x
		// 75 and 300, y 50 and 200 sit midway in each quarter's remaining part.
		int[][] expected = { { 3, 2 }, { 1, 0 } };
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 2; j++) {
				int x = i == 0 ? 75 : 300, y = j == 0 ? 50 : 200;
				assertEquals("quarter at " + x + "," + y, expected[j][i], quarter(hd.getPixel(x, y)));
			}
		Bitmap preview = BitmapFactory.decodeFile(StorageUtils.basePath + "input.png");
		// At 304x202, the preview's pixel 300,200 lies near its bottom right corner, inside the
		// red quarter.
		assertEquals(304, preview.getWidth());
		assertEquals(202, preview.getHeight());
		assertEquals(0, quarter(preview.getPixel(300, 200)));

		DCMainActivity editor = Robolectric.buildActivity(DCMainActivity.class, next).setup().get();
		idle(500);
		Bitmap shot = layers(editor, "editor-main-1-cropped");
		// 20 px inside the photo's top left corner the editor must show yellow, the cropped
		// photo's top left quarter.
		assertEquals(3, quarter(shot.getPixel(editor.shapeOverlay.screenPaddingX + 20, editor.shapeOverlay.screenPaddingY + 20)));
	}

	@Test
	public void cropThatFailsStillOpensTheEditor() throws Exception {
		DCCropActivity crop = openCrop();
		// Deleting the photo after the crop screen has loaded it makes apply fail; the editor must
		// still open, with the error toast.
		new java.io.File(StorageUtils.basePath + "input_hd.png").delete();
		assertEquals(DCMainActivity.class.getName(), applyCrop(crop).getComponent().getClassName());
		assertEquals("ERROR!! Continuing Without Crop", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cropRectangleFollowsEachRatioAndTurnsSwapTheShownSize() throws Exception {
		DCCropActivity crop = openCrop();
		CropOverlayView o = crop.cropOverlay;
		// 304x202 is the shown size of the 600x400 photo, a ratio of about 1.5.
		assertEquals(304, o.shownWidth);
		assertEquals(202, o.shownHeight);
		String[] tags = { "insta", "1:1", "1:2", "3:4", "9:16", "2:1", "4:3", "16:9" };
		// Width over height, paired with tags by index; insta is expected at 0.8.
		float[] ratios = { 0.8f, 1, 0.5f, 0.75f, 9 / 16f, 2, 4 / 3f, 16 / 9f };
		for (int i = 0; i < tags.length; i++) {
			crop.ratioContainer.findViewWithTag(tags[i]).performClick();
			assertEquals(tags[i], ratios[i], o.crop.width() / o.crop.height(), 0.01);
			// the largest such rectangle, centred
			assertTrue(tags[i], o.crop.width() == 304 || o.crop.height() == 202);
			// 152,101 is the centre of the 304x202 shown photo in overlay coordinates.
			assertEquals(152, o.crop.centerX(), 0.5);
			assertEquals(101, o.crop.centerY(), 0.5);
		}
		// a fixed ratio holds while a corner is dragged
		drag(o, o.paddingX + o.crop.right, o.paddingY + o.crop.bottom, o.paddingX + o.crop.right - 60, o.paddingY + o.crop.bottom);
		assertEquals(16 / 9f, o.crop.width() / o.crop.height(), 0.01);
		crop.ratioContainer.findViewWithTag("free").performClick();
		// Free resets the rectangle to the whole shown photo: 304 * 202 = 61408, within 1.
		assertEquals(304 * 202, o.crop.width() * o.crop.height(), 1);

		crop.mainCropLayout.findViewWithTag("RotateLeft").performClick();
		// turned upright it fits the height between the bars: 341, made even
		assertEquals(226, o.shownWidth);
		assertEquals(342, o.shownHeight);
		// Flips keep the orientation, so the shown height stays 342.
		crop.mainCropLayout.findViewWithTag("FlipVertical").performClick();
		crop.mainCropLayout.findViewWithTag("FlipHorizontal").performClick();
		assertEquals(342, o.shownHeight);
		crop.mainCropLayout.findViewWithTag("RotateRight").performClick();
		// Turning back right restores landscape and the width of 304.
		assertEquals(304, o.shownWidth);
		// left, both flips, right: the photo is upside down
		assertEquals(3, quarter(crop.cropImageView.bitmap.getPixel(10, 10)));
	}

	@Test
	public void shapeShowsSharpOverTheBlurAndFollowsGesturesSliderAndTurnButtons() throws Exception {
		DCMainActivity editor = openEditor();
		BlurPathImageView shape = editor.shapeOverlay;
		// The first shape of category "300" is kept so that a later pick can be shown to produce a
		// different path object.
		pickShape(editor, "300", 0);
		android.graphics.Path star = shape.shapePath;
		assertTrue(star != null);
		// Category "0" is opened only for the screenshot. Category "600" must then give a new
		// path, compared by identity.
		pickShape(editor, "0", 0);
		StartApp.shot(editor, "editor-main-2-categories");
		pickShape(editor, "600", 0);
		assertTrue(shape.shapePath != star);
		Bitmap sharp = layers(editor, "editor-main-3-circle");
		tap(editor, "blur");
		Bitmap blurred = layers(editor, "editor-main-4-circle-blur");
		int[] c = centre(shape);
		int cornerX = shape.screenPaddingX + 20, cornerY = shape.screenPaddingY + 20;
		// Inside the shape the blur must leave detail within 10% of the sharp value. 20 px in from
		// the photo corner, outside the shape, detail must fall below half.
		assertEquals(detail(sharp, c[0], c[1]), detail(blurred, c[0], c[1]), detail(sharp, c[0], c[1]) / 10);
		assertTrue(detail(blurred, cornerX, cornerY) < detail(sharp, cornerX, cornerY) / 2);

		editor.onBackPressed();
		idle(500);
		// After back, the drag starts on the shape's centre and moves it by -60,-40, and the
		// centre must follow within 1 px.
		drag(shape, c[0], c[1], c[0] - 60, c[1] - 40);
		assertEquals(c[0] - 60, centre(shape)[0], 1);
		assertEquals(c[1] - 40, centre(shape)[1], 1);
		c = centre(shape);
		// A 40 px half-span turned from 0 to 30 degrees must rotate the shape by 30. Spreading
		// from 100 to 150 at a fixed angle must scale by more than 1.2 and at most 1.5 and keep
		// the rotation.
		twoFingers(shape, c[0], c[1], 40, 0, 40, 30);
		assertEquals(30, shape.rotation, 1);
		float before = shape.scale;
		twoFingers(shape, c[0], c[1], 100, 0, 150, 0);
		assertTrue(shape.scale / before > 1.2f && shape.scale / before <= 1.5f);
		assertEquals(30, shape.rotation, 1);
		Bitmap moved = layers(editor, "editor-main-5-moved-turned-pinched");
		c = centre(shape);
		assertTrue(detail(moved, c[0], c[1]) > detail(blurred, c[0], c[1]) / 2);

		tap(editor, "shapes");
		StartApp.shot(editor, "editor-main-6-size-panel");
		// The size slider must report back the value it was dragged to, within 1; a smaller value
		// must shrink the scale.
		slide(editor, 80);
		assertEquals(80, shape.getSeekbarShapeSize(), 1);
		float sized = shape.scale;
		slide(editor, 20);
		assertTrue(shape.scale < sized);
		// From 30 degrees, two plus taps and one minus land at 35, so each tap turns by 5 degrees.
		tap(editor, "rotationPlus");
		tap(editor, "rotationPlus");
		tap(editor, "rotationMinus");
		assertEquals(35, shape.rotation, 1);
		StartApp.shot(editor, "editor-main-7-sized-turned");
	}

	@Test
	public void blurModeSwapsTheBlurredSide() throws Exception {
		DCMainActivity editor = openEditor();
		BlurPathImageView shape = editor.shapeOverlay;
		pickShape(editor, "600", 0);
		Bitmap sharp = layers(editor, "editor-invert-0");
		tap(editor, "blur");
		editor.onBackPressed();
		idle(500);
		int[] c = centre(shape);
		int cornerX = shape.screenPaddingX + 20, cornerY = shape.screenPaddingY + 20;
		// blurMode is clicked directly, without waiting on blurReady, and only a short idle
		// follows.
		editor.findViewById(R.id.mainParent).findViewWithTag("blurMode").performClick();
		idle(100);
		Bitmap inverted = layers(editor, "editor-main-8-inverted");
		// Inverted, the shape's centre must lose detail while the corner keeps it within 10%. A
		// second tap must blur the corner again.
		assertTrue(detail(inverted, c[0], c[1]) < detail(sharp, c[0], c[1]) / 2);
		assertEquals(detail(sharp, cornerX, cornerY), detail(inverted, cornerX, cornerY), detail(sharp, cornerX, cornerY) / 10);
		editor.findViewById(R.id.mainParent).findViewWithTag("blurMode").performClick();
		idle(100);
		Bitmap back = layers(editor, "editor-invert-2");
		assertTrue(detail(back, cornerX, cornerY) < detail(sharp, cornerX, cornerY) / 2);
	}

	@Test
	public void eachBlurTypeBlursOutsideTheShapeAndItsAmountChangesIt() throws Exception {
		DCMainActivity editor = openEditor();
		BlurPathImageView shape = editor.shapeOverlay;
		pickShape(editor, "600", 0);
		Bitmap sharp = layers(editor, "editor-types-0");
		int[] c = centre(shape);
		// 24 px in keeps the 24x24 detail patch well inside the photo.
		int x = shape.screenPaddingX + 24, y = shape.screenPaddingY + 24;
		tap(editor, "blur");
		// Each type is set to 30 and to 90. At 90 the corner must lose over a quarter of its
		// detail and the centre keep over 90%, and the two amounts must give different corner
		// detail.
		for (String type : new String[] { "GaussianBlur", "ZoomBlur", "RadialBlur", "LinearBlur", "MedianBlur" }) {
			tap(editor, type);
			slide(editor, 30);
			Bitmap low = layers(editor, "editor-main-9-" + type + "-30");
			slide(editor, 90);
			Bitmap high = layers(editor, "editor-main-9-" + type + "-90");
			assertTrue(type, detail(high, x, y) < detail(sharp, x, y) * 3 / 4);
			assertTrue(type, detail(high, c[0], c[1]) > detail(sharp, c[0], c[1]) * 9 / 10);
			assertNotEquals(type, detail(low, x, y), detail(high, x, y));
		}
	}

	@Test
	public void sizeSliderAndPinchAgreeOnTheShapeSize() throws Exception {
		DCMainActivity editor = openEditor();
		BlurPathImageView shape = editor.shapeOverlay;
		pickShape(editor, "600", 0);
		tap(editor, "shapes");
		SeekBar size = editor.findViewById(8745);
		// For each value the slider's progress and the shape's reported size must match exactly,
		// not only within 1.
		for (int value : new int[] { 4, 20, 50, 75 }) {
			slide(editor, value);
			assertEquals(value, shape.getSeekbarShapeSize(), 1);
			assertEquals(size.getProgress(), shape.getSeekbarShapeSize());
		}
		int[] c = centre(shape);
		// Pinching in from a half-span of 150 to 100 must lower the size, and the slider's
		// progress must follow it.
		twoFingers(shape, c[0], c[1], 150, 0, 100, 0);
		assertTrue(shape.getSeekbarShapeSize() < 75);
		assertEquals(shape.getSeekbarShapeSize(), size.getProgress());
	}
}
