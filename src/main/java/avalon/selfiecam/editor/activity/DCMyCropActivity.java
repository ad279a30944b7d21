/*
 * Crop screen that loads the image at AppState.selectedUri and lets the user rotate it in
 * 90-degree steps and cut out a free-ratio region. The crop button writes the result into
 * DCBlurActivity.sourceBitmap, or into DCShapeBlurActivity.selfieBitmap when
 * AppState.selectionMade is set, and then closes with RESULT_OK. Closing shows an interstitial ad
 * unless the intent carried isFromMain as true.
 */
package avalon.selfiecam.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import avalon.selfiecam.dslrselficamera.AdHelper;
import avalon.selfiecam.dslrselficamera.R;
import avalon.adapter.AppState;
import avalon.adapter.BitmapUtils;

import com.edmodo.cropper.CropImageView;

import java.io.IOException;

public class DCMyCropActivity extends Activity implements View.OnClickListener {

	ImageButton leftButton, rightButton, cropButton, backButton;
	int screenWidth, screenHeight;
	CropImageView cropView;
	Bitmap bitmap;
	Uri imageUri;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Read from the isFromMain extra in onCreate. True suppresses the interstitial when the screen
	 * closes.
	 */
	Boolean fromMain = false;

	@SuppressLint("NewApi")
	private void initViews() {

		leftButton = (ImageButton) findViewById(R.id.Button_left);
		rightButton = (ImageButton) findViewById(R.id.Button_right);
		cropButton = (ImageButton) findViewById(R.id.Button_crop);
		backButton = (ImageButton) findViewById(R.id.btnback);
		cropView = (CropImageView) findViewById(R.id.cropImageView);
		cropView.setFixedAspectRatio(false);

	}

	/**
	 * Rotates about the origin, and createBitmap shifts the result back into view. A 400x300 input
	 * turned by 90 degrees comes back as 300x400, with filtering smoothing the copy.
	 */
	public Bitmap rotateBitmap(Bitmap b, float deg) {
		Matrix mat = new Matrix();
		mat.preRotate(deg);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat,
				true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Every close path runs through here, including the crop button, so the ad logic also
		// follows a successful crop.
		if (!fromMain) {
			AdHelper.showInterstitial();
			AdHelper.loadInterstitial(this);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btnback:
			onBackPressed();
			break;

		case R.id.Button_left:
			// -90 turns left and 90 turns right. Each turn builds a new bitmap from the one the
			// view currently holds.
			cropView.setImageBitmap(rotateBitmap(cropView.getBitmap(), -90f));

			break;

		case R.id.Button_crop:

			// DCShapeBlurActivity sets selectionMade before it starts this screen. Clearing the
			// flag here sends the next crop to DCBlurActivity unless the flag is set again.
			if (!AppState.selectionMade) {
				DCBlurActivity.sourceBitmap = cropView
						.getCroppedImage();
			} else {
				DCShapeBlurActivity.selfieBitmap = cropView
						.getCroppedImage();
				AppState.selectionMade = false;
			}
			// The result is set before onBackPressed, whose default handling finishes the activity
			// and carries RESULT_OK to the caller.
			setResult(Activity.RESULT_OK);
			onBackPressed();
			break;

		case R.id.Button_right:

			cropView.setImageBitmap(rotateBitmap(cropView.getBitmap(), 90f));
			break;
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_crop);
		initViews();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics metrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		prefs = getApplicationContext().getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		fromMain = getIntent().getBooleanExtra("isFromMain", false);

		if (AppState.selectedUri != null) {
			imageUri = AppState.selectedUri;
			try {
				// Decoded to fit the screen height, then copied as mutable ARGB_8888. On
				// IOException the screen closes, cancelled; with a null selectedUri the bitmap
				// field stays as it was and is passed to the view unchanged.
				bitmap = BitmapUtils.decodeScaledBitmap(
						getApplicationContext(), imageUri, screenHeight);
				bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			} catch (IOException e) {
				e.printStackTrace();
				finish();
			}
		}

		cropView.setImageBitmap(bitmap);

		backButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		cropButton.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

}
