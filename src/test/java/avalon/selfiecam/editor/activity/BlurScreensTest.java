/*
 * Drives the brush blur, crop and shape blur screens under Robolectric. Activities are built and
 * their paused main looper is advanced by hand, touches are synthesised as MotionEvents, and views
 * are drawn into bitmaps for pixel checks. sharpAt compares 9x9 patches against the screen's own
 * sharp and blurred bitmaps rather than fixed colours, so the checks hold at any blur strength.
 * Saves finish off the main thread, so waitFor alternates real sleeps with looper idling until the
 * expected toast shows.
 */
package avalon.selfiecam.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import avalon.adapter.AppState;
import avalon.selfiecam.StartApp;
import avalon.selfiecam.config.AppConfig;
import avalon.selfiecam.dslrselficamera.R;

/** The brush blur, crop and shape blur screens, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class BlurScreensTest {

	/** Answers the orientation query for the test's photo, as a gallery would. */
	public static class PhotoProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Every query returns a single row with orientation 0, whatever uri or selection is
			// asked for.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.ORIENTATION });
			c.addRow(new Object[] { 0 });
			return c;
		}
		/**
		 * Reports JPEG for any uri. Insert, delete and update change nothing.
		 */
		public String getType(Uri u) { return "image/jpeg"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** content://test.photos/1, a 600x400 JPEG the test made: red left half, blue right half. */
	static Uri photoUri() {
		// Blue is drawn over all 600x400 pixels first, then the clip limits the red fill to
		// columns 0..299.
		Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.BLUE);
		c.clipRect(0, 0, 300, 400);
		c.drawColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
		Uri uri = Uri.parse("content://test.photos/1");
		// Registers the provider under the test.photos authority so that orientation queries for
		// the uri reach PhotoProvider.
		Robolectric.buildContentProvider(PhotoProvider.class).create("test.photos");
		// Each open of the uri gets a new stream over the same JPEG bytes, so the photo can be
		// read more than once.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
		return uri;
	}

	/**
	 * AppConfig keeps the size of the last screen that set it, which may be another test's display,
	 * and the image loader is one per process: each test starts as a new process would.
	 */
	@Before
	public void freshProcess() {
		// Destroys the loader only when it was initialised in an earlier test.
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
		}
		// Overwrites the static size with the current display's, whatever the previous test's
		// screen stored.
		AppConfig.screenWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
		AppConfig.screenHeight = android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/**
	 * Advances the paused main looper's clock by ms and runs every task due in that span; idle(0)
	 * runs only the tasks already due.
	 */
	static void idle(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the main looper and the background loaders run until the condition holds, 5 s at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 50 rounds: a 100 ms real sleep gives background threads time, then idle(10)
		// delivers what they posted. The loop returns silently on timeout, leaving the caller's
		// next assert to fail.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle(10);
		}
	}

	static <T extends Activity> T start(Class<T> screen) {
		// setup takes the activity through create, start, resume and visible. The 200 ms idle then
		// runs delayed posts before the test touches the screen.
		T a = Robolectric.buildActivity(screen, new Intent()).setup().get();
		idle(200);
		return a;
	}

	/**
	 * All pointers share the same y.
	 */
	static MotionEvent event(int action, float[] xs, float y) {
		float[] ys = new float[xs.length];
		java.util.Arrays.fill(ys, y);
		return event(action, xs, ys);
	}

	public static MotionEvent event(int action, float[] xs, float[] ys) {
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their indices 0..n-1, matching the index encoded in the
			// POINTER_DOWN and POINTER_UP actions.
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xs[i];
			pc[i].y = ys[i];
		}
		long t = android.os.SystemClock.uptimeMillis();
		// Down and event time are both now. The pointer count is xs.length, with x and y precision
		// 1 and zero for meta state, buttons, device, edge flags, source and flags.
		return MotionEvent.obtain(t, t, action, xs.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static void drag(View v, float x0, float y0, float x1, float y1) {
		v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[] { x0 }, y0));
		// Ten equal steps: from 20 to 100 the moves fall at 28, 36, ..., 100, so a brush sees one
		// continuous stroke.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new float[] { x0 + (x1 - x0) * i / 10 }, y0 + (y1 - y0) * i / 10));
		}
		v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new float[] { x1 }, y1));
		// Runs whatever the touches posted to the main looper.
		idle(0);
	}

	/** Two fingers around x=160 on line y, their span going from `from` to `to` pixels. */
	static void pinch(View v, float y, float from, float to) {
		v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[] { 160 - from / 2 }, y));
		// The 1 << 8 puts pointer index 1 into the action's index bits, which marks the second
		// finger going down.
		v.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), new float[] { 160 - from / 2, 160 + from / 2 }, y));
		for (int i = 1; i <= 10; i++) {
			// The span grows linearly: pinch(v, 180, 200, 260) spreads the fingers from 60..260 to
			// 30..290.
			float s = from + (to - from) * i / 10;
			v.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new float[] { 160 - s / 2, 160 + s / 2 }, y));
		}
		v.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << 8), new float[] { 160 - to / 2, 160 + to / 2 }, y));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new float[] { 160 - to / 2 }, y));
	}

	static Bitmap draw(View v) {
		idle(0);
		// Renders the view's current state at its laid-out size, after pending tasks have run.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Whether the 9x9 patch of shot at (x+dx, y+dy) is nearer the sharp picture than the blurred one at (x, y). */
	static boolean sharpAt(Bitmap shot, int dx, int dy, Bitmap sharp, Bitmap blurred, int x, int y) {
		// Sums per-pixel colour distances to each reference. A tie counts as not sharp.
		long toSharp = 0, toBlurred = 0;
		for (int j = -4; j <= 4; j++) {
			for (int i = -4; i <= 4; i++) {
				// x and y must be at least 4 px inside both references, and the offset position
				// inside the shot, or getPixel throws.
				int p = shot.getPixel(x + dx + i, y + dy + j);
				toSharp += distance(p, sharp.getPixel(x + i, y + j));
				toBlurred += distance(p, blurred.getPixel(x + i, y + j));
			}
		}
		return toSharp < toBlurred;
	}

	static int distance(int p, int q) {
		// Manhattan distance over RGB with alpha ignored, ranging 0..765; pure red to pure blue is
		// 255+0+255 = 510.
		return Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
				+ Math.abs(Color.blue(p) - Color.blue(q));
	}

	/** The one JPEG in the album folder whose name is Image-<0..9999>.jpg. */
	static File savedImage() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "DSLRCamera-SelfieCamera").listFiles();
		assertEquals(1, files.length);
		// One to four digits covers Image-0 through Image-9999, the range the save test fills.
		assertTrue(files[0].getName(), files[0].getName().matches("Image-\\d{1,4}\\.jpg"));
		return files[0];
	}

	@Test
	public void brushPaintsSharpOrBlurUndoesResetsAndSaves() throws Exception {
		DCBlurActivity a = start(DCBlurActivity.class);
		// The activity's blurredBitmap serves as the sharp reference and filteredBitmap as the
		// blurred one.
		Bitmap sharp = a.blurredBitmap, blurred = a.filteredBitmap;
		// sharpAt adds this left edge to shot x, so picture column 60 is read at layout column
		// left+60.
		int left = a.mainImage.getLeft();
		// Before any stroke, point 60,300 shows the blurred picture.
		assertFalse(sharpAt(draw(DCBlurActivity.editorLayout), left, 0, sharp, blurred, 60, 300));

		// The brush size is set before a stroke along y 300 from 20 to 100, which covers point 60.
		a.blurSizeSeekBar.setProgress(20);
		drag(a.brushView, 20, 300, 100, 300);
		StartApp.shot(a, "blur-painted");
		Bitmap shown = draw(DCBlurActivity.editorLayout);
		assertTrue(sharpAt(shown, left, 0, sharp, blurred, 60, 300));
		// Point 200 lies outside the stroke, so it stays blurred.
		assertFalse(sharpAt(shown, left, 0, sharp, blurred, 200, 300));
		// undo returns false when a stroke was removed, and the painted spot goes back to blur.
		assertFalse(a.brushView.undo());
		assertFalse(sharpAt(draw(DCBlurActivity.editorLayout), left, 0, sharp, blurred, 60, 300));

		// Sharp on the left, then the blur brush takes part of it back; the offset moves the stroke up.
		drag(a.brushView, 20, 300, 200, 300);
		// The blur brush then repaints 150..200 of the sharp 20..200 stroke, so 180 is blurred
		// again while 60 stays sharp.
		a.findViewById(R.id.btnblurbrush).performClick();
		drag(a.brushView, left + 150, 300, left + 200, 300);
		a.findViewById(R.id.btnoffset).performClick();
		a.brushSeekBar.setProgress(20);
		a.findViewById(R.id.btnok).performClick();
		drag(a.brushView, left + 20, 160, left + 60, 160);
		StartApp.shot(a, "blur-brushes");
		shown = draw(DCBlurActivity.editorLayout);
		// After the offset stroke at y 160, point 40,100 must still be blurred.
		assertTrue(sharpAt(shown, left, 0, sharp, blurred, 60, 300));
		assertFalse(sharpAt(shown, left, 0, sharp, blurred, 180, 300));
		assertFalse(sharpAt(shown, left, 0, sharp, blurred, 40, 100));

		// Reset clears every stroke before the final stroke, which is the one that gets saved.
		a.findViewById(R.id.btnreset).performClick();
		assertFalse(sharpAt(draw(DCBlurActivity.editorLayout), left, 0, sharp, blurred, 60, 300));
		drag(a.brushView, 20, 300, 100, 300);
		// The save finishes asynchronously, and its toast is the only completion signal the test
		// waits for.
		a.findViewById(R.id.btnsave).performClick();
		waitFor(() -> "Photo Saved.".equals(ShadowToast.getTextOfLatestToast()));
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(savedImage()));
		// The saved file is probed with the same left offset as the shown layout.
		assertTrue(sharpAt(saved, left, 0, sharp, blurred, 60, 300));
		assertFalse(sharpAt(saved, left, 0, sharp, blurred, 200, 300));
	}

	@Test
	public void savesKeepEarlierPhotosAndSayWhenSavingFails() throws Exception {
		File album = new File(Environment.getExternalStorageDirectory(), "DSLRCamera-SelfieCamera");
		// Only the parent is created, so createNewFile can put a plain file at the album's path.
		album.getParentFile().mkdirs();
		// A file where the album folder goes: nothing can be saved.
		album.createNewFile();
		// Both screens are started before any save, so each saves into the same storage state.
		Activity[] screens = { start(DCBlurActivity.class), start(DCShapeBlurActivity.class) };
		for (Activity a : screens) {
			// Clearing earlier toasts makes the wait see only this save's toast.
			ShadowToast.reset();
			a.findViewById(R.id.btnsave).performClick();
			// Any toast ends the wait; its text must be the failure message.
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("Photo Not Saved.", ShadowToast.getTextOfLatestToast());
		}
		// Every name but Image-0 and Image-1 taken: each save takes a free one.
		album.delete();
		album.mkdirs();
		// Creates 9998 empty files, Image-2 to Image-9999. Two more saves bring the count to 10000
		// only if they land on Image-0 and Image-1, which the size checks confirm.
		for (int i = 2; i < 10000; i++)
			new File(album, "Image-" + i + ".jpg").createNewFile();
		for (Activity a : screens) {
			ShadowToast.reset();
			a.findViewById(R.id.btnsave).performClick();
			waitFor(() -> "Photo Saved.".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(10000, album.list().length);
		assertTrue(new File(album, "Image-0.jpg").length() > 0 && new File(album, "Image-1.jpg").length() > 0);
	}

	@Test
	public void unreadablePhotoClosesTheCropScreen() {
		AppState.selectedUri = Uri.parse("content://test.photos/2");
		// An empty stream whose close throws, so reading the selected photo fails.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(AppState.selectedUri,
				() -> new ByteArrayInputStream(new byte[0]) { public void close() throws java.io.IOException { throw new java.io.IOException(); } });
		// The crop screen must finish itself during setup.
		assertTrue(start(DCMyCropActivity.class).isFinishing());
	}

	@Test
	public void undoWithNoStrokesSaysSo() {
		DCBlurActivity a = start(DCBlurActivity.class);
		// undo returns true when there is no stroke and shows the toast.
		assertTrue(a.brushView.undo());
		assertEquals("Can't Undo More", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void panModeZoomsAndPansWithinLimits() {
		DCBlurActivity a = start(DCBlurActivity.class);
		// In pan mode zoomView takes the gestures, and its single child carries the scale and
		// translation.
		a.findViewById(R.id.btnpan).performClick();
		View content = a.zoomView.getChildAt(0);
		// Spreading the fingers from 200 to 260 px apart is a 1.3 ratio; the scale only has to
		// exceed 1.05.
		pinch(a.zoomView, 180, 200, 260);
		assertTrue(content.getScaleX() > 1.05f);
		// A 10,5 px drag moves the content by the same 10,5 px.
		drag(a.zoomView, 100, 100, 110, 105);
		assertEquals(10f, content.getTranslationX(), 0.5f);
		assertEquals(5f, content.getTranslationY(), 0.5f);
		// At most 4x, and never dragged past the zoomed picture's edge.
		for (int i = 0; i < 5; i++) {
			// Five pinches of 170 to 300 would multiply the scale far past 4 without the clamp.
			pinch(a.zoomView, 180, 170, 300);
		}
		assertEquals(4f, content.getScaleX(), 0f);
		drag(a.zoomView, 100, 100, 1000, 100);
		// The right-hand limit at scale 4 is (w - w/4)/2*4; a 320 px wide child gives (320-80)/2*4
		// = 480.
		assertEquals((content.getWidth() - content.getWidth() / 4f) / 2 * 4, content.getTranslationX(), 0.5f);
	}

	@Test
	public void galleryPhotoIsCroppedAndShown() throws Exception {
		Uri uri = photoUri();
		DCBlurActivity a = start(DCBlurActivity.class);
		// The gallery button fires ACTION_PICK, and the test answers it with the provider uri.
		a.findViewById(R.id.btngallery).performClick();
		Intent pick = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// Handling the pick starts the crop screen, which the test builds from that intent.
		Intent cropIntent = Shadows.shadowOf(a).getNextStartedActivity();
		DCMyCropActivity crop = Robolectric.buildActivity(DCMyCropActivity.class, cropIntent).setup().get();
		StartApp.shot(crop, "crop-1-picked");
		// Right, left, right is a net single quarter turn to the right.
		crop.findViewById(R.id.Button_right).performClick();
		crop.findViewById(R.id.Button_left).performClick();
		crop.findViewById(R.id.Button_right).performClick();
		StartApp.shot(crop, "crop-2-turned");
		crop.findViewById(R.id.Button_crop).performClick();
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(crop).getResultCode());

		// The crop result arrives with no data intent; the shown picture is then read from
		// mainImage.
		Shadows.shadowOf(a).receiveResult(cropIntent, Activity.RESULT_OK, null);
		idle(0);
		StartApp.shot(a, "crop-3-shown");
		// Turned right, the red half is on top; the 10% margins are cut off: 320x480 fitted to the screen.
		Bitmap shown = ((BitmapDrawable) a.mainImage.getDrawable()).getBitmap();
		// Height matches the content layout, and width is two thirds of it, since 320/480 = 2/3,
		// within one pixel.
		assertEquals(DCBlurActivity.contentLayout.getHeight(), shown.getHeight());
		assertEquals(shown.getHeight() * 2 / 3f, shown.getWidth(), 1f);
		// Probes sit 10 px from the top and bottom on the centre column, each within distance 30
		// of pure red or blue.
		assertTrue(distance(Color.RED, shown.getPixel(shown.getWidth() / 2, 10)) < 30);
		assertTrue(distance(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 10)) < 30);

		// Painted along the left half of the red/blue edge and saved, the JPEG is the shown picture
		// alone: its size, sharp where painted, blurred elsewhere.
		int w = shown.getWidth(), edge = shown.getHeight() / 2;
		// edge is the middle row, where red meets blue. The stroke runs from 0 to w/2 - 30, so w/4
		// is painted and 3w/4 is not.
		drag(a.brushView, 0, edge, w / 2 - 30, edge);
		a.findViewById(R.id.btnsave).performClick();
		waitFor(() -> "Photo Saved.".equals(ShadowToast.getTextOfLatestToast()));
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(savedImage()));
		// The saved JPEG has exactly the shown bitmap's size, with no layout margins.
		assertEquals(shown.getWidth(), saved.getWidth());
		assertEquals(shown.getHeight(), saved.getHeight());
		assertTrue(sharpAt(saved, 0, 0, a.blurredBitmap, a.filteredBitmap, w / 4, edge));
		assertFalse(sharpAt(saved, 0, 0, a.blurredBitmap, a.filteredBitmap, w * 3 / 4, edge));
	}

	@Test
	public void cropWithFixedAspectRatioIsSquare() throws Exception {
		// The crop screen reads the uri from AppState when it starts.
		AppState.selectedUri = photoUri();
		DCMyCropActivity crop = start(DCMyCropActivity.class);
		// A fixed ratio keeps the window square whatever way the corner is dragged.
		crop.cropView.setFixedAspectRatio(true);
		// The 320x320 window's bottom-right corner (view 245,280) is dragged up and out.
		drag(crop.cropView, 245, 280, 300, 200);
		crop.findViewById(R.id.Button_crop).performClick();
		Bitmap cropped = DCBlurActivity.sourceBitmap;
		// Shrinking the corner must give a square smaller than the initial 320 window.
		assertEquals(cropped.getWidth(), cropped.getHeight());
		assertTrue(cropped.getWidth() < 320);
	}

	@Test
	public void shapeBlurShowsPhotoThroughShapesAndFramesAndSaves() throws Exception {
		DCShapeBlurActivity a = start(DCShapeBlurActivity.class);
		StartApp.shot(a, "shape-1-start");
		// Probe points are fractions of the layout size; h*3/4 is the line a quarter up from the
		// bottom.
		int w = a.editorLayout.getWidth(), h = a.editorLayout.getHeight();
		Bitmap shown = draw(a.editorLayout);
		// At start, the middle of that line shows the sharp selfie and x 10 shows the blurred one.
		assertTrue(sharpAt(shown, 0, 0, DCShapeBlurActivity.selfieBitmap, a.filteredBitmap, w / 2, h * 3 / 4));
		assertFalse(sharpAt(shown, 0, 0, DCShapeBlurActivity.selfieBitmap, a.filteredBitmap, 10, h * 3 / 4));

		a.blurSeekBar.setProgress(0);
		// setProgress does not fire onStopTrackingTouch, so the listener is called directly. After
		// it, progress 0 leaves filteredBitmap equal to the selfie at the probe.
		Shadows.shadowOf(a.blurSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.blurSeekBar);
		assertEquals(DCShapeBlurActivity.selfieBitmap.getPixel(10, h * 3 / 4), a.filteredBitmap.getPixel(10, h * 3 / 4));
		a.blurSeekBar.setProgress(100);
		Shadows.shadowOf(a.blurSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.blurSeekBar);
		assertFalse(sharpAt(draw(a.editorLayout), 0, 0, DCShapeBlurActivity.selfieBitmap, a.filteredBitmap, 10, h * 3 / 4));

		// The shape list, then the frame list: each button refills thumbList, and the second item
		// is picked.
		for (int id : new int[] { R.id.btnshape, R.id.btnpip }) {
			a.findViewById(id).performClick();
			// A frame passes first, so the list lays out the new items in place of the last list's.
			idle(100);
			// Waits until exactly two items exist and both thumbnails have loaded.
			waitFor(() -> a.thumbList.getChildCount() == 2
					&& ((ImageView) a.thumbList.getChildAt(0).findViewById(R.id.imgframe)).getDrawable() != null
					&& ((ImageView) a.thumbList.getChildAt(1).findViewById(R.id.imgframe)).getDrawable() != null);
			StartApp.shot(a, "shape-list-" + AppState.assetDirectory);
			assertEquals(2, a.thumbList.getChildCount());
			assertNotNull(((ImageView) a.thumbList.getChildAt(0).findViewById(R.id.imgframe)).getDrawable());
			// Clicks position 1 with id 1.
			a.thumbList.performItemClick(a.thumbList.getChildAt(1), 1, 1);
			idle(0);
			StartApp.shot(a, "shape-picked-" + AppState.assetDirectory);
		}
		// The last pick is the square frame (pip_square): its mask's hole is 50..250 x 70..300 of 300x400.
		shown = draw(a.editorLayout);
		// Probes scale the mask's 300x400 coordinates to the layout. 150,280 lies in the 50..250 x
		// 70..300 hole, and 30,280 is left of it.
		assertTrue(sharpAt(shown, 0, 0, DCShapeBlurActivity.selfieBitmap, a.filteredBitmap, w * 150 / 300, h * 280 / 400));
		assertFalse(sharpAt(shown, 0, 0, DCShapeBlurActivity.selfieBitmap, a.filteredBitmap, w * 30 / 300, h * 280 / 400));

		a.findViewById(R.id.btnsave).performClick();
		waitFor(() -> "Photo Saved.".equals(ShadowToast.getTextOfLatestToast()));
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(savedImage()));
		// The saved image keeps the layout's width.
		assertEquals(w, saved.getWidth());
		assertTrue(sharpAt(saved, 0, 0, DCShapeBlurActivity.selfieBitmap, a.filteredBitmap, w * 150 / 300, h * 280 / 400));
	}
}
