/*
 * Lets the user paint blur onto a photo and save the result. A built-in drawable is the starting
 * image; the gallery button starts a chain in onActivityResult, where request 101 (pick) leads to
 * request 102 (crop). After the crop, the static sourceBitmap is scaled to fit contentLayout, and
 * setupBlurEditor builds an unblurred copy and a Gaussian-blurred version of it. A BlurDrawView
 * layer is then stacked over mainImage inside editorLayout. The brush and erase buttons capture
 * the composited editorLayout into a fresh layer, and saving renders editorLayout to a JPEG that
 * is registered with MediaStore.
 */
package avalon.selfiecam.editor.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import avalon.adapter.AppState;
import avalon.adapter.BlurDrawView;
import avalon.adapter.Zoomable_View;
import avalon.selfiecam.dslrselficamera.AdHelper;
import avalon.selfiecam.dslrselficamera.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class DCBlurActivity extends Activity implements View.OnClickListener {

	/**
	 * The views and sourceBitmap are static, so every instance of this activity and any outside
	 * caller share one copy, and each assignment replaces it.
	 */
	public static ImageView previewImage;
	float contentHeight;
	float contentWidth;
	SeekBar brushSeekBar;
	SeekBar blurSizeSeekBar;
	/**
	 * Unblurred pixel copy of sourceBitmap made in setupBlurEditor; mainImage shows it after
	 * setup, erase and reset.
	 */
	Bitmap blurredBitmap;
	/**
	 * Gaussian-blurred version of blurredBitmap; it feeds the brush layer and is shown by
	 * mainImage in brush mode.
	 */
	Bitmap filteredBitmap;
	public static RelativeLayout contentLayout;
	public static RelativeLayout offsetLayout;
	public static RelativeLayout editorLayout;
	ImageView mainImage;
	BlurDrawView brushView;
	Zoomable_View zoomView;
	public static Bitmap sourceBitmap;
	/**
	 * Composite of editorLayout captured on each brush or erase switch, which becomes the new
	 * brush layer.
	 */
	Bitmap snapshotBitmap;
	Intent pickIntent;
	GPUImage gpuImage;
	ImageButton brushButton;
	ImageButton eraseButton;
	ImageButton panButton;
	/**
	 * Last render made by saveImage; it is recycled before the next save replaces it.
	 */
	Bitmap snapshot;

	// Copies the bitmap's pixels through a memory-mapped temp file into a new bitmap
	public static Bitmap copyViaMappedFile(Bitmap bitmap) {
		Bitmap image = bitmap;
		File file = null;
		RandomAccessFile raf = null;
		FileChannel channel = null;
		MappedByteBuffer buff = null;
		try {

			// Every call uses this same fixed path in the storage root and deletes the file at the
			// end.
			file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "temp.tmp");
			raf = new RandomAccessFile(file, "rw");
			int width = image.getWidth();
			int height = image.getHeight();
			Bitmap.Config config = image.getConfig();
			channel = raf.getChannel();
			// The mapping must hold every pixel row, or copyPixelsToBuffer fails. For example,
			// 100x50 ARGB_8888 is 400 row bytes times 50, which is 20000 bytes.
			buff = channel.map(FileChannel.MapMode.READ_WRITE, 0,
					image.getRowBytes() * height);
			image.copyPixelsToBuffer(buff);
			System.gc();
			// Same width, height and config as the source, so the mapped bytes fit the new
			// bitmap's layout exactly.
			image = Bitmap.createBitmap(width, height, config);
			((Buffer) buff).position(0);
			image.copyPixelsFromBuffer(buff);
			channel.close();
			raf.close();
			file.delete();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Must run after setContentView, since every lookup searches the inflated layout; onClick
	 * handles all the buttons registered here.
	 */
	public void initViews() {
		previewImage = (ImageView) findViewById(R.id.imgpreview);
		brushSeekBar = (SeekBar) findViewById(R.id.seekBar);
		blurSizeSeekBar = (SeekBar) findViewById(R.id.seekBarBlurSize);
		offsetLayout = (RelativeLayout) findViewById(R.id.rloffset);
		contentLayout = (RelativeLayout) findViewById(R.id.rlcontent);
		editorLayout = (RelativeLayout) findViewById(R.id.rleditor);
		mainImage = (ImageView) findViewById(R.id.imgmain);
		zoomView = (Zoomable_View) findViewById(R.id.zv);
		brushButton = (ImageButton) findViewById(R.id.btnblurbrush);
		brushButton.setOnClickListener(this);
		eraseButton = (ImageButton) findViewById(R.id.btnclearbrush);
		eraseButton.setOnClickListener(this);
		panButton = (ImageButton) findViewById(R.id.btnpan);
		panButton.setOnClickListener(this);
		findViewById(R.id.btngallery).setOnClickListener(this);
		findViewById(R.id.btnreset).setOnClickListener(this);
		findViewById(R.id.btnundo).setOnClickListener(this);
		findViewById(R.id.btnoffset).setOnClickListener(this);
		findViewById(R.id.btnsave).setOnClickListener(this);
		findViewById(R.id.btnok).setOnClickListener(this);
	}

	/**
	 * Needs sourceBitmap and the views from initViews. Any exception is swallowed, which can leave
	 * the editor half rebuilt.
	 */
	final void setupBlurEditor() {
		try {
			gpuImage = new GPUImage(this);
			blurredBitmap = copyViaMappedFile(sourceBitmap);

			jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter blurFilter = new jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter();
			gpuImage.setFilter(blurFilter);
			blurFilter.setBlurSize(2.0f);
			filteredBitmap = gpuImage.getBitmapWithFilterApplied(blurredBitmap);

			// Removing the old layer first keeps a single brush layer when setup runs again.
			editorLayout.removeView(brushView);

			brushView = new BlurDrawView(this);
			// The layer is sized to the bitmap's pixel size and centred, so it lines up with the
			// centred main image.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					sourceBitmap.getWidth(),
					sourceBitmap.getHeight());
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			brushView.setLayoutParams(lp);
			editorLayout.addView(brushView);

			mainImage.setImageBitmap(blurredBitmap);
			brushView.setImageBitmap(filteredBitmap);
			// Brush size is the seek bar progress plus 50; progress 0 gives 50 and progress 30
			// gives 80.
			brushView.setBrushSize(blurSizeSeekBar.getProgress() + 50);

		} catch (Exception e) {
			e.toString();
		}
	}

	final boolean saveImage() {
		final String dirPath = Environment.getExternalStorageDirectory()
				.toString();
		File fileDir = new File(dirPath + "/" + "DSLRCamera-SelfieCamera");
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		// The name is random in 0 to 9999; a number already saved is drawn again, so no earlier
		// photo is replaced.
		String fileName = "Image-" + new Random().nextInt(10000) + ".jpg";
		File file = new File(fileDir, fileName);
		while (file.exists())
			file = new File(fileDir, "Image-" + new Random().nextInt(10000) + ".jpg");

		// Only rendering, writing and registering are inside the try; the directory and name are
		// prepared before it.
		try {

			if (snapshot != null) {
				snapshot.recycle();
				snapshot = null;
			}

			editorLayout.setDrawingCacheEnabled(true);
			editorLayout.refreshDrawableState();
			editorLayout.buildDrawingCache();
			snapshot = Bitmap.createBitmap(editorLayout.getWidth(), editorLayout.getHeight(), Bitmap.Config.RGB_565);
			snapshot = Bitmap.createBitmap(editorLayout.getDrawingCache());
							
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 100, the highest setting.
			snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out);

			ContentValues values = new ContentValues();
			// Registers the file by absolute path so the system's media index lists it as a JPEG.
			values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
		} catch (Exception e) {
			return false;
		}
		return true;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick falls through both branches and ends the chain, with no crop and no
		// rebuild.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			AppState.selectedUri = data.getData();

			pickIntent = new Intent(getApplicationContext(),
					DCMyCropActivity.class);
			startActivityForResult(pickIntent, 102);
		} else if (requestCode == 102) {
			if (resultCode == Activity.RESULT_OK) {
				contentWidth = contentLayout.getWidth();
				contentHeight = contentLayout.getHeight();
				float widthScaleFactor = contentWidth / sourceBitmap.getWidth();
				float heightScaleFactor = contentHeight / sourceBitmap.getHeight();
				// Uses the smaller factor so the whole bitmap fits. For content 1080x1200 and a
				// 2000x1000 bitmap, the factors are 0.54 and 1.2, so 0.54 wins and the result is
				// 1080x540.
				float scaleFactor = widthScaleFactor > heightScaleFactor ? heightScaleFactor : widthScaleFactor;

				Matrix matrix = new Matrix();
				matrix.setScale(scaleFactor, scaleFactor);

				sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
				offsetLayout.setVisibility(View.GONE);
				setupBlurEditor();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The interstitial is requested after the activity has begun finishing.
		AdHelper.showInterstitial();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btngallery:
			pickIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, 101);
			break;
		case R.id.btnoffset:
			if (offsetLayout.getVisibility() == View.VISIBLE) {
				offsetLayout.setVisibility(View.GONE);
			} else {
				offsetLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnclearbrush:
			// Flattens what is on screen now (main image plus painted layer) into a new layer,
			// then puts the unblurred copy underneath.
			editorLayout.setDrawingCacheEnabled(true);
			snapshotBitmap = Bitmap.createBitmap(editorLayout.getDrawingCache());
			editorLayout.setDrawingCacheEnabled(false);
			editorLayout.removeView(brushView);
			brushView = new BlurDrawView(this);
			editorLayout.addView(brushView);
			brushView.setImageBitmap(snapshotBitmap);
			brushView.setBrushSize(blurSizeSeekBar.getProgress() + 50);
			mainImage.setImageBitmap(blurredBitmap);
			eraseButton.setBackgroundResource(R.drawable.erase_press);
			brushButton.setBackgroundResource(R.drawable.brush);
			panButton.setBackgroundResource(R.drawable.pan);
			break;
		case R.id.btnblurbrush:
			editorLayout.setDrawingCacheEnabled(true);
			// Same flattening as erase, but the blurred bitmap goes underneath instead.
			snapshotBitmap = Bitmap.createBitmap(editorLayout.getDrawingCache());
			editorLayout.setDrawingCacheEnabled(false);
			editorLayout.removeView(brushView);
			brushView = new BlurDrawView(this);
			editorLayout.addView(brushView);
			brushView.setImageBitmap(snapshotBitmap);
			brushView.setBrushSize(blurSizeSeekBar.getProgress() + 50);
			mainImage.setImageBitmap(filteredBitmap);
			eraseButton.setBackgroundResource(R.drawable.erase);
			brushButton.setBackgroundResource(R.drawable.brush_press);
			panButton.setBackgroundResource(R.drawable.pan);
			break;
		case R.id.btnreset:
			// Sets brushSeekBar to 0 and replaces the layer with the plain blurred bitmap, which
			// drops every stroke.
			brushSeekBar.setProgress(0);
			editorLayout.removeView(brushView);
			brushView = new BlurDrawView(this);
			// Placed like the main image, so the blurred layer lies exactly over it.
			editorLayout.addView(brushView, new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) mainImage.getLayoutParams()));
			brushView.setImageBitmap(filteredBitmap);
			brushView.setBrushSize(blurSizeSeekBar.getProgress() + 50);
			mainImage.setImageBitmap(blurredBitmap);
			break;
		case R.id.btnpan:
			// Disables drawing and zoom only when drawing was enabled; a second press changes only
			// the button images.
			if (brushView.enabled) {
				brushView.enabled = false;
				zoomView.zoomEnabled = false;
			}
			eraseButton.setBackgroundResource(R.drawable.erase);
			brushButton.setBackgroundResource(R.drawable.brush);
			panButton.setBackgroundResource(R.drawable.pan_press);
			break;
		case R.id.btnundo:
			brushView.undo();
			break;

		case R.id.btnsave:
			// From Honeycomb on, the thread pool executor lets the save run in parallel instead of
			// on the serial default executor.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new BlurSaveTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				new BlurSaveTask(this).execute();
			}
			break;
		case R.id.btnok:
			offsetLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blur);

		initViews();
		// This layer is never added to the layout; setupBlurEditor removes and replaces it.
		brushView = new BlurDrawView(this);
		brushView.canDraw = true;
		brushView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		brushView.setOffset(0);

		AdHelper.loadInterstitial(this);

		sourceBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.me);
		final Handler handler = new Handler();
		// BlurBitmapScaler runs on the main thread 100 ms after this point.
		handler.postDelayed(new BlurBitmapScaler(this), 100);

		// brushSeekBar drives BlurOffsetListener and blurSizeSeekBar drives BrushSizeListener.
		brushSeekBar.setOnSeekBarChangeListener(new BlurOffsetListener(this));
		blurSizeSeekBar.setOnSeekBarChangeListener(new BrushSizeListener(this));
	}

	
}
