/*
 * Checks DCPreviewActivity, opened with the imageAddress extra set to a JPEG path from
 * AlbumTest.photo. Pressing back keeps the photo and hands it to the media scanner. Share swaps
 * its icon while pressed and then sends the photo. Delete removes the file, shows a toast and
 * never scans it. The layout test checks how the photo is scaled to the width or the height and
 * centred above a bar one ninth of the screen width tall, and it pins calculateInSampleSize to
 * fixed results.
 */
package avalon.selfiecam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import avalon.selfiecam.StartApp;
import avalon.selfiecam.dslrselficamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The after-shot preview: the photo above a share/delete bar; keep, share or discard it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	static DCPreviewActivity open(File photo) {
		return Robolectric.buildActivity(DCPreviewActivity.class,
				new Intent().putExtra("imageAddress", photo.getAbsolutePath())).setup().get();
	}

	/**
	 * Sends one event at (5, 5) in the view's own coordinates; down and up go out as separate
	 * calls so a test can check the pressed icon between them.
	 */
	static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
	}

	@Test
	public void backKeepsThePhotoAndPublishesIt() throws Exception {
		File photo = AlbumTest.photo("shot.jpg", Color.MAGENTA, 600, 800);
		DCPreviewActivity preview = open(photo);
		StartApp.shot(preview, "preview");
		assertTrue(AlbumTest.near(Color.MAGENTA, preview.bitmap.getPixel(10, 10)));
		preview.onBackPressed();
		assertTrue(photo.exists());
		assertTrue(preview.isFinishing());
		// Keeping the photo hands its path to the media scanner, so it appears in the gallery.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));
	}

	@Test
	public void shareSendsThePhotoWithTheShareText() throws Exception {
		File photo = AlbumTest.photo("shot.jpg", Color.CYAN, 600, 800);
		DCPreviewActivity preview = open(photo);
		View share = preview.findViewById(R.id.shareClickedImageContainer);
		touch(share, MotionEvent.ACTION_DOWN);
		// While the share container is held down, the icon shows the clicked drawable; on release,
		// it goes back to the plain share icon and the share starts.
		assertEquals(R.drawable.share_clicked, shadowOf(preview.shareImageView.getDrawable()).getCreatedFromResId());
		touch(share, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.share, shadowOf(preview.shareImageView.getDrawable()).getCreatedFromResId());
		// The started intent is a chooser whose EXTRA_INTENT holds the JPEG send intent with the
		// share text.
		Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(preview.getString(R.string.sharetext), send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));
	}

	@Test
	public void deleteDiscardsThePhotoAndCloses() throws Exception {
		File photo = AlbumTest.photo("shot.jpg", Color.YELLOW, 600, 800);
		DCPreviewActivity preview = open(photo);
		// A lone ACTION_UP on the delete container is enough to discard the photo.
		touch(preview.findViewById(R.id.deleteClickedImageContainer), MotionEvent.ACTION_UP);
		assertFalse(photo.exists());
		assertTrue(preview.isFinishing());
		assertEquals("Image deleted from Gallery", ShadowToast.getTextOfLatestToast());
		// The discarded photo's path is never handed to the media scanner.
		assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));
	}

	@Test
	public void photoIsFittedToTheWidthOrToTheHeightAboveTheBar() throws Exception {
		DCPreviewActivity wide = open(AlbumTest.photo("wide.jpg", Color.RED, 800, 600));
		// The bar under the photo is a ninth of the screen width tall.
		int bar = wide.screenWidth / 9;
		assertEquals(wide.screenWidth, wide.bitmap.getWidth());
		// A wide 800x600 photo is fitted to the full width with its height divided by the 4:3
		// ratio; for example, a screen width of 480 gives a height of 360.
		assertEquals((int) (wide.screenWidth / (800 / 600.0)), wide.bitmap.getHeight());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wide.clickedImageView.getLayoutParams();
		// The top margin centres the photo vertically in the space above the bar.
		assertEquals((int) ((wide.screenHeight - bar - wide.bitmap.getHeight()) / 2.0), params.topMargin);

		DCPreviewActivity tall = open(AlbumTest.photo("tall.jpg", Color.RED, 300, 1200));
		// A tall 300x1200 photo is fitted to the height above the bar, with its width a quarter of
		// that; for example, an 800 high, 480 wide screen gives a bar of 53, a height of 747 and a
		// width of (int) 186.75 = 186.
		assertEquals(tall.screenHeight - bar, tall.bitmap.getHeight());
		assertEquals((int) (0.25 * (tall.screenHeight - bar)), tall.bitmap.getWidth());
		// The left margin centres the narrow photo horizontally.
		assertEquals((tall.screenWidth - tall.bitmap.getWidth()) / 2,
				((RelativeLayout.LayoutParams) tall.clickedImageView.getLayoutParams()).leftMargin);

		// Only outWidth and outHeight are filled in, as a bounds-only decode would leave them.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.outWidth = 4000;
		bounds.outHeight = 3000;
		// A 4000x3000 source at exactly four times a 1000x750 target gives 2, not 4, while a
		// 900x700 target gives 4, so the result is not simply the size ratio; a target equal to
		// the source gives 1.
		assertEquals(2, DCPreviewActivity.calculateInSampleSize(bounds, 1000, 750));
		assertEquals(4, DCPreviewActivity.calculateInSampleSize(bounds, 900, 700));
		assertEquals(1, DCPreviewActivity.calculateInSampleSize(bounds, 4000, 3000));
	}
}
