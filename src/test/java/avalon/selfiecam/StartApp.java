package avalon.selfiecam;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric: launches the manifest's launcher activity (or the activity
 * named by -Dscreen=class), grants the manifest's permissions, lets the main looper run, and
 * writes a PNG of every screen it shows to target/screens/. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = Shadows.shadowOf(app);
		// Granted before launch, so an activity that checks them at start finds them already
		// given.
		shadowApp.grantPermissions(android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		String screen = System.getProperty("screen");
		// With -Dscreen the named class opens directly, and no buttons are pressed.
		Intent intent = screen == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, screen);
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// At most ten screens, so a cycle of activities cannot run forever.
		for (int step = 0; step < 10 && activity != null; step++) {
			System.out.println("screen " + step + ": " + activity.getClass().getName());
			shot(activity, "start-" + step);
			Intent next = null;
			// The screen's clock runs a second at a time (background tasks get real time too) until
			// it opens the next screen, shows a button to press (in the launcher's run), closes, or
			// has nothing left to do.
			for (int second = 1; second <= 60 && next == null; second++) {
				// idleFor moves the paused main looper's clock ahead. The sleep gives real threads
				// time, and the second idle runs what they posted.
				Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				Thread.sleep(50);
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				next = shadowApp.getNextStartedActivity();
				if (next != null || activity.isFinishing()) {
					break;
				}
				if (second % 3 == 0) {
					shot(activity, "start-" + step + "-" + second + "s");
				}
				View button = screen == null ? button(activity.getWindow().getDecorView()) : null;
				if (button != null) {
					shot(activity, "start-" + step + "-button");
					System.out.println("pressed the " + button.getClass().getSimpleName() + " button");
					button.performClick();
					next = shadowApp.getNextStartedActivity();
				} else if (Shadows.shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
					break;
				}
			}
			// An intent with no component cannot be built here, so the walk stops.
			if (next == null || next.getComponent() == null) {
				break;
			}
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	/** The first shown, enabled view that answers clicks, or null. */
	static View button(View view) {
		// Depth-first search, so a parent is found before its children and earlier children before
		// later ones.
		if (view.isShown() && view.isEnabled() && view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = button(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Draws the activity's window to target/screens/NAME.png. */
	public static File shot(Activity activity, String name) throws Exception {
		// Runs pending main-thread work first, so the shot shows the latest state.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// At least 1x1, since createBitmap rejects zero sizes and a view that has not been laid
		// out can measure 0.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
