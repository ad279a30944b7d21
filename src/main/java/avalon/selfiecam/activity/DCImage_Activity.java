/*
 * Shows one saved photo full screen, named by the file path in the "imageID" extra, with back,
 * share and delete buttons that all route through a single click handler. Back presses go through
 * onBackPressed, which finishes the screen and then shows an interstitial ad. Delete removes the
 * file, drops its MediaStore row through deleteFromMediaStore and returns RESULT_OK. The gallery
 * that started this screen with request code 101 uses that result to take the entry out of its
 * grid.
 */
package avalon.selfiecam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.dslrselficamera.AdHelper;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

public class DCImage_Activity extends Activity implements View.OnClickListener{
	
	ImageButton shareButton,deleteButton;
	Context context;
	String imagePath;
	ImageView backButton;
	String appName ;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.snew_calli_dslr);
		context=this;
		Intent intent=getIntent();
		AdView adView = (AdView)this.findViewById(R.id.adView);  
		AdHelper.loadBanner(adView);
		AdHelper.loadInterstitial(this);

		// The extras bundle must exist here; the gallery's item click listener puts the adapter
		// path under this key.
		imagePath=intent.getExtras().getString("imageID");
		BitmapFactory.Options options = new BitmapFactory.Options();

		// Options are left at their defaults, so the whole image is decoded at full resolution
		// without sampling.
		Bitmap bMap = BitmapFactory.decodeFile(imagePath,options);
		
		ImageView dImage =(ImageView)findViewById(R.id.displayimage);
		dImage.setImageBitmap(bMap);
		
		appName = getResources().getString(R.string.app_name);
		
		backButton= (ImageView)findViewById(R.id.btn_back_gallery);
		backButton.setOnClickListener(this);
		
		shareButton=(ImageButton) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);
		
		deleteButton=(ImageButton) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		AdHelper.showInterstitial();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
			case R.id.btn_back_gallery:
			{
				onBackPressed();
				break;
			}

			case R.id.btn_share:
			{	 
				String appName=getResources().getString(R.string.app_name);
				final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,appName);

		  	   // The share target gets a file URI built from the same path that was decoded for
		  	   // display.
		  	   final Uri uri = Uri.fromFile(new File(imagePath));
		  	   sendIntent.setType("image/*");
		  	   sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		  	   startActivity(Intent.createChooser(sendIntent,"Share Image"));
		  	   break;
			}
			
			case R.id.btn_delete:
			{
				
				// Reads the path from the launching intent again instead of using imagePath; both
				// come from the same extra.
				String imageFilePath=getIntent().getExtras().getString("imageID");
				File imageFile = new File(imageFilePath);
					
				if (imageFile.exists()){
	        		
					if(imageFile.delete())
					{
						Log.e("-->", "file Deleted :" + imageFilePath);
						deleteFromMediaStore(getContentResolver(), imageFile);
						// RESULT_OK tells the gallery to remove the entry at its stored selected
						// position.
						setResult(RESULT_OK);
						onBackPressed();
					}
					else{
						Log.e("-->", "file not Deleted :" + imageFilePath);
					}
				}
				setResult(RESULT_OK);
				onBackPressed();

				
				break;
			}
			
			default:
				break;
		}
		
		
	}
	
	/**
	 * Removes the MediaStore Files row whose DATA column equals the file's path. It tries the
	 * canonical path (symlinks resolved) first, and falls back to the absolute path only when no
	 * rows were deleted and the two paths differ. If canonicalisation throws, the absolute path is
	 * used for the first attempt. Any exception from the content resolver is swallowed, so callers
	 * get no signal of failure.
	 */
	@SuppressLint("NewApi") public static void deleteFromMediaStore(ContentResolver contentResolver, File file) {
	    try {
	        String canonicalPath;
	        try {
	            canonicalPath = file.getCanonicalPath();
	        } catch (IOException e) {
	            canonicalPath = file.getAbsolutePath();
	        }
	        Uri uri = MediaStore.Files.getContentUri("external");
	        int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
	        if (result == 0) {
	            String absolutePath = file.getAbsolutePath();
	            if (!absolutePath.equals(canonicalPath)) {
	                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
	            }
	        }
	    } catch (Exception e) {
	    }
	}

}
