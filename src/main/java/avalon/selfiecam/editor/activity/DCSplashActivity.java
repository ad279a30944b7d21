/*
 * Splash screen that checks storage and camera permissions and then runs SplashLauncher after 4
 * seconds. If any permission is missing, it asks for all three at once and waits for
 * onRequestPermissionsResult. A refusal shows a toast and closes the screen. Back cancels the
 * pending launch and finishes.
 */
package avalon.selfiecam.editor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import avalon.selfiecam.dslrselficamera.R;

public class DCSplashActivity extends Activity {

	Handler handler = new Handler();
	Runnable openNextRunnable = new SplashLauncher(this);

	public void scheduleNextScreen() {
		// After 4000 ms openNextRunnable runs on the main thread, unless Back has removed it
		// first.
		handler.postDelayed(openNextRunnable, 4000);
	}

	boolean checkAndRequestPermissions() {
		// Below API 23 no request is made, so the result stays true and the splash timer starts at
		// once.
		boolean permit = true;
		int permissionWrite = android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int permissionRead = android.support.v4.content.ContextCompat
				.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE);
		int permissionCamera = android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The request is made when any of the three permissions is missing.
			if ((permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED)
					|| permissionCamera != PackageManager.PERMISSION_GRANTED)

			{
				android.support.v4.app.ActivityCompat
						.requestPermissions(
								this,
								new String[] {
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.CAMERA }, 201);
				permit = false;
			}
		}

		return permit;
	}

	@Override
	public void onBackPressed() {
		try {
			// Removing the runnable stops SplashLauncher from running after the splash has closed.
			handler.removeCallbacks(openNextRunnable);
		} catch (Exception e) {
			
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluractivity_splash);
		if (checkAndRequestPermissions()) {
			scheduleNextScreen();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 201: {
			// The results follow the order of the request array: write, read, camera. Cancelling
			// the dialog yields an empty array, which takes the refusal branch.
			if (grantResults.length > 0
					&& ((grantResults[0] == PackageManager.PERMISSION_GRANTED)
							&& (grantResults[1] == PackageManager.PERMISSION_GRANTED) && (grantResults[2] == PackageManager.PERMISSION_GRANTED))) {
				scheduleNextScreen();

			} else {

				Toast.makeText(this, "Premission not granted",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			return;
		}

		}
	}
}
