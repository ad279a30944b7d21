/*
 * Runs at launch and decides whether first-run setup is needed, using the DATA_COPIED flag in
 * private preferences. With the flag set it goes straight to DCFrontPageActivity and finishes.
 * Otherwise it builds a loading screen in code (progress bar, message, splash image and a hidden,
 * disabled start button), posts launchRunnable after 3000 ms on a main-thread handler, and starts
 * a DataCopyTask. unzipFile extracts an archive into StorageUtils.basePath, with entryTarget
 * holding each entry to that folder. openFrontPage and onDestroy both cancel the pending runnable.
 */
package avalon.selfiecam.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.utils.StorageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressLint("NewApi")
public class DCFirstActivity extends Activity {
	RelativeLayout rootLayout;
	ImageView startButton;

	DisplayMetrics displayMetrics;
	int screenWidth, screenHeight;

	ImageView splashImage = null;

	TextView loadingText;

	boolean finished = false;

	ProgressBar progressBar;
	Handler handler = new Handler(Looper.getMainLooper());
	int counter = 0;
	int frameCount = 5;
	boolean dataCopied = false;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	Runnable launchRunnable = new FrameAnimationRunnable(this);

	String prefFileName = "MainActivityPrefFileOveram";

	/**
	 * Resolves an entry name against basePath using canonical paths, so ".." segments and symbolic
	 * links are followed, and throws IOException unless the result is the base itself or lies
	 * under it. The separator is appended to the prefix so that a sibling folder whose name only
	 * begins with the base name does not match; an entry such as ../x resolves outside and is
	 * rejected.
	 */
	private static File entryTarget(String entryName) throws IOException {
		String base = new File(StorageUtils.basePath).getCanonicalPath();
		File target = new File(StorageUtils.basePath + entryName).getCanonicalFile();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.getPath().equals(base) && !target.getPath().startsWith(prefix))
			throw new IOException("Entry is outside the target directory: " + entryName);
		return target;
	}

	/**
	 * Reads the archive at path + filename but writes every entry under StorageUtils.basePath,
	 * creating that folder if needed. Directory entries are created with mkdirs; file entries are
	 * copied in 1 KB chunks, so a file's parent folder must already exist, as basePath or from an
	 * earlier directory entry. Any IOException, including a rejection from entryTarget, is printed
	 * and returns false, and entries written before it stay on disk.
	 */
	final boolean unzipFile(String path, String filename) {
		try {
			FileInputStream fis = new FileInputStream(path + filename);
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				String entryName = ze.getName();

				File fmd = new File(StorageUtils.basePath);

				if (!fmd.exists())
					fmd.mkdirs();

				if (ze.isDirectory()) {

					File fi = entryTarget(entryName);
					fi.mkdirs();

					Log.i("MainActiviyt unpack zip ", " fmd.getPath " + fi.getAbsolutePath());

				} else {
					FileOutputStream fout = new FileOutputStream(entryTarget(entryName));
					int count = 0;
					byte[] buffer = new byte[1024];

					while ((count = zin.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}

					fout.close();
					zin.closeEntry();
				}
			}
			zin.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sets finished and removes the pending launchRunnable before handing over to
	 * DCFrontPageActivity, so the delayed post does not run after this point; any exception from
	 * the removal is ignored.
	 */
	public void openFrontPage() {
		finished = true;

		try {
			handler.removeCallbacks(launchRunnable);
		} catch (Exception e) {
		}

		Intent intent = new Intent(getApplicationContext(), DCFrontPageActivity.class);
		startActivity(intent);

		DCFirstActivity.this.finish();
	}

	boolean copyEnabled = true;
	boolean launched = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// check here whether copying is done or not.

		prefs = getSharedPreferences(prefFileName, MODE_PRIVATE);

		prefsEditor = prefs.edit();

		// With the flag set, no layout is inflated and neither the runnable nor the copy task is
		// started.
		if (prefs.getBoolean("DATA_COPIED", false)) {
			Intent intent = new Intent(getApplicationContext(), DCFrontPageActivity.class);
			startActivity(intent);

			DCFirstActivity.this.finish();
		} else {

			setContentView(R.layout.first_launch_activity);

			rootLayout = (RelativeLayout) findViewById(R.id.first_launch_papa);

			progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
			RelativeLayout.LayoutParams progressBarParams;
			// The progress bar is screenHeight/40 tall with a screenHeight/50 top margin, and the
			// text below it uses the same margin.
			progressBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screenHeight / 40));
			progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			progressBarParams.setMargins(0, (screenHeight / 50), 0, 0);

			progressBar.setLayoutParams(progressBarParams);
			progressBar.setId(1234098);
			Drawable progress = getResources().getDrawable(R.drawable.dialog_progress);
			progressBar.setProgressDrawable(progress);
			rootLayout.addView(progressBar);

			loadingText = new TextView(this);
			RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			textLP.addRule(RelativeLayout.BELOW, progressBar.getId());
			textLP.addRule(RelativeLayout.CENTER_IN_PARENT);

			textLP.setMargins(0, (screenHeight / 50), 0, 0);

			loadingText.setLayoutParams(textLP);

			loadingText.setGravity(Gravity.CENTER);

			loadingText.setId(54368456);
			String text = "Loading... Preparing Application for the first time";
			loadingText.setText(text);
			float scale = getResources().getDisplayMetrics().density;

			int textSize = 14;

			loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

			Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
			loadingText.setTypeface(typeFace);
			loadingText.setTextColor(Color.argb(255, 25, 25, 25));

			rootLayout.addView(loadingText);

			startButton = new ImageView(DCFirstActivity.this);

			// The height is the text height in pixels (14 dp times density), plus the bar height,
			// plus four screenHeight/50 margins. The width is 5.53 times that, capped at 90% of
			// the screen width, in which case the height is recomputed. At 1080x1920 and density
			// 3: 42 + 48 + 38 + 38 + 38 = 204, and the width 1128 exceeds 972, so the button
			// becomes 972x175.
			int startButtonHeight = (int) (textSize * scale);
			startButtonHeight = startButtonHeight + (((screenHeight / 40)) + (screenHeight / 50) + (screenHeight / 50));
			startButtonHeight = startButtonHeight + screenHeight / 50;

			int startButtonWidth = (int) (((double) startButtonHeight * (5.53)));
			if (startButtonWidth > (screenWidth * 0.90)) {
				startButtonWidth = (int) (screenWidth * 0.90);
				startButtonHeight = (int) ((double) startButtonWidth / (5.53));
			}

			splashImage = new ImageView(DCFirstActivity.this);

			splashImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			// The splash takes the height left after the bar, text and margins and keeps a 2:3
			// width-to-height shape. At 1080x1920 and density 3 that height is 1716, and 1080 x
			// 1.5 = 1620 fits, so the image is 1080x1620 with no side margin.
			int imageHeight = (screenHeight - (screenHeight / 40) - (screenHeight / 50) - (screenHeight / 50)
					- ((int) (textSize * scale)) - screenHeight / 50);

			int imageWidth = (screenWidth);

			if ((int) (imageWidth * 1.5) > imageHeight) {
				imageWidth = (int) (((double) imageHeight / 1.5));

			} else {
				imageHeight = (int) (imageWidth * 1.5);

			}

			RelativeLayout.LayoutParams taglineP = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			taglineP.addRule(RelativeLayout.BELOW, loadingText.getId());
			taglineP.setMargins((screenWidth - imageWidth) / 2, (screenHeight / 50), 0, 0);

			int id = R.drawable.front_1;

			splashImage.setImageResource(id);
			splashImage.setId(1796358);
			splashImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			splashImage.setLayoutParams(taglineP);

			rootLayout.addView(splashImage);

			RelativeLayout.LayoutParams startB = new RelativeLayout.LayoutParams(startButtonWidth, startButtonHeight);
			startB.addRule(RelativeLayout.ABOVE, splashImage.getId());
			startB.addRule(RelativeLayout.CENTER_IN_PARENT);

			startB.setMargins(0, (screenHeight / 60), 0, 0);
			startButton.setImageResource(R.drawable.start_editing);
			startButton.setLayoutParams(startB);
			// The listener is attached now but cannot fire until the button is made visible,
			// clickable and enabled again.
			startButton.setVisibility(View.INVISIBLE);
			startButton.setClickable(false);
			startButton.setEnabled(false);
			startButton.setOnClickListener(new FirstActivityClickListener(DCFirstActivity.this));
			rootLayout.addView(startButton);

			// The delayed post is queued before the copy task is started.
			handler.postDelayed(launchRunnable, 3000);

			new DataCopyTask(this).execute();
		}

	}

	/**
	 * Clears the splash image's drawables and the root layout's children, sets finished, and
	 * removes the pending launchRunnable so the handler keeps no queued callback for this
	 * destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		if (splashImage != null) {
			splashImage.setImageResource(0);
			splashImage.setImageDrawable(null);
			splashImage.setBackgroundResource(0);
			splashImage = null;
		}

		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout = null;
		}

		finished = true;

		try {
			if (handler != null)
				handler.removeCallbacks(launchRunnable);
		} catch (Exception e) {
		}

		Log.i("PEHLI  Activity destroy", "PEHLI  Activity destroy");

		super.onDestroy();
	}
}
