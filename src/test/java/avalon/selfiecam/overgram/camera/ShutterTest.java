package avalon.selfiecam.overgram.camera;

import static avalon.selfiecam.overgram.camera.CameraScreenTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import avalon.selfiecam.StartApp;
import avalon.selfiecam.activity.DCPreviewActivity;

/** The shutter: the device hands over a JPEG, the shot is saved with its blur, then previewed or published. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = { CameraScreenTest.ShadowPreviewSurface.class, ShutterTest.ShadowShutterCamera.class })
public class ShutterTest {

	/**
	 * The device's shutter: hands takePicture's JPEG callback the picture the test put in `picture`.
	 * Turning the display leaves the sensor's mounting as it is (Robolectric's camera would report
	 * the display turn as the sensor's orientation).
	 */
	@Implements(Camera.class)
	public static class ShadowShutterCamera extends ShadowCamera {
		/**
		 * Static, so it keeps whatever the last test or lens() put there; every test sets it
		 * before pressing the shutter.
		 */
		static byte[] picture;
		@RealObject
		Camera camera;

		/**
		 * Left empty so the orientation in the camera info stays what the test added.
		 */
		@Implementation
		protected void setDisplayOrientation(int degrees) {
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The shutter callback runs first and the JPEG follows at once on the calling thread;
			// the raw callback is never called.
			shutter.onShutter();
			jpeg.onPictureTaken(picture, camera);
		}
	}

	/** The test picture at the camera's picture size, as the camera's JPEG. */
	static void lens(DCCameraActivity a) {
		// The JPEG is built at the camera's own picture size, so any crop or turn in the saved
		// shot comes from the activity.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture(a.pictureWidth, a.pictureHeight).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
		ShadowShutterCamera.picture = jpeg.toByteArray();
	}

	/** Presses the shutter and waits until the save has finished. */
	static void shoot(DCCameraActivity a) throws InterruptedException {
		a.captureButton.performClick();
		// The button stays disabled while the save runs. This polls for up to 100 rounds of 100
		// ms, letting the main looper run posted work between them.
		for (int i = 0; i < 100 && !a.captureButton.isEnabled(); i++) {
			Thread.sleep(100);
			idle(10);
		}
		// Fails if the save has not re-enabled the button after about ten seconds.
		assertTrue(a.captureButton.isEnabled());
	}

	static File[] shots() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "DSLRCamera-SelfieCamera").listFiles();
		// listFiles gives null when no shot has made the folder yet; an empty array keeps the
		// length checks working.
		return files == null ? new File[0] : files;
	}

	/** The shape box point (bx, by) in the saved shot, which is the shape view scaled to the shot's width. */
	static int[] inShot(DCCameraActivity a, Bitmap shot, float bx, float by) {
		// With a 360 px shape view and a 600 px shot the scale is about 1.667, so a point 36 px in
		// from the view's left lands at x 60.
		int[] p = onScreen(a, bx, by);
		// One scale serves both axes because the shot keeps the shape view's proportions.
		float scale = shot.getWidth() / (float) a.shapeView.getWidth();
		return new int[] { Math.round((p[0] - a.shapeView.getLeft()) * scale), Math.round((p[1] - a.shapeView.getTop()) * scale) };
	}

	@Test
	public void radialStarShotIsSavedSharpInsideAndPreviewed() throws Exception {
		DCCameraActivity a = ready();
		pickShape(a, "300", 2);
		tool(a, "blur");
		tagged(a, "RadialBlur").performClick();
		slide(sliders(a).get(0), 80);
		frame(a);
		lens(a);
		shoot(a);

		File[] saved = shots();
		assertEquals(1, saved.length);
		// Eight date digits and six time digits, so two shots in the same second get the same
		// name.
		assertTrue(saved[0].getName(), saved[0].getName().matches("DSLRCamera-SelfieCamera_\\d{8}_\\d{6}\\.jpg"));
		Bitmap shot = BitmapFactory.decodeFile(saved[0].getPath());
		// The 800x600 picture already has the preview's 3:4 shape; turned upright by the sensor's 90 degrees.
		assertEquals(600, shot.getWidth());
		assertEquals(800, shot.getHeight());
		int in = detail(shot, inShot(a, shot, IN_ARM[0], IN_ARM[1])), out = detail(shot, inShot(a, shot, OUTSIDE[0], OUTSIDE[1]));
		// The arm inside the star must hold more than three times the detail of the blurred
		// outside.
		assertTrue(in + " " + out, in > 3 * out);

		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(DCPreviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(saved[0].getPath(), next.getStringExtra("imageAddress"));
		DCPreviewActivity preview = Robolectric.buildActivity(DCPreviewActivity.class, next).setup().get();
		StartApp.shot(preview, "shutter-preview");
		// Leaving the preview must keep the saved file and its media-scan entry.
		preview.onBackPressed();
		assertTrue(saved[0].exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
	}

	@Test
	public void withPreviewOffShotsArePublishedAndTheCameraRunsOn() throws Exception {
		DCCameraActivity a = ready();
		// Both the stored preference and the running activity's field are switched off.
		prefs().edit().putBoolean("PREVIEW_ON", false).apply();
		a.previewOn = false;
		lens(a);
		shoot(a);
		assertEquals(1, shots().length);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shots()[0].getPath()));
		assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
		assertTrue(a.previewView.previewRunning);
		// One more processed frame after the shot shows the preview kept running.
		int framesBefore = (int) a.processedFrames;
		frame(a);
		assertEquals(framesBefore + 1, (int) a.processedFrames);
		// Shot names carry the time to the second.
		Thread.sleep(1100);
		shoot(a);
		assertEquals(2, shots().length);
	}

	@Test
	public void frontCameraShotIsMirrored() throws Exception {
		DCCameraActivity a = ready();
		tagged(a, "switchCam").performClick();
		// Lets the switch reopen the camera before the surface and a frame are delivered again.
		idle(100);
		surface(a);
		frame(a);
		lens(a);
		shoot(a);
		Bitmap shot = BitmapFactory.decodeFile(shots()[0].getPath());
		StartApp.shot(Robolectric.buildActivity(DCPreviewActivity.class, Shadows.shadowOf(a).getNextStartedActivity()).setup().get(), "shutter-front");
		// As on the front preview: the picture's red edge at the bottom, its black mark on the right.
		int w = shot.getWidth(), h = shot.getHeight();
		// Patches sit 10 px in from the edges, clear of the 4 px half-width that mean() needs.
		int bottom = mean(shot, w / 2, h - 10), top = mean(shot, w / 2, 10);
		assertTrue(Color.red(bottom) > Color.blue(bottom) + 40 && Color.blue(top) > Color.red(top) + 40);
		// The mark sits a sixth of the picture's height in from its edge.
		int right = mean(shot, w * 5 / 6, h / 2), left = mean(shot, w / 6, h / 2);
		// Summed channels below 60 mean dark and above 150 mean light.
		assertTrue(Color.red(right) + Color.green(right) + Color.blue(right) < 60);
		assertTrue(Color.red(left) + Color.green(left) + Color.blue(left) > 150);
	}

	/** The mean colour of the 9x9 patch around (x, y). */
	static int mean(Bitmap b, int x, int y) {
		// Each sum reaches at most 81 * 255 = 20655, well inside int. x and y must be at least 4
		// px from the edges, or getPixel throws.
		int r = 0, g = 0, bl = 0;
		for (int j = -4; j <= 4; j++)
			for (int i = -4; i <= 4; i++) {
				int p = b.getPixel(x + i, y + j);
				r += Color.red(p);
				g += Color.green(p);
				bl += Color.blue(p);
			}
		return Color.rgb(r / 81, g / 81, bl / 81);
	}

	@Test
	public void undecodablePictureShowsTheErrorAndTheCameraStaysUsable() throws Exception {
		DCCameraActivity a = ready();
		// Three bytes that do not decode as a JPEG.
		ShadowShutterCamera.picture = new byte[] { 1, 2, 3 };
		shoot(a);
		// The text must match exactly, leading space included.
		assertEquals(" Some Error Occured ...", ShadowToast.getTextOfLatestToast());
		assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
		assertTrue(a.previewView.previewRunning);
		lens(a);
		// Waits past the second, as in the preview-off test.
		Thread.sleep(1100);
		shoot(a);
		// After the failure, a good shot reaches the preview again.
		assertNotNull(Shadows.shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void shotIsCroppedToThePreviewShapeAndTurnedPerSensor() throws Exception {
		// A 16:9 preview on a 360 px wide screen: the 800x600 picture is cut to 800x450.
		prefs().edit().putInt("previewWidthback", 1280).putInt("previewHeightback", 720).putInt("pictureWidthback", 800)
				.putInt("pictureHeightback", 600).putInt("surfaceWidthback", 360).putInt("surfaceHeightback", 640).apply();
		DCCameraActivity a = ready();
		lens(a);
		shoot(a);
		Bitmap upright = BitmapFactory.decodeFile(shots()[0].getPath());
		// The 800x450 cut, turned by the sensor's 90 degrees.
		assertEquals(450, upright.getWidth());
		assertEquals(800, upright.getHeight());
		// Finished before the camera info is swapped, so the next activity starts fresh.
		a.finish();

		// A sensor mounted at 0 degrees keeps the cut landscape.
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo level = new Camera.CameraInfo();
		level.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		level.orientation = 0;
		ShadowCamera.addCameraInfo(0, level);
		// Clears the first shot so shots()[0] is the new one.
		for (File f : shots()) f.delete();
		DCCameraActivity b = Robolectric.buildActivity(DCCameraActivity.class).setup().get();
		idle(100);
		surface(b);
		lens(b);
		shoot(b);
		Bitmap level0 = BitmapFactory.decodeFile(shots()[0].getPath());
		assertEquals(800, level0.getWidth());
		assertEquals(450, level0.getHeight());
	}
}
