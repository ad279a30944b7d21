/*
 * Previews a freshly captured photo, whose path arrives in the "imageAddress" extra, scaled to fit
 * the screen above a bottom bar split into share and delete halves. onCreate first reads only the
 * image bounds and fits the image to the screen width and to the height left over by the bar. It
 * then decodes with a power-of-two sample size and scales to the exact fit. The share and delete
 * containers get touch listeners that read imagePath and the icon views from this activity. Back
 * presses release the bitmap and pass the file to the media scanner, if it still exists, before
 * finishing.
 */
package avalon.selfiecam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.dslrselficamera.AdHelper;
import avalon.selfiecam.utils.StorageUtils;

import com.google.android.gms.ads.AdView;

import java.io.File;

public class DCPreviewActivity extends Activity {

	
	public int screenWidth;
	public int screenHeight;
	RelativeLayout mainContainer;
	ImageView shareImageView, deleteImageView;
	ImageView clickedImageView;
	LinearLayout shareContainer, deleteContainer; 
	RelativeLayout.LayoutParams shareParams,deleteParams;
	RelativeLayout.LayoutParams clickedImageParams;
	LinearLayout.LayoutParams shareIconParams, deleteIconParams;
	Bitmap bitmap;
	String effectName = "";
	boolean visible = true;
	DisplayMetrics metrics;
	String imagePath;
	
	String deleteTag = "delete";
	String saveTag = "save";
	String shareTag = "share";
	String rotateTag = "rotate";
	String flipTag = "flip";
	String editTag = "edit";
	int accentColor = Color.argb(255, 30, 160, 180);
	
	/**
	 * Example: a 4000x3000 image with a 1080x810 request gives halves 2000 and 1500. At 1 both
	 * exceed the request, so the size doubles to 2; at 2 the height 750 is not above 810, so 2 is
	 * returned. An image already within the request returns 1.
	 */
	public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		
		if (height > reqHeight || width > reqWidth) {

		    final int halfHeight = height / 2;
		    final int halfWidth = width / 2;
		
		    // Calculate the largest inSampleSize value that is a power of 2 and keeps both
		    // height and width larger than the requested height and width.
		    while ((halfHeight / inSampleSize) > reqHeight
		            && (halfWidth / inSampleSize) > reqWidth) {
		        inSampleSize *= 2;
		    }
		}
		return inSampleSize;
    }

	@Override
	public void onBackPressed() {
		if(clickedImageView != null)
		{
			// The bitmap is detached from the view before recycle, so the view never draws a
			// recycled bitmap.
			clickedImageView.setImageBitmap(null);
			if(bitmap!=null){
					bitmap.recycle();
					bitmap=null;
			}
		}
		// The scan lets the system gallery index the photo when leaving without sharing; a deleted
		// file is skipped.
		File imageFile = new File(imagePath);
		if(imageFile.exists())
			StorageUtils.scanImage(imagePath, getApplicationContext());
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_image_share);
		AdView adView = (AdView)this.findViewById(R.id.adView);  
		AdHelper.loadBanner(adView);
		
		Intent intent = getIntent();
		imagePath = intent.getExtras().getString("imageAddress");
		effectName = intent.getExtras().getString("effectNameTag");
		
		metrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		// get screen width and height
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		mainContainer = (RelativeLayout) findViewById(R.id.mainShareContainer);
		shareContainer = (LinearLayout) findViewById(R.id.shareClickedImageContainer);
		deleteContainer = (LinearLayout) findViewById(R.id.deleteClickedImageContainer);
		
		// Each bar half is half the screen wide and screenWidth/9 tall. On a 1080-pixel-wide
		// screen that is 540x120, with a 544 margin that keeps share in the left half and delete
		// in the right half.
		shareParams = new RelativeLayout.LayoutParams(screenWidth/2, screenWidth/9);
		shareParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		shareParams.rightMargin = screenWidth/2 + (screenWidth/250);
		
		deleteParams = new RelativeLayout.LayoutParams(screenWidth/2, screenWidth/9);
		deleteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		deleteParams.leftMargin = screenWidth/2 + (screenWidth/250);
		
		
		deleteContainer.setLayoutParams(deleteParams);
		shareContainer.setLayoutParams(shareParams);
		
		clickedImageView = (ImageView) findViewById(R.id.clickedImage);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int cropBitmapHeight,cropBitmapWidth;
		cropBitmapWidth = screenWidth;
		// Example: a 3000x4000 portrait photo gives 0.75, so at 1080 wide the fit is 1440 tall. On
		// a 1920-high screen the limit is 1920-120=1800, so the width-first fit stands.
		double aspectRatio = (double) options.outWidth / options.outHeight; 
		cropBitmapHeight = (int) (cropBitmapWidth/aspectRatio);
		// When the width-first fit would run into the bottom bar, the height is capped to the
		// space above the bar and the width is recomputed from the aspect ratio.
		if(cropBitmapHeight>screenHeight - (screenWidth/9))
		{
			cropBitmapHeight = screenHeight - (screenWidth/9);
			cropBitmapWidth = (int) (aspectRatio * cropBitmapHeight);
		}
		options.inSampleSize = calculateInSampleSize(options, cropBitmapWidth,cropBitmapHeight);
		options.inJustDecodeBounds=false;
		options.inScaled=false;
		options.inMutable = true;
		
		// Decoding with the sample size keeps memory near the display size; createScaledBitmap
		// then sets the exact fitted dimensions.
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		bitmap = Bitmap.createScaledBitmap(bitmap, cropBitmapWidth, cropBitmapHeight, true);
		
		clickedImageView.setImageBitmap(bitmap);
		// Centres the image vertically in the space above the bar; with the 1440-high example,
		// (1800-1440)/2 gives a 180-pixel top margin. Horizontal centring uses half the unused
		// width.
		int topMargin = (int) ((screenHeight - (screenWidth/9)-cropBitmapHeight)/2.0);
		clickedImageParams = new RelativeLayout.LayoutParams(cropBitmapWidth,cropBitmapHeight);
		clickedImageParams.setMargins((screenWidth-cropBitmapWidth)/2,topMargin, 0, 0);
		clickedImageView.setLayoutParams(clickedImageParams);
		
		shareIconParams = new LinearLayout.LayoutParams(screenWidth/12, screenWidth/12);
		shareIconParams.setMargins(screenWidth*3/16, screenWidth/72, 0, 0);

		deleteIconParams = new LinearLayout.LayoutParams((int)(screenWidth/11.5), (int)(screenWidth/11.5));
		deleteIconParams.setMargins(screenWidth*3/16, (int) ((screenWidth * 2.5) / 207.0), 0, 0);		
		
		// share
		shareImageView = (ImageView) findViewById(R.id.shareClickedImage);
		shareImageView.setLayoutParams(shareIconParams);
		shareImageView.setTag("shareImage");
		// The listener sits on the whole container, so a touch anywhere in the left half shares,
		// not just on the icon.
		shareContainer.setOnTouchListener(new ShareTouchListener(this));
		shareImageView.setImageResource(avalon.selfiecam.dslrselficamera.R.drawable.share);

		// delete
		deleteImageView = (ImageView) findViewById(R.id.deleteClickedImage);
		deleteImageView.setLayoutParams(deleteIconParams);
		deleteImageView.setTag("deleteImage");
		deleteImageView.setImageResource(avalon.selfiecam.dslrselficamera.R.drawable.delete);
		deleteContainer.setOnTouchListener(new DeleteTouchListener(this));

	}

}
