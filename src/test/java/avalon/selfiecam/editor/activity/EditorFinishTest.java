/*
 * Drives DCMainActivity, the photo editor, through its panels under Robolectric, reusing
 * EditorTest helpers to open the editor, pick shapes, tap tools and render layers. Most tests
 * start from blurredCircle, a circle mask with blur, change one setting, and read pixels located
 * from the overlay's scale, padding and translation. Panel controls are reached by fixed view ids,
 * swatches from 136 and sliders from 8745, with touches built by BlurScreensTest.event. Saving and
 * applying finish later, so tests advance the looper and waitFor flags such as applyEnabled or
 * isFinishing.
 */
package avalon.selfiecam.editor.activity;

import static avalon.selfiecam.editor.activity.BlurScreensTest.idle;
import static avalon.selfiecam.editor.activity.BlurScreensTest.waitFor;
import static avalon.selfiecam.editor.activity.EditorTest.centre;
import static avalon.selfiecam.editor.activity.EditorTest.openEditor;
import static avalon.selfiecam.editor.activity.EditorTest.pickShape;
import static avalon.selfiecam.editor.activity.EditorTest.layers;
import static avalon.selfiecam.editor.activity.EditorTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import avalon.selfiecam.StartApp;
import avalon.selfiecam.activity.DCPreviewActivity;
import avalon.selfiecam.dslrselficamera.DCTutorialActivity;
import avalon.selfiecam.utils.StorageUtils;

import avalon.selfiecam.dslrselficamera.BlurPathImageView;
import avalon.selfiecam.dslrselficamera.R;

