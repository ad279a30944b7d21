/*
 * Lets the user crop the image stored as input_hd.png under StorageUtils.basePath. onCreate reads
 * the screen size and builds a top bar of rotate and flip buttons plus an apply button. It fills
 * the ratio strip with one tinted button per crop ratio, then calls loadCropImage, which decodes
 * and scales the image to fit the crop area and stacks a BitmapView under a CropOverlayView. Every
 * click reaches onClick, which tells buttons apart by their string tag: rotate and flip tags go to
 * setRotationFlip, APPLY starts a CropTask, and any other tag goes to setCropRatio.
 */
package avalon.selfiecam.editor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.opencv.android.OpenCVLoader;

import avalon.selfiecam.config.AppConfig;
import avalon.selfiecam.dialog.BusyDialog;
import avalon.selfiecam.dslrselficamera.AdHelper;
import avalon.selfiecam.dslrselficamera.BitmapView;
import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.utils.StorageUtils;

/**
 * Acts as the click listener for every button it sets up, so the tag on each view, not its
 * identity, decides the action.
 */
public class DCCropActivity extends Activity implements View.OnClickListener {

	/**
	 * onClick starts a CropTask only while this is true.
	 */
	boolean applyEnabled = true;

	RelativeLayout mainCropLayout;
	LinearLayout ratioContainer;
	RelativeLayout cropContainer;

	DisplayMetrics displayMetrics;

	int ratioButtonSize;
	int margin;
	int spacing;
	int screenWidth;
	int screenHeight;
	/**
	 * Tint for buttons that are not chosen; selectedColor is replaced in onCreate by the
	 * SelectedColor resource before any button is tinted with it.
	 */
	int inactiveColor = Color.argb(255, 110, 110, 110);
	int selectedColor = Color.parseColor("#e91e63");

	LinearLayout.LayoutParams ratioParams;
	RelativeLayout.LayoutParams applyButtonParams;
	BitmapView cropImageView;

	BusyDialog busyDialog;

	ImageView freeRatioButton, instaRatioButton, ratio1x1Button, ratio1x2Button, ratio3x4Button, ratio16x9Button,
			ratio4x3Button, ratio2x1Button, ratio9x16Button, applyButton;

	/**
	 * A ratio button's tag is the exact string that onClick passes to cropOverlay.setCropRatio,
	 * since every tag that is not a rotate, flip or apply tag is treated as a ratio.
	 */
	String freeRatioTag = "free";
	String instaRatioTag = "insta";
	String ratio1x1Tag = "1:1";
	String ratio1x2Tag = "1:2";
	String ratio3x4Tag = "3:4";
	String ratio16x9Tag = "16:9";
	String ratio4x3Tag = "4:3";
	String ratio2x1Tag = "2:1";
	String ratio9x16Tag = "9:16";
	String applyTag = "APPLY";

	CropOverlayView cropOverlay;

	ImageView rotateLeftButton, rotateRightButton, flipVerticalButton, flipHorizontalButton;

	/**
	 * These four strings are passed unchanged to cropOverlay.setRotationFlip.
	 */
	final String rotateLeftTag = "RotateLeft";
	final String rotateRightTag = "RotateRight";
	final String flipVerticalTag = "FlipVertical";
	final String flipHorizontalTag = "FlipHorizontal";

