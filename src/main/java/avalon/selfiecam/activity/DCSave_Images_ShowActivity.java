/*
 * Lists every file in the DSLRCamera-SelfieCamera folder of external storage in a grid and opens
 * the tapped one in DCImage_Activity. onCreate configures the image loader and display options,
 * then starts LoadImagesTask. That task calls listImagePaths off the UI thread and, back on it,
 * builds the GalleryAdapter and item click listener from imagePaths. The listener records
 * selectedPosition and starts the viewer with request code 101; onActivityResult uses that
 * position to drop the deleted path from the adapter.
 */
package avalon.selfiecam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import avalon.adapter.GalleryAdapter;
import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.dslrselficamera.AdHelper;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class DCSave_Images_ShowActivity extends Activity{
	
	int selectedPosition = -1;
	DisplayImageOptions displayOptions;

	// global image loader configuration
	public static void initImageLoader(Context context) {

		// Configures the global image loader instance; it runs again on every onCreate.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(
						QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Reset so that onActivityResult uses no stale position before an item is tapped.
		selectedPosition = -1;
		initImageLoader(getApplicationContext());
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(0).showImageForEmptyUri(-16711936)
				.showImageOnFail(-16777216).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();	
		setContentView(R.layout.sactivity_save__images__show);
		
		AdView adView1 = (AdView)this.findViewById(R.id.adView);  
		AdHelper.loadBanner(adView1);

		backButton = (ImageView)findViewById(R.id.btn_back_image);
		backButton.setOnClickListener(new BackClickListener(this));
		
		gridView= (GridView)findViewById(R.id.gridView1);
		
		// From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor.
		// The thread pool lets the listing start without waiting behind other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 (new LoadImagesTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new LoadImagesTask(this).execute();
		}
			
	}

	GalleryAdapter imageAdapter;
	ImageView backButton;
	GridView gridView;
	ArrayList<String> imagePaths;
	
	public ArrayList<String> listImagePaths() {
		
		try {
			ArrayList<String> paths = new ArrayList<String>();		
 			File dir = new File(Environment.getExternalStorageDirectory(), "DSLRCamera-SelfieCamera");		
 			// Creating the folder means a first run lists it as empty instead of failing.
 			if(!dir.exists()) dir.mkdirs();		

 			if(dir.isDirectory())		
 			{		
 				// Every file is included, with no type filter, in the order listFiles returns
 				// them.
 				imageFiles = dir.listFiles();  // all files in the app's image folder		
 				for (int i = 0; i < imageFiles.length; i++)		
 				{		
 					paths.add(imageFiles[i].getAbsolutePath());		
 					
 				}		
 			}
 			return paths;
		}catch(Exception e) {
			// Any exception yields an empty list instead of propagating to the background task.
			return new ArrayList<String>();
		}
		
	}
	
	File[] imageFiles;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All four conditions are needed: the code matches the viewer launch, RESULT_OK is what
		// its delete button sets, and the position and adapter must exist before removal.
		if(requestCode == 101 && resultCode == Activity.RESULT_OK && selectedPosition != -1 && imageAdapter != null) {
			
			imageAdapter.removePath(selectedPosition);
			
		}
	}
	
}