/** The editor's stroke, glow, tint, colour filters, apply, revert, save, tutorial and back, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class EditorFinishTest {

	/** Taps colour swatch i (0 white ... 7 red ... 27 blue) of the open panel. */
	static void swatch(DCMainActivity editor, int i) {
		// Swatch ids run consecutively from 136, so swatch 7 is id 143 and swatch 27 is id 163.
		View v = editor.findViewById(136 + i);
		// A down and up at 2,2 inside the swatch counts as a tap, and 100 ms then lets the change
		// show.
		v.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_DOWN, new float[] { 2 }, new float[] { 2 }));
		v.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_UP, new float[] { 2 }, new float[] { 2 }));
		idle(100);
	}

	/** The pixel on the circle's outline 8 px below its middle, right of its centre (its radius is 240 of 500). */
	static int outline(DCMainActivity editor, Bitmap shot) {
		BlurPathImageView shape = editor.shapeOverlay;
		// Maps the 500-unit shape space to the screen: the centre 250 and radius 240 are
		// multiplied by scale, then padding and translation are added.
		float r = 240 * shape.scale, x = shape.screenPaddingX + shape.translateX + 250 * shape.scale;
		float y = shape.screenPaddingY + shape.translateY + 250 * shape.scale;
		// Solves the circle for the row 8 px below the centre: x + sqrt(r^2 - 64). A radius of 120
		// gives sqrt(14336) = 119.7, truncated to 119 px right of the centre.
		return shot.getPixel((int) (x + Math.sqrt(r * r - 64)), Math.round(y + 8));
	}

	/**
	 * Taps at 2,2 without idling; callers advance the looper themselves.
	 */
	static void press(View v) {
		v.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_DOWN, new float[] { 2 }, new float[] { 2 }));
		v.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_UP, new float[] { 2 }, new float[] { 2 }));
	}

	/** The editor with a circle and the automatic Gaussian blur around it, panels closed. */
	static DCMainActivity blurredCircle() throws Exception {
		return blurredCircle(openEditor());
	}

	static DCMainActivity blurredCircle(DCMainActivity editor) throws Exception {
		// Picks shape 0 of the "600" list, then the blur tool. Back closes the panel, and 500 ms
		// lets the close finish.
		pickShape(editor, "600", 0);
		tap(editor, "blur");
		editor.onBackPressed();
		idle(500);
		return editor;
	}

	/** Drags slider i of the open panel to value. */
	static void slide(DCMainActivity editor, int i, int value) throws Exception {
		// Slider ids start at 8745, so slider 0 is 8745 and slider 1 is 8746.
		EditorTest.slide(editor, 8745 + i, value);
	}

	/** Presses Save and returns the share screen's intent once the editor closes. */
	static Intent save(DCMainActivity editor) throws Exception {
		// 1600 ms runs the delayed save steps, and waitFor covers background work until the editor
		// finishes. The share intent is the next activity it started.
		press(editor.saveButton);
		idle(1600);
		waitFor(() -> editor.isFinishing());
		return Shadows.shadowOf(editor).getNextStartedActivity();
	}

	static void dialogButton(int id) {
		// Clicks the button in the latest dialog, then runs 100 ms of tasks.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle(100);
	}

	@Test
	public void strokeWidthOpacityAndColourChangeTheOutline() throws Exception {
		DCMainActivity editor = blurredCircle();
		BlurPathImageView shape = editor.shapeOverlay;
		int white = outline(editor, layers(editor, "editor-stroke-0"));
		// The untouched outline is light, so its blue exceeds 100.
		assertTrue(Color.blue(white) > 100);
		tap(editor, "strokeWidth");
		// Each swatch shows its own colour.
		assertNotEquals(((GradientDrawable) editor.findViewById(136).getBackground()).getColor().getDefaultColor(),
				((GradientDrawable) editor.findViewById(143).getBackground()).getColor().getDefaultColor());
		float width = shape.strokeWidth;
		// Slider 0 at 80 must more than double the stroke width.
		slide(editor, 0, 80);
		assertTrue(shape.strokeWidth > width * 2);
		swatch(editor, 7);
		int red = outline(editor, layers(editor, "editor-stroke-1-red"));
		assertTrue(Color.red(red) > 200 && Color.green(red) < 60 && Color.blue(red) < 60);
		// Slider 1 at 10 lowers the stroke's opacity, so the picture behind shows through and
		// green rises above 100.
		slide(editor, 1, 10);
		int faint = outline(editor, layers(editor, "editor-stroke-2-faint"));
		assertTrue(Color.green(faint) > 100);
	}

	@Test
	public void glowAmountAndColourChangeTheGlow() throws Exception {
		DCMainActivity editor = blurredCircle();
		BlurPathImageView shape = editor.shapeOverlay;
		int[] c = centre(shape);
		// The probe sits 8 px outside the circle's right edge and 8 px below its centre, where the
		// glow falls.
		int x = c[0] + Math.round(240 * shape.scale) + 8, y = c[1] + 8;
		int plain = layers(editor, "editor-glow-0").getPixel(x, y);
		tap(editor, "glow");
		slide(editor, 0, 80);
		swatch(editor, 27);
		int blue = layers(editor, "editor-glow-1-blue").getPixel(x, y);
		// A blue glow must raise blue by more than 40, and switching to red must lower it by more
		// than 40 again.
		assertTrue(Color.blue(blue) > Color.blue(plain) + 40);
		swatch(editor, 7);
		int red = layers(editor, "editor-glow-2-red").getPixel(x, y);
		assertTrue(Color.blue(red) < Color.blue(blue) - 40);
		// Amount 0 must give back exactly the pixel from before any glow.
		slide(editor, 0, 0);
		assertEquals(plain, layers(editor, "editor-glow-3-none").getPixel(x, y));
	}

	@Test
	public void colourOverlayAmountAndColourTintTheBlurredSide() throws Exception {
		DCMainActivity editor = blurredCircle();
		BlurPathImageView shape = editor.shapeOverlay;
		int[] c = centre(shape);
		// The corner probe is 20 px inside the picture on the blurred side; the centre probe,
		// offset by 3, is inside the circle.
		int x = shape.screenPaddingX + 20, y = shape.screenPaddingY + 20;
		Bitmap plain = layers(editor, "editor-tint-0");
		tap(editor, "colorOverlay");
		swatch(editor, 27);
		slide(editor, 0, 60);
		Bitmap tinted = layers(editor, "editor-tint-1-blue");
		assertTrue(Color.blue(tinted.getPixel(x, y)) > Color.blue(plain.getPixel(x, y)) + 60);
		// Inside the circle the tint leaves pixels unchanged.
		assertEquals(plain.getPixel(c[0] + 3, c[1] + 3), tinted.getPixel(c[0] + 3, c[1] + 3));
		// Amount 20 must add less blue than amount 60.
		slide(editor, 0, 20);
		int light = layers(editor, "editor-tint-2-light").getPixel(x, y);
		assertTrue(Color.blue(light) < Color.blue(tinted.getPixel(x, y)));
	}

	@Test
	public void filterListIsRebuiltWhenTheEditorIsRecreated() throws Exception {
		// Builds the editor directly from the crop result intent made by EditorTest.
		ActivityController<DCMainActivity> c = Robolectric.buildActivity(DCMainActivity.class,
				EditorTest.applyCrop(EditorTest.openCrop())).setup();
		idle(500);
		tap(c.get(), "effects");
		// recreate destroys and rebuilds the activity; the new effects strip must fill its rows
		// again.
		c.recreate();
		idle(500);
		assertTrue(((RecyclerView) c.get().findViewById(R.id.recyclerview)).getChildCount() > 0);
	}

	@Test
	public void colourFiltersShowThumbnailsAndRunThroughTheDisplay() throws Exception {
		DCMainActivity editor = blurredCircle();
		tap(editor, "effects");
		RecyclerView strip = editor.findViewById(R.id.recyclerview);
		// The strip's first child holds a row container with 40 filter rows.
		ViewGroup rows = (ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(0);
		assertEquals(40, rows.getChildCount());
		waitFor(() -> ((ImageView) rows.getChildAt(1).findViewById(R.id.ivPhoto)).getDrawable() != null);
		// The thumbnail is read from a screenshot at its window position plus 5 px; row 1's
		// thumbnail must be reddish.
		Bitmap strip0 = BitmapFactory.decodeFile(StartApp.shot(editor, "editor-filters-0-strip").getPath());
		ImageView amaro = rows.getChildAt(1).findViewById(R.id.ivPhoto);
		int[] at = new int[2];
		amaro.getLocationInWindow(at);
		int thumb = strip0.getPixel(at[0] + 5, at[1] + 5);
		assertTrue(Color.red(thumb) > 100 && Color.green(thumb) < 80);
		Bitmap shown = editor.filterRenderer.getBitmap();
		for (int row : new int[] { 1, 2 }) {
			rows.getChildAt(row).performClick();
			// A click shows the progress dialog at once. Two seconds of looper time, then waitFor
			// on filterEnabled, let the filter finish.
			assertTrue(editor.progressDialog.isShowing());
			idle(1000);
			idle(1000);
			waitFor(() -> editor.filterEnabled);
			idle(100);
			assertFalse(editor.progressDialog.isShowing());
			assertEquals(View.VISIBLE, rows.getChildAt(row).findViewById(R.id.ivSelection).getVisibility());
			// 3 - row picks the other of rows 1 and 2, whose selection mark must be hidden.
			assertEquals(View.GONE, rows.getChildAt(3 - row).findViewById(R.id.ivSelection).getVisibility());
		}
		// The filtered bitmap keeps the original width.
		assertEquals(shown.getWidth(), editor.filterRenderer.getBitmap().getWidth());
		Bitmap after = layers(editor, "editor-filters-1-warm");
		int[] c = centre(editor.shapeOverlay);
		// Detail at the circle centre must exceed twice the corner's, so the filter keeps the
		// sharp and blurred sides.
		assertTrue(EditorTest.detail(after, c[0], c[1]) > 2 * EditorTest.detail(after, editor.shapeOverlay.screenPaddingX + 20,
				editor.shapeOverlay.screenPaddingY + 20));
	}

	@Test
	public void applyBakesTheBlurAndRevertGoesBackToTheAppliedPhoto() throws Exception {
		DCMainActivity editor = blurredCircle();
		BlurPathImageView shape = editor.shapeOverlay;
		int[] c = centre(shape);
		// Reads the working photo and its larger copy from basePath before Apply rewrites them.
		Bitmap before = BitmapFactory.decodeFile(StorageUtils.basePath + "input.png");
		Bitmap hdBefore = BitmapFactory.decodeFile(StorageUtils.basePath + "input_hd.png");
		press(editor.applyButton);
		idle(100);
		// Apply is treated as done once applyEnabled is set and the overlay's shape is cleared.
		waitFor(() -> editor.applyEnabled && editor.shapeOverlay.shapePath == null);
		idle(500);
		Bitmap applied = BitmapFactory.decodeFile(StorageUtils.basePath + "input.png");
		Bitmap hd = BitmapFactory.decodeFile(StorageUtils.basePath + "input_hd.png");
		assertEquals(before.getWidth(), applied.getWidth());
		assertEquals(hdBefore.getWidth(), hd.getWidth());
		// Both files' corners must lose over half their detail, while point 152,101 keeps its
		// detail within a tenth.
		assertTrue(EditorTest.detail(applied, 20, 20) < EditorTest.detail(before, 20, 20) / 2);
		assertTrue(EditorTest.detail(hd, 40, 40) < EditorTest.detail(hdBefore, 40, 40) / 2);
		assertEquals(EditorTest.detail(before, 152, 101), EditorTest.detail(applied, 152, 101), EditorTest.detail(before, 152, 101) / 10);
		Bitmap shown = layers(editor, "editor-apply-1-applied");
		assertTrue(EditorTest.detail(shown, c[0], c[1]) > 2 * EditorTest.detail(shown, shape.screenPaddingX + 20, shape.screenPaddingY + 20));

		// A second shape with a red stroke is added. Revert must then give back the applied
		// picture pixel for pixel.
		pickShape(editor, "600", 1);
		tap(editor, "strokeWidth");
		swatch(editor, 7);
		editor.onBackPressed();
		idle(500);
		StartApp.shot(editor, "editor-apply-2-new-shape");
		editor.revertButton.performClick();
		assertEquals("Revert changes", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
		dialogButton(R.id.alertOK);
		waitFor(() -> editor.applyEnabled && editor.shapeOverlay.shapePath == null);
		idle(500);
		Bitmap reverted = layers(editor, "editor-apply-3-reverted");
		// sameAs compares the size, config and every pixel.
		assertTrue(shown.sameAs(reverted));
	}

	@Test
	public void revertWithNothingAppliedKeepsThePhotoAndCancelKeepsTheShape() throws Exception {
		DCMainActivity editor = openEditor();
		Bitmap start = layers(editor, "editor-revert-0");
		pickShape(editor, "600", 0);
		editor.revertButton.performClick();
		// Cancel keeps the shape and leaves revertClicked false.
		dialogButton(R.id.alertCancel);
		assertTrue(editor.shapeOverlay.shapePath != null);
		assertFalse(editor.revertClicked);
		editor.revertButton.performClick();
		// OK with nothing applied clears the shape and shows the starting photo again.
		dialogButton(R.id.alertOK);
		waitFor(() -> editor.applyEnabled && editor.shapeOverlay.shapePath == null);
		idle(500);
		assertTrue(start.sameAs(layers(editor, "editor-revert-1")));
	}

	@Test
	public void saveWritesTheJpegOpensTheShareScreenAndCountsSaves() throws Exception {
		DCMainActivity editor = blurredCircle();
		BlurPathImageView shape = editor.shapeOverlay;
		tap(editor, "strokeWidth");
		slide(editor, 0, 80);
		swatch(editor, 7);
		tap(editor, "glow");
		slide(editor, 0, 80);
		swatch(editor, 27);
		editor.onBackPressed();
		idle(500);
		// Setting the count to 4 makes this save the fifth, the count that shows the rate dialog.
		editor.prefsEditor.putInt("SAVE_COUNT", 4).commit();
		int[] c = centre(shape);
		int r = Math.round(240 * shape.scale);
		Intent share = save(editor);
		assertEquals(DCPreviewActivity.class.getName(), share.getComponent().getClassName());
		String path = share.getStringExtra("imageAddress");
		File folder = new File(Environment.getExternalStorageDirectory(), "DSLRCamera-SelfieCamera");
		assertEquals(folder.getPath(), new File(path).getParent());
		// The name is the folder name, an underscore, 8 digits, an underscore and 6 digits.
		assertTrue(new File(path).getName().matches("DSLRCamera-SelfieCamera_\\d{8}_\\d{6}\\.jpg"));
		Bitmap saved = BitmapFactory.decodeFile(path);
		// The saved JPEG is 304x202 with no screen padding, so the shot coordinates below are
		// shifted by the overlay's padding.
		assertEquals(304, saved.getWidth());
		assertEquals(202, saved.getHeight());
		int x = c[0] - shape.screenPaddingX, y = c[1] - shape.screenPaddingY;
		assertTrue(EditorTest.detail(saved, x, y) > 2 * EditorTest.detail(saved, 20, 20));
		// r px right of the centre lies on the red stroke, and r + 8 on the blue glow.
		int edge = saved.getPixel(x + r, y + 8), glow = saved.getPixel(x + r + 8, y + 8);
		assertTrue(Color.red(edge) > 180 && Color.green(edge) < 90);
		assertTrue(Color.blue(glow) > 40);
		// The save raised the count from 4 to 5.
		assertEquals(5, editor.prefs.getInt("SAVE_COUNT", 0));
		assertEquals("Rate us", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());

		DCPreviewActivity preview = Robolectric.buildActivity(DCPreviewActivity.class, share).setup().get();
		StartApp.shot(preview, "editor-save-1-share");
	}

	@Test
	public void rateUsAsksAtTheFifthAndTwelfthSaveOnly() throws Exception {
		DCMainActivity editor = openEditor();
		// Only 5 and 12 show the dialog; rateUsPending is cleared after each call before the next
		// count.
		for (int count : new int[] { 4, 6, 11, 5, 12 }) {
			ShadowDialog.reset();
			editor.prefsEditor.putInt("SAVE_COUNT", count).commit();
			editor.showRateUsDialog();
			assertEquals(count == 5 || count == 12, ShadowDialog.getLatestDialog() != null);
			editor.rateUsPending = false;
		}
		// At 13 the editor sets DONT_SHOW_AGAIN and stores 35 as the count, and after that even 5
		// shows nothing.
		editor.prefsEditor.putInt("SAVE_COUNT", 13).commit();
		editor.showRateUsDialog();
		assertTrue(editor.prefs.getBoolean("DONT_SHOW_AGAIN", false));
		assertEquals(35, editor.prefs.getInt("SAVE_COUNT", 0));
		ShadowDialog.reset();
		editor.prefsEditor.putInt("SAVE_COUNT", 5).commit();
		editor.showRateUsDialog();
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** The tool row scrolls sideways: a swipe brings Tutorial, its last icon, into view, and a tap opens it. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void tutorialOpensOnTheFirstVisitAndFromItsIcon() throws Exception {
		DCMainActivity editor = openEditor();
		// The first visit opens the tutorial on its own.
		Intent first = Shadows.shadowOf(editor).getNextStartedActivity();
		assertEquals(DCTutorialActivity.class.getName(), first.getComponent().getClassName());
		DCTutorialActivity tutorial = Robolectric.buildActivity(DCTutorialActivity.class, first).setup().get();
		StartApp.shot(tutorial, "editor-tutorial");
		// Clicking the tutorial page closes it.
		tutorial.findViewById(R.id.tutorialPage).performClick();
		assertTrue(tutorial.isFinishing());
		View icon = editor.findViewById(R.id.mainParent).findViewWithTag("tutorials"), window = editor.getWindow().getDecorView();
		int[] at = new int[2];
		icon.getLocationInWindow(at);
		// The tutorial icon starts beyond the window's right edge.
		assertTrue(at[0] >= window.getWidth());
		float y = at[1] + icon.getHeight() / 2f;
		// The finger slides left, then rests before it lifts, so the row stops where it was dragged.
		window.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_DOWN, new float[] { 340 }, y));
		// Ten moves of 32 px, 16 ms apart, go from 340 to 20 (340 - 320).
		for (int i = 1; i <= 10; i++) {
			idle(16);
			window.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_MOVE, new float[] { 340 - 32 * i }, y));
		}
		idle(200);
		window.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_MOVE, new float[] { 20 }, y));
		window.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_UP, new float[] { 20 }, y));
		idle(100);
		StartApp.shot(editor, "editor-tools-swiped");
		icon.getLocationInWindow(at);
		// After the swipe the whole icon fits inside the window.
		assertTrue(at[0] + icon.getWidth() <= window.getWidth());
		float x = at[0] + icon.getWidth() / 2f;
		window.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_DOWN, new float[] { x }, y));
		window.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_UP, new float[] { x }, y));
		idle(100);
		assertEquals(DCTutorialActivity.class.getName(), Shadows.shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		// A second editor with the same intent starts nothing, so the tutorial opens on its own
		// only the first time.
		DCMainActivity again = Robolectric.buildActivity(DCMainActivity.class, editor.getIntent()).setup().get();
		assertNull(Shadows.shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void backClosesThePanelThenAsksToExit() throws Exception {
		DCMainActivity editor = openEditor();
		tap(editor, "blur");
		// The first back press closes the panel without showing the exit dialog.
		editor.onBackPressed();
		idle(500);
		assertNull(editor.getFragmentManager().findFragmentByTag("SeekBarFragment"));
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
		editor.onBackPressed();
		assertEquals(editor.getString(R.string.exit), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
		// Cancel keeps the editor open, and OK on the next exit dialog finishes it.
		dialogButton(R.id.alertCancel);
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		StartApp.shot(editor, "editor-back-exit");
		dialogButton(R.id.alertOK);
		assertTrue(editor.isFinishing());
	}
}