	static {
		// The EditFilters library is loaded only when OpenCV initialises. If initDebug fails,
		// nothing is loaded and no error is logged. A load failure, UnsatisfiedLinkError
		// included, is printed and class setup continues.
		if (!OpenCVLoader.initDebug()) {
		} else {
			try {
				System.loadLibrary("EditFilters");
				Log.i("", "Successfully Loaded Libraries");
			} catch (Exception | UnsatisfiedLinkError e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reads the bounds already placed in options, so a bounds-only decode must run first, and
	 * doubles a power-of-two factor while both half-dimensions divided by it stay above the
	 * request. For a 4000x3000 image and a 1000x750 request the halves are 2000x1500; factor 1
	 * passes, factor 2 gives 1500/2 = 750, which is not above 750, so 2 is returned and the decode
	 * is 2000x1500. An image already within the request returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Must run after onCreate has set screenWidth, screenHeight and cropContainer. The crop area
	 * is the screen height less 18.5% of the width twice and a 10 dp gap, by 95% of the width; the
	 * image is fitted inside it, decoded with a subsample factor, scaled to the exact fit and
	 * handed to both views.
	 */
	public void loadCropImage() {

		float scale = getResources().getDisplayMetrics().density;

		int gapDp = 10;
		// On a 1080x1920 screen at density 3 this is 1920 - 199.8 - 199.8 - 30 = 1490.4, truncated
		// to 1490, and the width below is 1080 - 54 = 1026.
		int cropContHeight = (int) ((double) screenHeight - ((double) screenWidth * 0.185f) - ((double) screenWidth * 0.185f)

		- (gapDp * scale));

		int width = (int) (screenWidth - ((double) screenWidth * 0.05f));
		int height = cropContHeight;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		final String path = StorageUtils.basePath + "input_hd.png";
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels; both the ratio
		// and calculateInSampleSize read them.
		BitmapFactory.decodeFile(path, options);

		int maxHeight = height;
		int maxWidth = width;
		double ratio = ((double) options.outWidth * 1.0) / (double) options.outHeight;

		// fit the image into the crop area, keeping its aspect ratio
		int fittedHeight = (int) (maxWidth / ratio);
		// Continuing the 1026x1490 example with a 4000x3000 image, ratio 1.333 gives a fitted
		// height of 769, which fits, so the size becomes 1026x769; when the fitted height is too
		// tall the height is pinned instead and the width shrinks.
		if (fittedHeight > maxHeight)
			maxWidth = (int) (maxHeight * ratio);
		else
			maxHeight = fittedHeight;

		// Both dimensions are rounded up to even numbers, so 769 becomes 770.
		if (maxWidth % 2 == 1)
			maxWidth += 1;

		if (maxHeight % 2 == 1)
			maxHeight += 1;

		// The factor is worked out against the fitted size rather than the whole crop area.
		int dampen = calculateInSampleSize(options, maxWidth, maxHeight);

		options.inJustDecodeBounds = false;
		options.inSampleSize = dampen;
		// With inScaled off the decoder applies no density scaling, so only inSampleSize shrinks
		// the pixels.
		options.inScaled = false;

		Bitmap bmp = null;
		// Each OutOfMemoryError doubles the factor and retries, giving up to three decodes at
		// factors s, 2s and 4s.
		try {
			bmp = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			try {

				dampen = dampen * 2;

				options.inSampleSize = dampen;

				bmp = BitmapFactory.decodeFile(path, options);
				e.printStackTrace();
			} catch (OutOfMemoryError f) {
				dampen = dampen * 2;

				options.inSampleSize = dampen;

				bmp = BitmapFactory.decodeFile(path, options);
				f.printStackTrace();
			}
		}

		// Scales the decode to the exact even fitted size. The same bitmap becomes the
		// BitmapView's base, its overlay as a mutable ARGB_8888 copy, and the crop overlay's
		// image.
		Bitmap b = Bitmap.createScaledBitmap(bmp, maxWidth, maxHeight, true);

		cropImageView = new BitmapView(getApplicationContext());

		cropImageView.bitmap = b;
		cropImageView.overlay = b.copy(Bitmap.Config.ARGB_8888, true);

		// The overlay gets the full screen size and is linked to the image view beneath it; adding
		// cropImageView first places it under the overlay in the container's drawing order.
		cropOverlay = new CropOverlayView(getApplicationContext());
		cropOverlay.setImage(b, screenWidth, screenHeight,false);
		cropOverlay.setLowerView(cropImageView);
		cropContainer.addView(cropImageView);
		cropContainer.addView(cropOverlay);

	}

	/**
	 * Order matters here: the screen size is read before any size is derived from it, and
	 * ratioContainer and cropContainer are found before loadCropImage adds views to cropContainer.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.blurbluractivity_crop);


		mainCropLayout = (RelativeLayout) findViewById(R.id.mainCrop);

		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		AdView adView = (AdView) findViewById(R.id.adView);
		AdHelper.loadBanner(adView);

		selectedColor = getResources().getColor(R.color.SelectedColor);

		// On a 1080-pixel-wide screen a ratio button is 135 px square with 30 px margins on each
		// side.
		ratioButtonSize = screenWidth / 8;
		margin = screenWidth / (36);
		spacing = screenWidth / 99;

		// Top-bar buttons are screenWidth/9 square and sit at the top of the layout.
		applyButtonParams = new RelativeLayout.LayoutParams(screenWidth / 9, screenWidth / 9);
		applyButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		applyButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		applyButtonParams.rightMargin = margin;

		applyButton = (ImageView) findViewById(R.id.applyCrop);
		applyButton.setColorFilter(inactiveColor);
		applyButton.setPadding(9, 9, 9, 9);
		applyButton.setImageResource(R.drawable.apply);
		applyButton.setLayoutParams(applyButtonParams);
		applyButton.setTag(applyTag);
		applyButton.setOnClickListener(this);

		RelativeLayout.LayoutParams rotateLeftLP = new RelativeLayout.LayoutParams(screenWidth / 9, screenWidth / 9);
		rotateLeftLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		rotateLeftLP.leftMargin = screenWidth / (36);

		rotateLeftButton = new ImageView(this);
		rotateLeftButton.setPadding(8, 8, 8, 8);
		rotateLeftButton.setColorFilter(inactiveColor);
		rotateLeftButton.setImageResource(R.drawable.rotate_minus);
		rotateLeftButton.setLayoutParams(rotateLeftLP);
		rotateLeftButton.setTag(rotateLeftTag);
		rotateLeftButton.setOnClickListener(this);

		RelativeLayout.LayoutParams rotateRightLP = new RelativeLayout.LayoutParams(screenWidth / 9, screenWidth / 9);
		rotateRightLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The k-th button from the left sits at k*(w/36) + (k-1)*(w/9); on a 1080-pixel screen
		// that gives 30, 180, 330 and 480.
		rotateRightLP.leftMargin = (screenWidth / (36) * 2) + screenWidth / 9;

		rotateRightButton = new ImageView(this);
		rotateRightButton.setPadding(8, 8, 8, 8);
		rotateRightButton.setImageResource(R.drawable.rotate_plus);
		rotateRightButton.setLayoutParams(rotateRightLP);
		rotateRightButton.setTag(rotateRightTag);
		rotateRightButton.setColorFilter(inactiveColor);
		rotateRightButton.setOnClickListener(this);

		RelativeLayout.LayoutParams flipVerticalLP = new RelativeLayout.LayoutParams(screenWidth / 9, screenWidth / 9);
		flipVerticalLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		flipVerticalLP.leftMargin = (screenWidth / (36) * 3) + (screenWidth / 9 * 2);

		flipVerticalButton = new ImageView(this);
		flipVerticalButton.setPadding(8, 8, 8, 8);
		flipVerticalButton.setImageResource(R.drawable.flip_horizontal);
		flipVerticalButton.setLayoutParams(flipVerticalLP);
		flipVerticalButton.setTag(flipVerticalTag);
		flipVerticalButton.setColorFilter(inactiveColor);
		flipVerticalButton.setOnClickListener(this);

		RelativeLayout.LayoutParams flipHorizontalLP = new RelativeLayout.LayoutParams(screenWidth / 9, screenWidth / 9);
		flipHorizontalLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		flipHorizontalLP.leftMargin = (screenWidth / (36) * 4) + (screenWidth / 9 * 3);

		flipHorizontalButton = new ImageView(this);
		flipHorizontalButton.setPadding(8, 8, 8, 8);
		flipHorizontalButton.setImageResource(R.drawable.flip_vertical);
		flipHorizontalButton.setLayoutParams(flipHorizontalLP);
		flipHorizontalButton.setTag(flipHorizontalTag);
		flipHorizontalButton.setColorFilter(inactiveColor);
		flipHorizontalButton.setOnClickListener(this);

		// Adding order only sets drawing order; the left margins set the positions.
		mainCropLayout.addView(flipVerticalButton);
		mainCropLayout.addView(flipHorizontalButton);
		mainCropLayout.addView(rotateLeftButton);
		mainCropLayout.addView(rotateRightButton);

		ratioContainer = (LinearLayout) findViewById(R.id.cropRatiosContainer);

		cropContainer = (RelativeLayout) findViewById(R.id.cropImageView);

		ratioParams = new LinearLayout.LayoutParams(ratioButtonSize, ratioButtonSize);

		ratioParams.leftMargin = margin;
		ratioParams.rightMargin = margin;

		// Only the free ratio button starts with the selected tint. The nine ratio buttons get
		// fixed IDs 81120 to 81128 in the order they are added.
		freeRatioButton = new ImageView(DCCropActivity.this);
		freeRatioButton.setId(81120);
		freeRatioButton.setImageResource(R.drawable.crop_free);
		freeRatioButton.setTag(freeRatioTag);
		freeRatioButton.setColorFilter(selectedColor);
		freeRatioButton.setLayoutParams(ratioParams);
		freeRatioButton.setOnClickListener(this);
		ratioContainer.addView(freeRatioButton);

		instaRatioButton = new ImageView(DCCropActivity.this);
		instaRatioButton.setId(81121);
		instaRatioButton.setImageResource(R.drawable.insta_size);
		instaRatioButton.setTag(instaRatioTag);
		instaRatioButton.setColorFilter(inactiveColor);
		instaRatioButton.setLayoutParams(ratioParams);
		instaRatioButton.setOnClickListener(this);
		ratioContainer.addView(instaRatioButton);

		ratio1x1Button = new ImageView(DCCropActivity.this);
		ratio1x1Button.setId(81122);
		ratio1x1Button.setImageResource(R.drawable.crop_1_1);
		ratio1x1Button.setTag(ratio1x1Tag);
		ratio1x1Button.setColorFilter(inactiveColor);
		ratio1x1Button.setLayoutParams(ratioParams);
		ratio1x1Button.setOnClickListener(this);
		ratioContainer.addView(ratio1x1Button);

		ratio1x2Button = new ImageView(DCCropActivity.this);
		ratio1x2Button.setId(81123);
		ratio1x2Button.setImageResource(R.drawable.crop_1_2);
		ratio1x2Button.setTag(ratio1x2Tag);
		ratio1x2Button.setColorFilter(inactiveColor);
		ratio1x2Button.setLayoutParams(ratioParams);
		ratio1x2Button.setOnClickListener(this);
		ratioContainer.addView(ratio1x2Button);

		ratio3x4Button = new ImageView(DCCropActivity.this);
		ratio3x4Button.setId(81124);
		ratio3x4Button.setImageResource(R.drawable.crop_3_4);
		ratio3x4Button.setTag(ratio3x4Tag);
		ratio3x4Button.setColorFilter(inactiveColor);
		ratio3x4Button.setLayoutParams(ratioParams);
		ratio3x4Button.setOnClickListener(this);
		ratioContainer.addView(ratio3x4Button);

		ratio9x16Button = new ImageView(DCCropActivity.this);
		ratio9x16Button.setId(81125);
		ratio9x16Button.setImageResource(R.drawable.crop_9_16);
		ratio9x16Button.setTag(ratio9x16Tag);
		ratio9x16Button.setColorFilter(inactiveColor);
		ratio9x16Button.setLayoutParams(ratioParams);
		ratio9x16Button.setOnClickListener(this);
		ratioContainer.addView(ratio9x16Button);

		ratio2x1Button = new ImageView(DCCropActivity.this);
		ratio2x1Button.setId(81126);
		ratio2x1Button.setImageResource(R.drawable.crop_2_1);
		ratio2x1Button.setTag(ratio2x1Tag);
		ratio2x1Button.setColorFilter(inactiveColor);
		ratio2x1Button.setLayoutParams(ratioParams);
		ratio2x1Button.setOnClickListener(this);
		ratioContainer.addView(ratio2x1Button);

		ratio4x3Button = new ImageView(DCCropActivity.this);
		ratio4x3Button.setId(81127);
		ratio4x3Button.setImageResource(R.drawable.crop_4_3);
		ratio4x3Button.setTag(ratio4x3Tag);
		ratio4x3Button.setColorFilter(inactiveColor);
		ratio4x3Button.setLayoutParams(ratioParams);
		ratio4x3Button.setOnClickListener(this);
		ratioContainer.addView(ratio4x3Button);

		ratio16x9Button = new ImageView(DCCropActivity.this);
		ratio16x9Button.setId(81128);
		ratio16x9Button.setImageResource(R.drawable.crop_16_9);
		ratio16x9Button.setTag(ratio16x9Tag);
		ratio16x9Button.setColorFilter(inactiveColor);
		ratio16x9Button.setLayoutParams(ratioParams);
		ratio16x9Button.setOnClickListener(this);
		ratioContainer.addView(ratio16x9Button);

		// Called last, once cropContainer exists and the screen size is known.
		loadCropImage();
	}

	/**
	 * Releases the overlay and recycles the image view's bitmaps before dropping the references
	 * and detaching the views, then lets the superclass finish. The null checks cover a destroy
	 * that comes before loadCropImage has created them.
	 */
	@Override
	protected void onDestroy() {
		if (cropOverlay != null)
			cropOverlay.release();

		if (cropImageView != null)
			cropImageView.recycleBitmaps();
		cropOverlay = null;
		cropImageView = null;

		if (cropContainer != null)
			cropContainer.removeAllViews();

		super.onDestroy();
	}

	/**
	 * Resumes the overlay once loadCropImage has built it. It then writes the current display size
	 * into the shared AppConfig fields, which this activity's own screenWidth and screenHeight do
	 * not track after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (cropOverlay != null)
			cropOverlay.resume();

		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		AppConfig.screenWidth = displayMetrics.widthPixels;
		AppConfig.screenHeight = displayMetrics.heightPixels;

	}

	/**
	 * Starts DCMainActivity with a fade and finishes this activity; onBackPressed, by contrast,
	 * only finishes.
	 */
	void openMainActivity() {
		Intent intent = new Intent(getApplicationContext(), DCMainActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		DCCropActivity.this.finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Every click first clears the tint on all four rotate and flip buttons, so at most one of
	 * them is highlighted and only a clicked one gets the selected tint back.
	 */
	@Override
	public void onClick(View v) {

		rotateLeftButton.setColorFilter(inactiveColor);
		rotateRightButton.setColorFilter(inactiveColor);
		flipVerticalButton.setColorFilter(inactiveColor);
		flipHorizontalButton.setColorFilter(inactiveColor);

		if (v.getTag().toString().equals(rotateLeftTag) || v.getTag().toString().equals(rotateRightTag)
				|| v.getTag().toString().equals(flipVerticalTag) || v.getTag().toString().equals(flipHorizontalTag)) {

			if (v.getTag().toString().equals(rotateLeftTag))
				rotateLeftButton.setColorFilter(getResources().getColor(R.color.SelectedColor));
			else if (v.getTag().toString().equals(rotateRightTag))
				rotateRightButton.setColorFilter(getResources().getColor(R.color.SelectedColor));
			else if (v.getTag().toString().equals(flipVerticalTag))
				flipVerticalButton.setColorFilter(getResources().getColor(R.color.SelectedColor));
			else if (v.getTag().toString().equals(flipHorizontalTag))
				flipHorizontalButton.setColorFilter(getResources().getColor(R.color.SelectedColor));

			if (cropOverlay != null) {
				Log.i("tag", "**** " + v.getTag().toString());
				cropOverlay.setRotationFlip(v.getTag().toString());
			}

		} else if (v.getTag().toString().equals(applyTag)) {

			if (applyEnabled) {
				applyButton.setColorFilter(getResources().getColor(R.color.SelectedColor));

				// Applying clears every ratio highlight before the crop task runs.
				for (int i = 0; i < ratioContainer.getChildCount(); i++) {
					((ImageView) ratioContainer.getChildAt(i)).setColorFilter(inactiveColor);
				}

				// A new CropTask is built for each apply click.
				CropTask resizeTask = new CropTask(DCCropActivity.this);
				resizeTask.execute();
			}

		} else {
			// Any other tag is treated as a crop ratio: all ratio buttons lose their tint, and
			// only when the overlay exists does the clicked one get the selected tint and have its
			// tag sent to setCropRatio.
			for (int i = 0; i < ratioContainer.getChildCount(); i++) {
				((ImageView) ratioContainer.getChildAt(i)).setColorFilter(inactiveColor);
			}

			if (cropOverlay != null) {
				((ImageView) v).setColorFilter(selectedColor);
				cropOverlay.setCropRatio(v.getTag().toString());
			}
		}

	}

}
