/*
 * Checks the album screens under Robolectric against solid-colour JPEGs that photo writes into a
 * DSLRCamera-SelfieCamera folder on external storage, a folder separate from the editor's
 * dot-prefixed working directory. The grid test waits, through openGrid and gridShown, until every
 * cell has a drawable, then compares each cell's centre pixel with its file's colour. The detail
 * test follows one tap from the grid to DCImage_Activity, then share and delete, and finally feeds
 * the result back to the grid. PreviewTest reuses photo and near.
 */
package avalon.selfiecam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import avalon.selfiecam.StartApp;
import avalon.selfiecam.dslrselficamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The album: the saved-photo grid and the one-photo screen with share and delete. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	/**
	 * Returns the written file so callers can read its path or delete it; at JPEG quality 95 the
	 * decoded pixels stay close to the colour, within what near allows.
	 */
	static File photo(String name, int color, int width, int height) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DSLRCamera-SelfieCamera");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	/** Runs the main looper until the grid has its adapter and every cell shows its image. */
	static DCSave_Images_ShowActivity openGrid() throws Exception {
		DCSave_Images_ShowActivity grid = Robolectric.setupActivity(DCSave_Images_ShowActivity.class);
		// Polls at most 200 times, 20 ms apart (about 4 s), letting the main looper run posted
		// work between checks; if the grid never fills, it returns anyway and the test's
		// assertions report the failure.
		for (int i = 0; i < 200 && !gridShown(grid); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return grid;
	}

	static boolean gridShown(DCSave_Images_ShowActivity grid) {
		// The grid does not count as shown while the adapter is missing or there are fewer child
		// views than adapter entries.
		if (grid.imageAdapter == null || grid.gridView.getChildCount() < grid.imageAdapter.getCount()) {
			return false;
		}
		for (int i = 0; i < grid.gridView.getChildCount(); i++) {
			ImageView cell = grid.gridView.getChildAt(i).findViewById(R.id.grid_item);
			// A cell whose ImageView has no drawable yet still counts as not shown.
			if (cell.getDrawable() == null) {
				return false;
			}
		}
		return true;
	}

	static int centreColour(ImageView view) {
		Drawable drawable = view.getDrawable();
		// The drawable is drawn at its intrinsic size into a fresh bitmap, so the sampled centre
		// pixel does not depend on how the view scales it.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new android.graphics.Canvas(bitmap));
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void gridShowsOneCellPerSavedPhotoWithItsImage() throws Exception {
		photo("a.jpg", Color.RED, 200, 150);
		photo("b.jpg", Color.GREEN, 150, 200);
		photo("c.jpg", Color.BLUE, 100, 100);
		DCSave_Images_ShowActivity grid = openGrid();
		StartApp.shot(grid, "album-grid");
		assertEquals(3, grid.imageAdapter.getCount());
		assertEquals(3, grid.gridView.getChildCount());
		for (int i = 0; i < 3; i++) {
			String path = grid.imageAdapter.getPath(i);
			int shown = centreColour((ImageView) grid.gridView.getChildAt(i).findViewById(R.id.grid_item));
			// Cell order is not assumed: the expected colour is chosen from the file name that the
			// adapter reports for each position.
			int expected = path.endsWith("a.jpg") ? Color.RED : path.endsWith("b.jpg") ? Color.GREEN : Color.BLUE;
			assertTrue(path + " shows " + Integer.toHexString(shown), near(expected, shown));
		}
	}

	/**
	 * Each channel may differ by at most 39; for example, a decoded 0xFE0000 against Color.RED
	 * passes, because the red values differ by 1.
	 */
	static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 40;
	}

	@Test
	public void tapShowsPhotoShareSendsItAndDeleteDropsFileRowAndCell() throws Exception {
		photo("a.jpg", Color.RED, 200, 150);
		photo("b.jpg", Color.GREEN, 150, 200);
		DCSave_Images_ShowActivity grid = openGrid();
		// The path is captured before the tap so that later assertions can follow that same file
		// through share and delete.
		String path = grid.imageAdapter.getPath(1);
		grid.gridView.performItemClick(grid.gridView.getChildAt(1), 1, 1);
		// The grid starts the detail screen for a result, which the test hands back at the end.
		Intent open = shadowOf(grid).getNextStartedActivityForResult().intent;
		assertEquals(DCImage_Activity.class.getName(), open.getComponent().getClassName());
		// The extra named imageID carries the photo's file path, not a MediaStore id.
		assertEquals(path, open.getStringExtra("imageID"));

		DCImage_Activity detail = Robolectric.buildActivity(DCImage_Activity.class, open).setup().get();
		StartApp.shot(detail, "album-photo");
		Bitmap shown = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.displayimage)).getDrawable()).getBitmap();
		Bitmap saved = android.graphics.BitmapFactory.decodeFile(path);
		assertEquals(saved.getWidth(), shown.getWidth());
		assertTrue(near(saved.getPixel(5, 5), shown.getPixel(5, 5)));

		detail.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the checks read the
		// inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(detail.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));

		detail.findViewById(R.id.btn_delete).performClick();
		assertFalse(new File(path).exists());
		ShadowContentResolver resolver = shadowOf(detail.getContentResolver());
		// Delete also removes the photo's MediaStore Files row, matched by the file's canonical
		// path in the selection arguments.
		ShadowContentResolver.DeleteStatement row = resolver.getDeleteStatements().get(0);
		assertEquals(MediaStore.Files.getContentUri("external"), row.getUri());
		assertEquals(new File(path).getCanonicalPath(), row.getSelectionArgs()[0]);
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// Hands the detail screen's RESULT_OK to the grid, as the system would, after which the
		// grid lists only the other photo.
		shadowOf(grid).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals(1, grid.imageAdapter.getCount());
		assertFalse(grid.imageAdapter.getPath(0).equals(path));
	}

	@Test
	public void deletingAFileThatIsAlreadyGoneStillReportsOkAndTouchesNoRow() throws Exception {
		// The file exists while the activity sets up and is removed just afterwards, so delete
		// then meets a path whose file is already gone.
		File gone = photo("gone.jpg", Color.RED, 50, 50);
		ActivityController<DCImage_Activity> controller = Robolectric.buildActivity(DCImage_Activity.class,
				new Intent().putExtra("imageID", gone.getAbsolutePath())).setup();
		gone.delete();
		DCImage_Activity detail = controller.get();
		detail.findViewById(R.id.btn_delete).performClick();
		// With no file left, no MediaStore row is deleted, yet the screen still returns RESULT_OK
		// and closes.
		assertTrue(shadowOf(detail.getContentResolver()).getDeleteStatements().isEmpty());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void folderListingCreatesTheFolderAndListsEveryEntry() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DSLRCamera-SelfieCamera");
		// Built without setup, so no lifecycle runs and listImagePaths is called directly; on a
		// missing folder it creates the folder and returns an empty list.
		DCSave_Images_ShowActivity grid = Robolectric.buildActivity(DCSave_Images_ShowActivity.class).get();
		assertTrue(grid.listImagePaths().isEmpty());
		assertTrue(dir.isDirectory());
		photo("x.jpg", Color.RED, 10, 10);
		// A non-image file is listed too, so the listing does not filter by file type.
		new File(dir, "notes.txt").createNewFile();
		ArrayList<String> paths = grid.listImagePaths();
		assertEquals(2, paths.size());
		assertTrue(paths.contains(new File(dir, "notes.txt").getAbsolutePath()));
	}
}
