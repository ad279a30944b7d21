/*
 * Blur editor that shows the photo unblurred in one view and a Gaussian-blurred copy, together
 * with a frame and a mask image, in another. The static selfieBitmap is the shared input. onCreate
 * fills it from a bundled drawable. In the gallery flow (pick with code 101, crop with code 102),
 * DCMyCropActivity overwrites it. After each load, a task delayed by 100 ms scales the image to
 * fit the screen size stored in AppConfig and calls applyBlurFilter. The shape and pip buttons
 * switch the thumbnail list between two asset folders.
 */
package avalon.selfiecam.editor.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import avalon.adapter.AppState;
import avalon.adapter.ImageListAdapter;
import avalon.selfiecam.config.AppConfig;
import avalon.selfiecam.dslrselficamera.AdHelper;
import avalon.selfiecam.dslrselficamera.R;
import avalon.touchimageview.ImageViewTouch;

import com.google.android.gms.ads.AdView;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class DCShapeBlurActivity extends Activity implements
		View.OnClickListener {

	SeekBar blurSeekBar;
	Intent pickIntent;
	/**
	 * Static so that DCMyCropActivity can write the cropped image here before it returns RESULT_OK
	 * for request 102.
	 */
	public static Bitmap selfieBitmap;
	ImageView originalImage;
	RelativeLayout editorLayout;
	RelativeLayout contentLayout, thumbListLayout;
	ImageViewTouch blurImageView;
	/**
	 * Passed to GPUImageGaussianBlurFilter.setBlurSize on each applyBlurFilter call.
	 */
	float blurRadius = 2.5f;
	float contentWidth, contentHeight;
	Bitmap capturedBitmap;
	GPUImage gpuImage;
	Bitmap inputBitmap;
	Bitmap filteredBitmap;
	Bitmap frameBitmap, maskBitmap;
	HorizontalListView thumbList;

	// Copies the pixels through a memory-mapped temp file instead of the heap
	public static Bitmap copyBitmapViaMappedFile(Bitmap source) {

		// Starts out as the source, so an IOException below returns the original bitmap instead of
		// a copy.
		Bitmap copied = source;

		try {
			File newFileT = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "temp.tmp");
			RandomAccessFile rafT = new RandomAccessFile(newFileT, "rw");
			int width = source.getWidth();
			int height = source.getHeight();
			Bitmap.Config config = source.getConfig();
			FileChannel channelT = rafT.getChannel();
			// The mapping covers rowBytes times height bytes. A 1080x540 ARGB_8888 bitmap has
			// 4320-byte rows, so 2,332,800 bytes of temp.tmp on external storage are mapped.
			MappedByteBuffer bufferT = channelT.map(
					FileChannel.MapMode.READ_WRITE, 0,
					source.getRowBytes() * height);
			source.copyPixelsToBuffer(bufferT);
			System.gc();

			// The new bitmap takes the source's size and config. The buffer is rewound so its
			// pixels are read from the start of the mapping.
			copied = Bitmap.createBitmap(width, height, config);
			bufferT.position(0);
			copied.copyPixelsFromBuffer(bufferT);
			channelT.close();
			rafT.close();
			newFileT.delete();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copied;
	}

	/**
	 * Builds a fresh GPUImage on each call and blurs a mapped-file copy of selfieBitmap at
	 * blurRadius. editorLayout is then set to the bitmap's pixel size and centred. The original
	 * goes into originalImage, and the blurred copy, with frameBitmap and maskBitmap, goes into
	 * blurImageView. Any exception ends the method without a message.
	 */
	final void applyBlurFilter() {
		try {
			gpuImage = new GPUImage(this);
			inputBitmap = copyBitmapViaMappedFile(selfieBitmap);
			GPUImageGaussianBlurFilter filter1 = new GPUImageGaussianBlurFilter();
			gpuImage.setFilter(filter1);

			filter1.setBlurSize(blurRadius);
			filteredBitmap = gpuImage.getBitmapWithFilterApplied(inputBitmap);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					inputBitmap.getWidth(), inputBitmap.getHeight());
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			editorLayout.setLayoutParams(params);
			originalImage.setImageBitmap(selfieBitmap);
			blurImageView.setUiImage(filteredBitmap);

			blurImageView.refresh();
			blurImageView.setFrameImage(frameBitmap);
			blurImageView.setMaskImage(maskBitmap);

		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Saves what the editor layout currently draws as a JPEG at quality 100 and registers it in
	 * MediaStore. The name uses a random number from 0 to 9999, drawn again while a file of that
	 * name exists. Errors are caught; the result says whether the photo was saved.
	 */
	final boolean saveImage() {

		// Photos go into a DSLRCamera-SelfieCamera folder at the root of external storage, which
		// is created on the first save.
		String state = Environment.getExternalStorageDirectory().toString();
		File directory, file;
		directory = new File(state + "/" + "DSLRCamera-SelfieCamera");
		if (!directory.exists()) {
			directory.mkdirs();
		}
		Random rand = new Random();
		int nameRandom = rand.nextInt(10000);
		String imageName = "Image-" + nameRandom + ".jpg";
		file = new File(directory, imageName);
		while (file.exists())
			file = new File(directory, "Image-" + rand.nextInt(10000) + ".jpg");
		try {
			// The previous capture is recycled before a new one is taken, so capturedBitmap holds
			// only the latest.
			if (capturedBitmap != null) {
				capturedBitmap.recycle();
				capturedBitmap = null;
			}
			// The drawing cache renders editorLayout with all its children, and the bitmap written
			// out is made from that cache.
			editorLayout.setDrawingCacheEnabled(true);
			editorLayout.refreshDrawableState();
			editorLayout.buildDrawingCache();
			capturedBitmap = Bitmap.createBitmap(editorLayout.getWidth(),
					editorLayout.getHeight(), Bitmap.Config.RGB_565);
			capturedBitmap = Bitmap.createBitmap(editorLayout
					.getDrawingCache());
			FileOutputStream out = new FileOutputStream(file);
			capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			// The MediaStore row records the absolute path and the JPEG type, so gallery apps can
			// list the new file.
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

			getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public void initViews() {

		blurSeekBar = (SeekBar) findViewById(R.id.seekBarBlur);
		findViewById(R.id.btnshape).setOnClickListener(this);
		findViewById(R.id.btnpip).setOnClickListener(this);
		findViewById(R.id.btnsave).setOnClickListener(this);
		findViewById(R.id.btngallery).setOnClickListener(this);
		contentLayout = (RelativeLayout) findViewById(R.id.rlcontent);
		editorLayout = (RelativeLayout) findViewById(R.id.rleditor);
		originalImage = (ImageView) findViewById(R.id.imgorigin);
		blurImageView = (ImageViewTouch) findViewById(R.id.imgblur);
		thumbList = (HorizontalListView) findViewById(R.id.lvhori);
		thumbListLayout = (RelativeLayout) findViewById(R.id.rlhlv);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 101 is the gallery pick. The URI goes into AppState with selectionMade set, so the
		// crop screen writes into selfieBitmap, and isFromMain stops that screen from showing an
		// ad.
		if (requestCode == 101
				&& resultCode == RESULT_OK) {

			AppState.selectedUri = data.getData();
			AppState.selectionMade = true;

			pickIntent = new Intent(getApplicationContext(),
					DCMyCropActivity.class);
			pickIntent.putExtra("isFromMain", true);
			startActivityForResult(pickIntent, 102);

		} else if (requestCode == 102
				&& resultCode == RESULT_OK) {

			// This branch handles code 102, the crop returning. selfieBitmap now holds the cropped
			// image and is fitted and blurred after 100 ms.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					// The unscaled image is kept in AppConfig.screenBitmap, and only selfieBitmap
					// is scaled.
					AppConfig.screenBitmap = selfieBitmap
							.copy(Bitmap.Config.ARGB_8888, true);
					int picHeight = AppConfig.screenBitmap.getHeight();
					int picWidth = AppConfig.screenBitmap.getWidth();
					float picRatio = picWidth / (float) picHeight;

					// DCFrontPageActivity.onActivityResult writes AppConfig.screenWidth and
					// screenHeight.
					float screenRatio = AppConfig.screenWidth
							/ (float) AppConfig.screenHeight;

					int width = 0;
					int height = 0;
					// Fits the picture inside the screen and keeps its ratio. A 1000x500 picture
					// (ratio 2.0) on a 1080x1920 screen (ratio 0.5625) is the wider shape, so it
					// gets width 1080 and height 540. A 500x1000 picture (ratio 0.5) gets height
					// 1920 and width 960.
					if (picRatio > screenRatio) {

						width = AppConfig.screenWidth;
						height = (int) (width / picRatio);

					} else {

						height = AppConfig.screenHeight;
						width = (int) (height * picRatio);
					}
					selfieBitmap = Bitmap.createScaledBitmap(
							selfieBitmap, width,
							height, false);
					applyBlurFilter();

				}
			}, 100);

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btngallery:

			pickIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, 101);

			break;

		case R.id.btnsave:

			// The save runs on the thread-pool executor where that exists, so it does not queue
			// behind other AsyncTasks. Older releases fall back to execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new ShapeBlurSaveTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new ShapeBlurSaveTask(this).execute();

			break;

		case R.id.btnshape:
			// Fills the list from shape_thumb and shows it when the list is hidden or showing pip
			// thumbnails. A press while shape thumbnails are showing hides the list.
			// AppState.assetDirectory records which folder fills the list.
			if (thumbListLayout.getVisibility() == View.GONE
					|| (AppState.assetDirectory.equals("pip_thumb"))) {
				try {
					AppState.assetDirectory = "shape_thumb";
					String[] files = getAssets().list("shape_thumb");
					ArrayList<String> fileList = new ArrayList<String>(
							Arrays.asList(files));
					thumbList
							.setAdapter(new ImageListAdapter(
									DCShapeBlurActivity.this.getApplicationContext(),
									fileList));
				} catch (IOException e) {
					e.printStackTrace();
				}
				thumbListLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.btnshape).setBackgroundResource(
						R.drawable.shape_press);
				findViewById(R.id.btnpip).setBackgroundResource(
						R.drawable.frame);
			} else {
				findViewById(R.id.btnshape).setBackgroundResource(
						R.drawable.shape);
				thumbListLayout.setVisibility(View.GONE);
			}
			break;

		case R.id.btnpip:
			// Mirrors the shape case for the pip_thumb folder. A second press while pip thumbnails
			// are showing hides the list.
			if (thumbListLayout.getVisibility() == View.GONE
					|| (AppState.assetDirectory.equals("shape_thumb"))) {
				try {
					AppState.assetDirectory = "pip_thumb";
					String[] files = getAssets().list("pip_thumb");
					ArrayList<String> fileList = new ArrayList<String>(
							Arrays.asList(files));
					thumbList
							.setAdapter(new ImageListAdapter(
									DCShapeBlurActivity.this.getApplicationContext(),
									fileList));
				} catch (IOException e) {
					e.printStackTrace();
				}
				thumbListLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.btnshape).setBackgroundResource(
						R.drawable.shape);
				findViewById(R.id.btnpip).setBackgroundResource(
						R.drawable.frame_press);
			} else {
				thumbListLayout.setVisibility(View.GONE);
				findViewById(R.id.btnpip).setBackgroundResource(
						R.drawable.frame);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shape_blur);
		initViews();

		AdHelper.loadBanner((AdView) findViewById(R.id.adView));
		// A bundled picture, frame and mask fill the editor until the user picks a photo.
		selfieBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.me);
		frameBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.frame_4);
		maskBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.mask_4);

		final Handler h1 = new Handler();
		// Runs 100 ms after onCreate and uses the same fit-and-blur steps as the crop-result
		// handler in onActivityResult.
		h1.postDelayed(new Runnable() {
			public void run() {
				AppConfig.screenBitmap = selfieBitmap
						.copy(Bitmap.Config.ARGB_8888, true);
				int picHeight = AppConfig.screenBitmap.getHeight();
				int picWidth = AppConfig.screenBitmap.getWidth();
				float picRatio = picWidth / (float) picHeight;

				float screenRatio = AppConfig.screenWidth
						/ (float) AppConfig.screenHeight;

				int width = 0;
				int height = 0;
				if (picRatio > screenRatio) {

					width = AppConfig.screenWidth;
					height = (int) (width / picRatio);

				} else {

					height = AppConfig.screenHeight;
					width = (int) (height * picRatio);
				}
				selfieBitmap = Bitmap.createScaledBitmap(selfieBitmap,
						width, height, false);
				applyBlurFilter();

			}
		}, 100);
		// Thumbnail taps and blur slider changes go to listener classes that receive this
		// activity.
		thumbList.setOnItemClickListener(new ShapeItemClickListener(this));
		blurSeekBar.setOnSeekBarChangeListener(new BlurSeekBarListener(this));
	}

}
