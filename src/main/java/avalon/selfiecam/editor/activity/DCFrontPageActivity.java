/*
 * Front screen that sends the user on to other screens and handles what the picker and capture
 * screens hand back. onCreate reads the display size and binds a touch listener, given this
 * activity, to each of seven button images. A result with request code 100 copies a cached capture
 * into a fixed input file and moves on to DCCropActivity. A result with code 1 passes a gallery
 * URI to ImageImportTask. The native image libraries are loaded once, when the class is first
 * initialised.
 */
package avalon.selfiecam.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import avalon.selfiecam.config.AppConfig;
import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@SuppressLint("NewApi")
public class DCFrontPageActivity extends android.support.v7.app.AppCompatActivity {

	RelativeLayout frontContainer;
	/* screen details */
	int screenWidth, screenHeight;
	DisplayMetrics displayMetrics;

	ImageView dslrButton, blurCamButton, shapeBlurButton, photoBlurButton,
			photoEditButton, albumButton, settingButton;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Name of the private preferences file that onCreate opens for prefs and prefsEditor.
	 */
	String prefFileName = "MainActivityPrefFileOveram";

	static {
		// EditFilters is loaded only when OpenCVLoader.initDebug reports success. A missing native
		// library is printed rather than thrown, so the activity still starts.
		if (org.opencv.android.OpenCVLoader.initDebug()) {
			try {
				System.loadLibrary("EditFilters");
			} catch (Exception | UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the store listing for the given package through the market scheme. If no app handles
	 * that scheme, the same listing opens as a web page. Any other failure, including a failing
	 * fallback, is swallowed silently.
	 */
	void openMarket(String appPackageName) {
		try {
			Uri uri = Uri.parse("market://details?id=" + appPackageName);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

			// The store screen is launched as a new document task and is not kept in the history
			// stack.
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_NEW_DOCUMENT
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ appPackageName)));
			}
		} catch (Exception anfe) {

		}
	}

	/**
	 * Builds a popup anchored to v from the main menu resource on every call. Item clicks go to a
	 * MenuItemHandler bound to this activity.
	 */
	void showPopupMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflate = popup.getMenuInflater();
		Menu menu = popup.getMenu();
		inflate.inflate(R.menu.main, menu);
		popup.setOnMenuItemClickListener(new MenuItemHandler(this));
		popup.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The display size is refreshed into AppConfig before any result is handled, so screens
		// started from here read current values.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		AppConfig.screenWidth = screenWidth;
		AppConfig.screenHeight = screenHeight;

		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

			try {

				// The capture is read from temp-input.jpg in the external cache directory, not
				// from the result intent, so data is not used for request 100.
				Uri selectedImageUri = Uri.fromFile(new File(
						getExternalCacheDir() + "/temp-input.jpg"));

				try {
					FileInputStream inStream = (FileInputStream) getApplicationContext()
							.getContentResolver().openInputStream(selectedImageUri);

					// An existing input_hd.png is deleted and recreated, so the copy starts from
					// an empty file.
					File fileHD = new File(StorageUtils.basePath + "input_hd.png");
					if (fileHD.exists()) {
						fileHD.delete();
						fileHD.createNewFile();
					}
					FileOutputStream outStream = new FileOutputStream(fileHD);

					try {
						// After a successful copy the temp file is removed, this screen finishes
						// and DCCropActivity opens. finish() only schedules closing, so
						// startActivity still runs from here. A failed copy is only printed, and
						// the user stays on this screen.
						StorageUtils.copyStream(inStream, outStream);

						(new File(getExternalCacheDir() + "/temp-input.jpg")).delete();

						Intent intentShare = new Intent(getApplicationContext(),
								DCCropActivity.class);
						finish();
						startActivity(intentShare);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception te) {
					te.printStackTrace();
				}

			} catch (Exception ne) {

				// Shows the gallery-failure toast and opens a generic image picker under request
				// code 1, which the switch below handles.
				Toast.makeText(getApplicationContext(),
						R.string.gallery_failure, Toast.LENGTH_LONG).show();

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 1);

				ne.printStackTrace();
			}
		}
		// Runs after the block above as well, so a request-100 result passes through here without
		// matching a case.
		switch (requestCode) {
		case 1:

			if (resultCode == Activity.RESULT_OK) {
				try {

					// A null data intent throws here. The catch then shows the failure toast and
					// opens the picker again.
					Uri pickedUri = data.getData();

					new ImageImportTask(this, pickedUri).execute();

				} catch (Exception gallery) {

					Toast toastt = Toast.makeText(
							getApplicationContext(),
							R.string.gallery_failure,
							Toast.LENGTH_LONG);
					toastt.show();

					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, 1);

					gallery.printStackTrace();

				}
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.front_screen);

		frontContainer = (RelativeLayout) findViewById(R.id.frontPageContainer);
		// On API 17 and below this container is drawn in software rather than on a hardware layer.
		if (Build.VERSION.SDK_INT <= 17)
			frontContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		prefs = this.getSharedPreferences(prefFileName, MODE_PRIVATE);

		prefsEditor = prefs.edit();

		/* screen details */
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		dslrButton = (ImageView) findViewById(R.id.dslr);
		dslrButton.setOnTouchListener(new CameraTouchListener(this));
		photoEditButton = (ImageView) findViewById(R.id.photoedit);
		photoEditButton
				.setOnTouchListener(new PickImageTouchListener(this));
		blurCamButton = (ImageView) findViewById(R.id.iv_blurcam);
		blurCamButton
				.setOnTouchListener(new MainActivityTouchListener(this));
		shapeBlurButton = (ImageView) findViewById(R.id.shapeblur);
		shapeBlurButton
				.setOnTouchListener(new ShapeBlurTouchListener(this));
		photoBlurButton = (ImageView) findViewById(R.id.photoblur);
		photoBlurButton.setOnTouchListener(new BlurTouchListener(this));
		albumButton = (ImageView) findViewById(R.id.album);
		albumButton
				.setOnTouchListener(new ShowImagesTouchListener(this));

		settingButton = (ImageView) findViewById(R.id.iv_setting_btn);
		settingButton.setOnTouchListener(new ActionTouchListener(this));

		// Tints the settings icon black through a colour filter.
		settingButton
				.setColorFilter(getResources().getColor(R.color.black));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

}
