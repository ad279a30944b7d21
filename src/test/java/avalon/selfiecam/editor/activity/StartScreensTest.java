/*
 * Robolectric tests walk the app's startup and front page: the splash's permission request, the
 * first launch that installs data, the front page buttons and photo import, the settings menu and
 * the privacy page. Each test checks where a screen leads by reading the next intent from the
 * activity's shadow, and uses BlurScreensTest helpers for events, drawing, idling and polling.
 * Files under the storage base path and the DATA_COPIED preference decide which path the
 * first-launch screen takes, so uninstall and the preference set each test's starting state.
 * frontPageButtonsOpenTheirScreens reuses EditorTest and EditorFinishTest helpers to edit and save
 * the installed sample.
 */
package avalon.selfiecam.editor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import avalon.selfiecam.StartApp;
import avalon.selfiecam.activity.DCSave_Images_ShowActivity;
import avalon.selfiecam.dslrselficamera.BlurPathImageView;
import avalon.selfiecam.dslrselficamera.DCTutorialActivity;
import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.overgram.camera.DCCameraActivity;
import avalon.selfiecam.utils.StorageUtils;

/** The splash, the first-launch install, the front page and its menu, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	/**
	 * Order matters: the refusal test compares the requested array with this one element by
	 * element.
	 */
	static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA };

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static String next(Activity a) {
		// Returns the class name of the next started activity, or null when none was started or
		// its intent has no component. Reading it takes the intent off the shadow's queue.
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}

	static java.util.Set<Integer> colours(Bitmap b) {
		// Collects the distinct ARGB values of every pixel, used to ask whether a highlight colour
		// appears anywhere.
		java.util.Set<Integer> set = new java.util.HashSet<>();
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				set.add(b.getPixel(x, y));
			}
		}
		return set;
	}

	/** Presses and releases a view with the finger; the colours it shows while pressed are returned. */
	static java.util.Set<Integer> tap(View v) {
		// Both events are at 5,5 in the view's own coordinates. Drawing between down and up
		// captures the pressed look, and the up lets the click fire, so callers then read the
		// screen it started.
		v.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_DOWN, new float[] { 5 }, 5));
		Bitmap pressed = BlurScreensTest.draw(v);
		v.dispatchTouchEvent(BlurScreensTest.event(MotionEvent.ACTION_UP, new float[] { 5 }, 5));
		return colours(pressed);
	}

	/**
	 * The files uninstall deletes and the first-launch test expects afterwards.
	 */
	static final String[] INSTALLED = { "installables.zip", "input.png", "input_hd.png" };

	/** Removes what the first launch installs. */
	static void uninstall() {
		for (String name : INSTALLED)
			new File(StorageUtils.basePath + name).delete();
	}

	@Test
	public void firstLaunchInstallsDataThenStartButtonOpensFrontPage() throws Exception {
		Shadows.shadowOf(app()).grantPermissions(PERMISSIONS);
		uninstall();
		DCSplashActivity splash = BlurScreensTest.start(DCSplashActivity.class);
		StartApp.shot(splash, "first-0-splash");
		// With all three permissions granted, the splash starts nothing at once; after 4 s of idle
		// it must have started the first-launch screen and be finishing.
		assertNull(next(splash));
		BlurScreensTest.idle(4000);
		// Peek keeps the intent queued for next(), and the peeked intent is used to build the
		// first-launch screen.
		Intent firstIntent = Shadows.shadowOf(splash).peekNextStartedActivity();
		assertEquals(DCFirstActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());

		DCFirstActivity first = Robolectric.buildActivity(DCFirstActivity.class, firstIntent).setup().get();
		BlurScreensTest.waitFor(() -> first.launched);
		for (String name : INSTALLED)
			assertTrue(name, new File(StorageUtils.basePath + name).isFile());
		Bitmap sample = BitmapFactory.decodeFile(StorageUtils.basePath + "input.png");
		Bitmap sampleHd = BitmapFactory.decodeFile(StorageUtils.basePath + "input_hd.png");
		assertTrue(sampleHd.getWidth() > sample.getWidth());
		// The preview must be narrower yet keep the HD aspect ratio, checked by cross-multiplying
		// so no division rounds.
		assertEquals(sampleHd.getWidth() * sample.getHeight(), sample.getWidth() * sampleHd.getHeight());
		assertTrue(first.prefs.getBoolean("DATA_COPIED", false));
		assertTrue(first.prefs.getBoolean("showTutonLaunch", false));
		StartApp.shot(first, "first-1-copying");
		// The start button stays hidden while copying. After 12.5 s of idle the image must be
		// front_5, the button shown and the progress bar hidden.
		assertEquals(View.INVISIBLE, first.startButton.getVisibility());
		BlurScreensTest.idle(12500);
		assertEquals(R.drawable.front_5, Shadows.shadowOf(first.splashImage.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, first.startButton.getVisibility());
		assertEquals(View.INVISIBLE, first.progressBar.getVisibility());
		StartApp.shot(first, "first-2-start-button");
		first.startButton.performClick();
		assertEquals(DCFrontPageActivity.class.getName(), next(first));
		assertTrue(first.isFinishing());
	}

	@Test
	public void secondStartSkipsTheCopy() {
		// With DATA_COPIED set, creating the screen forwards straight to the front page and
		// startButton stays null. A second of idle must not recreate the deleted zip, so nothing
		// is copied.
		app().getSharedPreferences("MainActivityPrefFileOveram", Context.MODE_PRIVATE).edit()
				.putBoolean("DATA_COPIED", true).apply();
		new File(StorageUtils.basePath + "installables.zip").delete();
		DCFirstActivity first = Robolectric.buildActivity(DCFirstActivity.class).setup().get();
		assertEquals(DCFrontPageActivity.class.getName(), next(first));
		assertTrue(first.isFinishing());
		assertNull(first.startButton);
		BlurScreensTest.idle(1000);
		assertFalse(new File(StorageUtils.basePath + "installables.zip").exists());
	}

	/** Any permission missing asks for all three; one refusal toasts and closes the app. */
	@Test
	public void refusedPermissionsToastAndClose() {
		// Only CAMERA is granted, yet the request must list all three in PERMISSIONS order with
		// code 201. Refusing just the first must toast and finish, and idling past the splash
		// delay must start no screen.
		Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		DCSplashActivity splash = BlurScreensTest.start(DCSplashActivity.class);
		ShadowActivity.PermissionsRequest request = Shadows.shadowOf(splash).getLastRequestedPermission();
		assertEquals(201, request.requestCode);
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		splash.onRequestPermissionsResult(201, request.requestedPermissions, new int[] {
				PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		BlurScreensTest.idle(5000);
		assertNull(next(splash));
	}

	@Test
	public void failedCopyToastsAndCloses() throws Exception {
		// A directory at the zip's path makes writing the file fail, so the copy must report
		// failure with a toast, finish, and leave DATA_COPIED unset. The finally removes the
		// folder again.
		File blocked = new File(StorageUtils.basePath + "installables.zip");
		blocked.delete();
		blocked.mkdirs();
		try {
			DCFirstActivity first = Robolectric.buildActivity(DCFirstActivity.class).setup().get();
			BlurScreensTest.waitFor(() -> first.launched);
			assertEquals("Unable to copy data,  maybe due to insufficient space", ShadowToast.getTextOfLatestToast());
			assertTrue(first.isFinishing());
			assertFalse(first.prefs.getBoolean("DATA_COPIED", false));
		} finally {
			blocked.delete();
		}
	}

	static void zip(File file, String... entries) throws Exception {
		// Each entry holds its own name as UTF-8 bytes, so extracted content shows which entry it
		// came from; names ending in / become folder entries with no data.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (String name : entries) {
				out.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/")) {
					out.write(name.getBytes("UTF-8"));
				}
				out.closeEntry();
			}
		}
	}

	/** Entries land under basePath; a file whose folder comes first, or none, and no escapes. */
	@Test
	public void unzipWritesEntriesUnderBasePathOnly() throws Exception {
		// Built without setup, so no lifecycle callbacks run and unzipFile is called directly.
		DCFirstActivity first = Robolectric.buildActivity(DCFirstActivity.class).get();
		String base = StorageUtils.basePath;
		new File(base).mkdirs();
		// t1 lists its folder before the file inside it, and both files must hold their names.
		// t2's ../ entry must return false and write nothing beside basePath. t3's file has no
		// folder entry and must return false too.
		zip(new File(base + "t1.zip"), "masks/", "masks/a.png", "top.json");
		assertTrue(first.unzipFile(base, "t1.zip"));
		assertEquals("masks/a.png", new String(Files.readAllBytes(new File(base + "masks/a.png").toPath()), "UTF-8"));
		assertEquals("top.json", new String(Files.readAllBytes(new File(base + "top.json").toPath()), "UTF-8"));

		zip(new File(base + "t2.zip"), "../escape.txt");
		assertFalse(first.unzipFile(base, "t2.zip"));
		assertFalse(new File(new File(base).getParentFile(), "escape.txt").exists());

		zip(new File(base + "t3.zip"), "nodir/b.png");
		assertFalse(first.unzipFile(base, "t3.zip"));
	}

	/** On a fresh install, each button opens its screen, and Blur Cam edits and saves the installed sample. */
	@Test
	public void frontPageButtonsOpenTheirScreens() throws Exception {
		uninstall();
		DCFirstActivity install = Robolectric.buildActivity(DCFirstActivity.class).setup().get();
		BlurScreensTest.waitFor(() -> install.launched);
		DCFrontPageActivity front = BlurScreensTest.start(DCFrontPageActivity.class);
		StartApp.shot(front, "front-page");
		// ids and screens are parallel arrays. Each button must show SelectedColor while pressed
		// and start the matching screen.
		int[] ids = { R.id.dslr, R.id.iv_blurcam, R.id.shapeblur, R.id.photoblur, R.id.album };
		Class<?>[] screens = { DCCameraActivity.class, DCMainActivity.class, DCShapeBlurActivity.class,
				DCBlurActivity.class, DCSave_Images_ShowActivity.class };
		int selected = front.getResources().getColor(R.color.SelectedColor);
		// A back camera with orientation 90 is registered as camera 0 before the camera screen is
		// built.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Activity[] opened = new Activity[ids.length];
		for (int i = 0; i < ids.length; i++) {
			assertTrue(tap(front.findViewById(ids[i])).contains(selected));
			Intent intent = Shadows.shadowOf(front).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			opened[i] = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			BlurScreensTest.idle(500);
			StartApp.shot(opened[i], "front-opens-" + screens[i].getSimpleName());
		}
		// Index 1 is the Blur Cam editor. On this fresh install it starts the tutorial, which is
		// built and its page clicked before the sample is blurred and saved.
		DCMainActivity editor = (DCMainActivity) opened[1];
		Intent tutorial = Shadows.shadowOf(editor).getNextStartedActivity();
		assertEquals(DCTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		Robolectric.buildActivity(DCTutorialActivity.class, tutorial).setup().get().findViewById(R.id.tutorialPage).performClick();
		EditorFinishTest.blurredCircle(editor);
		BlurPathImageView shape = editor.shapeOverlay;
		int[] c = EditorTest.centre(shape);
		EditorTest.layers(editor, "front-blurcam-sample");
		Bitmap saved = BitmapFactory.decodeFile(EditorFinishTest.save(editor).getStringExtra("imageAddress"));
		assertEquals(240, saved.getWidth());
		// The sample's orange disc (centre 120,240, radius 84) shows sharp at its top inside the shape
		// and bleeds into the blue beside its left edge outside it.
		assertEquals(120, c[0] - shape.screenPaddingX);
		// With the screen padding removed, the shape's centre sits at 120,160 in photo
		// coordinates.
		assertEquals(160, c[1] - shape.screenPaddingY);
		// 120,150 lies 10 px above the shape's centre. 30,240 lies left of the disc, outside the
		// shape.
		int inside = saved.getPixel(120, 150), outside = saved.getPixel(30, 240);
		assertTrue(Color.red(inside) < 60 && Color.blue(inside) > 80);
		assertTrue(Color.red(outside) > 80);
		// Drawn again after its tap, the album button must show white and no SelectedColor, so the
		// pressed highlight is cleared on release.
		assertFalse(colours(BlurScreensTest.draw(front.findViewById(R.id.album))).contains(selected));
		assertTrue(colours(BlurScreensTest.draw(front.findViewById(R.id.album))).contains(Color.WHITE));

		tap(front.findViewById(R.id.photoedit));
		// Photo edit asks for any image with request code 1 instead of starting a screen directly.
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(front).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals(1, pick.requestCode);
	}

	/** The picked photo is copied to input_hd.png for the crop screen; no answer toasts and asks again. */
	@Test
	public void photoEditImportsThePickedPhoto() throws Exception {
		DCFrontPageActivity front = BlurScreensTest.start(DCFrontPageActivity.class);
		// A solid red 300x200 JPEG is written to the cache dir and returned as the picker's
		// result.
		File photo = new File(app().getCacheDir(), "picked.jpg");
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		File input = new File(StorageUtils.basePath + "input_hd.png");
		input.delete();
		tap(front.findViewById(R.id.photoedit));
		Intent pick = Shadows.shadowOf(front).getNextStartedActivityForResult().intent;
		// The plain started-activity queue is drained here so the wait below sees only what the
		// result starts.
		Shadows.shadowOf(front).getNextStartedActivity();
		Shadows.shadowOf(front).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		BlurScreensTest.waitFor(() -> Shadows.shadowOf(front).peekNextStartedActivity() != null);
		Intent cropIntent = Shadows.shadowOf(front).getNextStartedActivity();
		assertEquals(DCCropActivity.class.getName(), cropIntent.getComponent().getClassName());
		// The picked file must be copied to input_hd.png unchanged, byte for byte.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(input.toPath()));
		DCCropActivity crop = Robolectric.buildActivity(DCCropActivity.class, cropIntent).setup().get();
		BlurScreensTest.idle(100);
		Bitmap shown = BitmapFactory.decodeFile(StartApp.shot(crop, "front-edit-crop").getPath());
		int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		// The crop screen's middle pixel must be red within the JPEG tolerance.
		assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60 && Color.blue(middle) < 60);
		assertFalse(front.isFinishing());

		// RESULT_OK with no data intent must toast gallery_failure and open the picker again with
		// code 1.
		Shadows.shadowOf(front).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals(front.getString(R.string.gallery_failure), ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult again = Shadows.shadowOf(front).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, again.intent.getAction());
		assertEquals(1, again.requestCode);
	}

	@Test
	public void settingsMenuRatesSharesAndShowsPrivacy() throws Exception {
		DCFrontPageActivity front = BlurScreensTest.start(DCFrontPageActivity.class);
		tap(front.findViewById(R.id.iv_setting_btn));
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(Shadows.shadowOf(popup).isShowing());
		Menu menu = popup.getMenu();
		// The store page path shared by the share text, the market link and the web link.
		String page = "details?id=" + front.getPackageName();

		menu.performIdentifierAction(R.id.menu_tellafriend, 0);
		Intent chooser = Shadows.shadowOf(front).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(front.getString(R.string.tellafriend) + " https://play.google.com/store/apps/" + page,
				share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(front.getString(R.string.tellafriend_tilte), share.getStringExtra(Intent.EXTRA_SUBJECT));

		menu.performIdentifierAction(R.id.menu_privacyurl, 0);
		assertEquals(DCPrivacyPolicyActivity.class.getName(), next(front));

		menu.performIdentifierAction(R.id.menu_rateus, 0);
		assertEquals("market://" + page, Shadows.shadowOf(front).getNextStartedActivity().getDataString());

		// With no market app, the store's web page opens in the browser.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + page));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "test.browser";
		browser.activityInfo.name = "test.browser.Browser";
		Shadows.shadowOf(front.getPackageManager()).addResolveInfoForIntent(web, browser);
		// checkActivities makes startActivity fail for intents no activity resolves, so the market
		// link cannot open and the registered browser intent must be started instead.
		Shadows.shadowOf(app()).checkActivities(true);
		menu.performIdentifierAction(R.id.menu_rateus, 0);
		assertEquals(web.getDataString(), Shadows.shadowOf(front).getNextStartedActivity().getDataString());
	}

	/** Online the privacy page loads the policy's URL; offline the bundled page and a toast. */
	@Test
	public void privacyPageOnlineAndOffline() throws Exception {
		// Under the default shadow network the online address loads, and the progress dialog shows
		// until onPageFinished is called by hand.
		DCPrivacyPolicyActivity online = BlurScreensTest.start(DCPrivacyPolicyActivity.class);
		WebView web = online.findViewById(R.id.webView1);
		assertEquals("http://policy.example/privacy-policy.html", Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(online.progressDialog.isShowing());
		web.getWebViewClient().onPageFinished(web, "http://policy.example/privacy-policy.html");
		assertFalse(online.progressDialog.isShowing());
		online.findViewById(R.id.fback).performClick();
		assertTrue(online.isFinishing());

		// Clearing the active network makes the screen take its offline path: the bundled asset
		// and a toast.
		Shadows.shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		DCPrivacyPolicyActivity offline = BlurScreensTest.start(DCPrivacyPolicyActivity.class);
		web = offline.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/Privacypolicy.html", Shadows.shadowOf(web).getLastLoadedUrl());
		assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
		StartApp.shot(offline, "privacy-offline");
	}
}
