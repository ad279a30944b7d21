/*
 * Runs an image editing screen on top of a GL surface renderer, with a shape overlay view stacked
 * above a bitmap preview. onCreate builds a row of icon buttons, installs the ShapeMenuFragment
 * and feeds the input image to the renderer. Picking a menu icon (onIconSelected) sets
 * currentCategory and swaps a slider, filter list or shape category fragment into place. Those
 * fragments call back through applyTextParams, applyIntParams, selectEffect and removeEffect,
 * which either update the overlay directly or start EffectRenderTask runs. Slider values are kept
 * per category in int fields where -1000 means "not set", and one CustomAlertDialog field is
 * reused for exit, rate and paid prompts, with onOk and onCancel routing each press by a fixed
 * order of flags.
 */
package avalon.selfiecam.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import avalon.selfiecam.ads.EffectFileRenderer;
import avalon.selfiecam.config.AppConfig;
import avalon.selfiecam.dialog.BusyDialog;
import avalon.selfiecam.dslrselficamera.AdHelper;
import avalon.selfiecam.dslrselficamera.BitmapView;
import avalon.selfiecam.dslrselficamera.BlurPathImageView;
import avalon.selfiecam.dslrselficamera.DCTutorialActivity;
import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.filters.ui.FilterFragment;
import avalon.selfiecam.filters.ui.FilterTable;
import avalon.selfiecam.utils.StorageUtils;

import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * The activity is the listener for its own dialogs, for the menu and slider fragments and for
 * touches on the top buttons, so every UI event ends up reading and writing the same fields below.
 */
@SuppressLint({ "NewApi" }) public class DCMainActivity extends Activity implements OnClickListener,
AlertDialogListener, GridItemListener, IconSelectionListener,
OnTouchListener, EffectListener {

	RelativeLayout mainParent, imageViewsContainer;
	LinearLayout adsContainer;
	BitmapView previewView;
	BlurPathImageView shapeOverlay;
	LinearLayout.LayoutParams iconParams;
	public int screenWidth,screenHeight;
	DisplayMetrics displayMetrics;
	
	// Tags set on the top buttons in onCreate; onTouch and onClick compare a view's tag with these
	// strings to tell the buttons apart.
	String blurTag = "blurMode", magnifyTag = "magnify", saveTag = "save",
			revertTag = "revertTag", shopTag = "shop",
			applyTag = "applyShape";

	boolean blurInverted = false;
	int horizontalMargin,topMargin,buttonSize;
 	
	// onCancel checks dialogDismissPending before any other flag; revertClicked makes both onOk
	// and onCancel treat the dialog as a revert confirmation.
	boolean   revertClicked=false,dialogDismissPending=false;
	LinearLayout seekFragmentContainer;
	LinearLayout shapeContainer, topImagesContainer;
	public LinearLayout level1Container;
	CustomAlertDialog infoDialog;
	String cancelAdsTag="cancelAds";
	boolean adsCancelled = false;
	// currentCategory holds one of these strings; onIconSelected and selectEffect match it with
	// equals, while applyTextParams and syncSeekState match it ignoring case.
	String shapesTag = "shapes", strokeWidthTag = "strokeWidth",
			blurSeekTag = "blur", effectsTag = "effects",
			colorOverlayTag = "colorOverlay", glowTag = "glow",
			tutorialsTag="tutorials";
	// seekCount, seekLabels and seekValues describe the slider panel and are filled in
	// onIconSelected just before a SeekbarFragment is committed.
	public String[] seekLabels;
	int[] seekValues;
	public int   seekCount;
	public String currentCategory=null;
	
	// Amount and strength pairs per blur type, indexed 0 and 1; onIconSelected resets them to
	// defaults each time the blur panel opens, and applyTextParams updates one slot and renders
	// with the pair.
	public int[] linearValues,gaussianValues,zoomValues,radialValues,medianValues;
  // -1000 marks a value the user has not set yet; syncSeekState passes it through to
  // seekBarValues, and onShapeSelected and the revert failure path reset fields back to it.
  int strokeWidthValue=-1000,strokeAlphaValue=-1000,glowAmountValue=-1000,
 		blurAmount=-1000,colorOverlayValue=-1000,shapeSizeValue=-1000,blurSecondValue=-1000,

 		iconTint =Color.argb(255, 110, 110, 110),pressedTint=Color.parseColor("#e91e63");
  // Slot 0 mirrors the first slider and slot 1 the second; both start at the -1000 "unset" marker.
  public int[] seekBarValues={-1000,-1000};
	// Both must be true for onIconSelected to start the automatic Gaussian render when the blur
	// panel opens.
	public boolean autoBlurEnabled=true,blurReady=true;;
	ImageView blurButton, saveButton, revertButton, magnifyButton, applyButton;

	LinearLayout.LayoutParams blurParams, saveParams, revertParams,
			magnifyParams, applyParams, shapeParams;
	// Blur type last chosen through applyIntParams; while it is null, blur slider changes fall
	// back to a plain Gaussian render.
	public String currentTag=null;
	boolean shapePanelOpen=false;
	// pendingApplyTag is what the apply button hands to ApplyEffectTask when released.
	String noEffectLabel="no effect",pendingApplyTag=null;
	// While isPaidEffect is true, releasing save or apply does nothing, and together with
	// firstTimeFlag it selects the paid-notice branch in onOk and onCancel.
	boolean isPaidEffect =false;
	public boolean filterEnabled=true;
	// Overwritten in onCreate from the stored FIRST_TIME_CLICKED preference.
	boolean  firstTimeFlag = true;

	EffectFileRenderer adsHelper;
	String currentEffectName="no effect";
	RelativeLayout.LayoutParams bottomParams;
	public double bottomBarHeight;
	int seekStepA=1,seekStepB=2;

	boolean isSaving = false;

	int selectedColor = Color.parseColor("#e91e63");

	BusyDialog progressDialog;

	String pendingPath = null;

	// Set to false by applyFilter while its busy dialog is up; onTouch checks them before
	// highlighting or acting on save and apply.
	boolean saveEnabled = true,applyEnabled=true;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
// True while the rate prompt from showRateUsDialog is showing, so onOk and onCancel treat the
// press as an answer to it.
boolean rateUsPending=false;
	 String rotationPlusTag="rotationPlus",
			 rotationMinusTag="rotationMinus";



	// Created in loadInputImage and then used by applyFilter, the effects panel and the save path,
	// so those need onCreate to have finished.
	com.seu.magicfilter.a.e filterRenderer;
	String prefsFileName = "MainActivityPrefFileOveram";

	// Ties the renderer to the GL view from the layout and hands it input.png from the storage
	// base path; it needs setContentView to have run, and BitmapFactory.decodeFile gives null when
	// the file cannot be decoded.
	private void loadInputImage() {
		GLSurfaceView imageView = (GLSurfaceView) findViewById(R.id.glsurfaceview_image);
		filterRenderer = new com.seu.magicfilter.a.e(this, imageView);
		Bitmap bitmap = BitmapFactory.decodeFile(StorageUtils.basePath + "input.png");
		filterRenderer.a(bitmap);
	}

	// Only the first matching flag is handled, in this order: pending dismiss, revert, rate
	// prompt, first paid notice, then a plain dismiss.
	@Override
	public void onCancel() {

		try {
			if(dialogDismissPending){
				dialogDismissPending=false;

				if (infoDialog != null)
					infoDialog.clearAndDismiss();

			}	else	if(revertClicked){

				revertClicked=false;
				if (revertButton != null) {
					revertButton.setImageResource(R.drawable.revert);

				}


			}
			else if (rateUsPending) {              //JUST updating flags
				Log.i("MainActivity", "in fromRateUs, in cancel");

				try {
					rateUsPending = false;
					if (prefsEditor != null) {
						prefsEditor.putBoolean("DONT_SHOW_AGAIN", true).apply();
					}

				} catch (Exception e) {
					rateUsPending = false;
                        e.printStackTrace();
				}

			}

			else if (firstTimeFlag && isPaidEffect) {
				firstTimeFlag = false;
				if(prefsEditor!=null){
					prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
					prefsEditor.apply();


				}
				if (infoDialog != null)
					infoDialog.clearAndDismiss();
			}
			else if (infoDialog != null) {
				infoDialog.clearAndDismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	 // Stores the shape size from the overlay; only with the slider panel open and the shapes
	 // category active is it also pushed into seekBarValues[0] and the first slider. For example,
	 // size 40 with the shapes panel open moves the slider to 40; otherwise only shapeSizeValue
	 // becomes 40, and syncSeekState uses it when the shapes panel next opens.
	 public void applySeekValue(int size){
		Log.i("MainActivity","MainActivity"+size);
		if(getFragmentManager().findFragmentByTag("SeekBarFragment")!=null){
			Log.i("MainActivity","SeekBarFragment "+size);

		if(currentCategory !=null) {


			if(currentCategory.equals(shapesTag)){

				seekBarValues[0] = size;
				shapeSizeValue=size;
				 (	(SeekbarFragment)getFragmentManager().findFragmentByTag("SeekBarFragment")).setFirstSeekbarValue(size);
				
			}
			
			else{
				shapeSizeValue=size;
			}

		}
		
	}
		else{
			shapeSizeValue=size;
		}

}
	@Override
	public void onShapeSelected(int category, int number) {
			// The overlay receives the sum of both arguments, so category 10 and number 3 give
			// type 13.
			if (shapeOverlay != null)
				shapeOverlay.setType(category + number);
     // A new shape drops the stroke, glow, overlay and size values, so the next panel opens
     // through syncSeekState with no values carried over from the old shape.
     strokeAlphaValue=-1000;

			strokeWidthValue=-1000;
			glowAmountValue=-1000;
			colorOverlayValue=-1000;
			shapeSizeValue=-1000;
		// If the category picker is showing, its menu highlight is cleared and the picker slides
		// away.
		if(getFragmentManager().findFragmentByTag("ShapeCategory")!=null) {
			if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
				ShapeMenuFragment fragment = (ShapeMenuFragment) getFragmentManager().
						findFragmentByTag("Level1Fragment");
				fragment.clearHighlight(currentCategory);
			}
			hideShapeCategory();
		}
	}
	@Override
	public void onIconSelected(String tag) {

		// currentCategory must be set before syncSeekState, which reads it, and before the
		// branches below; seekBarValues then hold the stored values for this category before its
		// panel is created.
		currentCategory=tag;
		shapePanelOpen=false;
		syncSeekState();
		 bottomParams = new RelativeLayout.LayoutParams(
				screenWidth,
				LayoutParams.WRAP_CONTENT);

		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

// Opening blur always resets every blur type to its defaults, for example radial to 18 and 70 and
// zoom to 30 and 70, and it uses two sliders labelled Amount and Strength.
if(currentCategory.equals(blurSeekTag)){
	radialValues=new int[2];
	linearValues=new int[2];
	zoomValues=new int[2];
	medianValues=new int[2];
	gaussianValues=new int[2];
	seekCount=2;
	seekLabels=new String[2];
	seekLabels[0]="Amount";
	seekLabels[1]="Strength";
	zoomValues[0]=30;
	zoomValues[1]=70;
	radialValues[0]=18;
	radialValues[1]=70;
	linearValues[0]=25;
	linearValues[1]=70;
	medianValues[0]=50;
	medianValues[1]=50;
	seekValues = new int[2];
	seekValues[0] = 50;
	seekValues[1] = 50;
	gaussianValues[0]=50;
	gaussianValues[1]=50;

	// Starts an immediate Gaussian render at 50 and 50 under the tag "Gaussianblur", which later
	// matches the Gaussian branch in applyTextParams through contains.
	if(autoBlurEnabled && blurReady){
		new EffectRenderTask(DCMainActivity.this,"Gaussianblur",50,50).execute();

	}

	getFragmentManager().beginTransaction()
			.replace(R.id.seekFragment, new SeekbarFragment(), "SeekBarFragment")
			.commit();


}

else if(currentCategory.equals(strokeWidthTag))
{
	// Stroke needs a shape path on the overlay; without one a toast is shown and the menu
	// highlight is cleared, so the icon does not look selected.
	if(shapeOverlay!=null) {
		if (shapeOverlay.shapePath == null) {
			Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Stroke", 200).show();
			if(getFragmentManager().findFragmentByTag("Level1Fragment") !=null) {
				ShapeMenuFragment fragment = (ShapeMenuFragment) getFragmentManager().
						findFragmentByTag("Level1Fragment");
				fragment.clearHighlight(strokeWidthTag);
			}

		} else {

			seekCount = 2;
			seekLabels = new String[2];
			seekLabels[0] = "Width";
			seekLabels[1] = "Opacity";
			seekValues = new int[2];
			// The width slider starts at five times the overlay's stroke width, e.g. 4.0 gives 20;
			// syncSeekState uses the same factor.
			seekValues[0] = (int) (5.0 * shapeOverlay.strokeWidth);
			seekValues[1] = 100;


			getFragmentManager().beginTransaction()
					.replace(R.id.seekFragment, new SeekbarFragment(), "SeekBarFragment")
					.commit();
		}
	}
}
else if(currentCategory.equals(glowTag))
{
// Glow also needs a shape path and uses one Amount slider starting at 0.
if(shapeOverlay!=null) {
	if(shapeOverlay.shapePath == null){
		Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Glow", 200).show();
		if(getFragmentManager().findFragmentByTag("Level1Fragment") !=null) {
			ShapeMenuFragment fragment = (ShapeMenuFragment) getFragmentManager().
					findFragmentByTag("Level1Fragment");
			fragment.clearHighlight(glowTag);
		}
}
	else {


		seekCount = 1;
		seekLabels=new String[2];
		seekLabels[0] = "Amount";
		seekValues = new int[1];
		seekValues[0] = 0;
	
		getFragmentManager().beginTransaction()
				.replace(R.id.seekFragment, new SeekbarFragment(), "SeekBarFragment")
				.commit();


	}


}
	}
else if(currentCategory.equals(colorOverlayTag))
	{

			// Unlike stroke and glow, this branch does not check for a shape path before opening
			// its slider.
			seekCount = 1;
			seekLabels=new String[2];
			seekLabels[0] = "Amount";
			seekValues = new int[1];
			seekValues[0] = 0;
	
			getFragmentManager().beginTransaction()
					.replace(R.id.seekFragment, new SeekbarFragment(), "SeekBarFragment")
					.commit();





	}

else if(currentCategory.equals(effectsTag))
	{
		// No sliders here; FilterFragment gets this activity and the renderer and takes the same
		// container the sliders use.
		seekCount = 0;
	
		getFragmentManager().beginTransaction()
				.replace(R.id.seekFragment, new FilterFragment(this,filterRenderer) ,"FilterFragment")
				.commit();





	}





else if(currentCategory.equals(shapesTag))
		{
			 // Without a path the shape category picker opens in its own container; with one, a
			 // Size slider opens at the overlay's current size.
			 if(shapeOverlay!=null) {

				if (shapeOverlay.shapePath == null){
					 getFragmentManager().beginTransaction()
				     .replace(R.id.shapeParentFragment, new ShapeCategoryFragment(),"ShapeCategory")
						 .commit();

				} else {

					 seekCount = 1;
					 seekLabels=new String[1];
					 seekLabels[0] = "Size";
					 seekValues = new int[1];
					 seekValues[0] = (shapeOverlay.getSeekbarShapeSize());
					 getFragmentManager().beginTransaction()
							 .replace(R.id.seekFragment, new SeekbarFragment(), "SeekBarFragment")
							 .commit();

				 }
			 }


		}
		else if(currentCategory.equals(tutorialsTag))
		{
			// The tutorial screen opens on top; onPostResume clears the menu highlight when this
			// activity comes back.
			Intent intent = new Intent(getApplicationContext(), DCTutorialActivity.class);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			startActivity(intent);

		}






	}

	@Override
	public void applyIntParams(String tag, int amount, int secondValue) {

			// Remembering the tag lets later slider changes in applyTextParams re-render this blur
			// type; blurAmount and blurSecondValue are kept for syncSeekState, and the render
			// starts at once.
			currentTag=tag;
			seekValues[0]=amount;
			seekValues[1]=secondValue;
			blurAmount=amount;
			blurSecondValue=secondValue;
			Log.i("MainActivity"," tag   "+tag+"  "+amount+"  "+secondValue);
			new EffectRenderTask(DCMainActivity.this,currentTag,amount,secondValue).execute();
	}

	@Override
	public void applyTextParams(String triggerPoint, String seekName, int value) {
		// Shape properties are applied on every call, while blur renders start only when
		// triggerPoint is "onStopTrack", so a render runs once per finished drag.
		if(currentCategory!=null){
			if(	currentCategory.equalsIgnoreCase(strokeWidthTag)){

					if(seekName.equalsIgnoreCase("Width")){
						strokeWidthValue=value;
						shapeOverlay.setStrokeWidth(strokeWidthValue);
						seekBarValues[0]=value;

					}
					else if(seekName.equalsIgnoreCase("Opacity")){
						strokeAlphaValue=value;
						shapeOverlay.setStrokeAlpha(strokeAlphaValue);
						seekBarValues[1]=value;

					}


			}


else if(currentCategory.equalsIgnoreCase(blurSeekTag)){
	// currentTag is matched with contains in the order Radial, Zoom, Linear, Median, Gaussian. For
	// example, with currentTag "Radial" and Amount 40 at onStopTrack, radialValues becomes 40 and
	// 70 and a Radial render starts with those two numbers.
	Log.i("Main", " Seekchange    ");

					if(seekName.equalsIgnoreCase("Amount")){
						blurAmount=value;
						seekBarValues[0]=value;
						// With no blur type chosen yet, the Amount slider renders a Gaussian with
						// 0 as second value and leaves the per-type pairs untouched.
						if(currentTag==null){
							if(triggerPoint.equals("onStopTrack"))
								new EffectRenderTask(DCMainActivity.this,"Gaussian",value,0).execute();
						}
						else if(currentTag.contains("Radial") ) {
						radialValues[0]=value;
							if(triggerPoint.equals("onStopTrack"))
								new EffectRenderTask(DCMainActivity.this,"Radial",radialValues[0],radialValues[1]).execute();

							}
else if(currentTag.contains("Zoom") ) {
	zoomValues[0]=value;
	if(triggerPoint.equals("onStopTrack"))
		new EffectRenderTask(DCMainActivity.this,"Zoom",zoomValues[0],zoomValues[1]).execute();

}
else if(currentTag.contains("Linear") ) {
	linearValues[0]=value;
	if(triggerPoint.equals("onStopTrack"))
		new EffectRenderTask(DCMainActivity.this,"Linear",linearValues[0],linearValues[1]).execute();

}
else if(currentTag.contains("Median") ) {
	medianValues[0]=value;
	if(triggerPoint.equals("onStopTrack"))
		new EffectRenderTask(DCMainActivity.this,"Median",medianValues[0],medianValues[1]).execute();

}
else if(currentTag.contains("Gaussian") ) {
	gaussianValues[0]=value;
	if(triggerPoint.equals("onStopTrack"))
		new EffectRenderTask(DCMainActivity.this,"Gaussian",gaussianValues[0],gaussianValues[1]).execute();

}

					}
					else{
						// Any slider name other than Amount counts as the second slider; with
						// currentTag still null the value is stored but nothing is rendered.
						blurSecondValue=value;
						seekBarValues[1]=value;


						if(currentTag!=null){
						if(currentTag.contains("Radial") ) {
							radialValues[1] = value;

							if (triggerPoint.equals("onStopTrack"))
								new EffectRenderTask(DCMainActivity.this, "Radial", radialValues[0], radialValues[1]).execute();
						}
						else if (currentTag.contains("Zoom")) {
							zoomValues[1] = value;
							if (triggerPoint.equals("onStopTrack"))
								new EffectRenderTask(DCMainActivity.this, "Zoom", zoomValues[0], zoomValues[1]).execute();

						}
														else if (currentTag.contains("Linear")) {
															linearValues[1] = value;
															if (triggerPoint.equals("onStopTrack"))
																new EffectRenderTask(DCMainActivity.this, "Linear", linearValues[0], linearValues[1]).execute();

														}
														else if (currentTag.contains("Median")) {
															medianValues[1] = value;
															if (triggerPoint.equals("onStopTrack"))
																new EffectRenderTask(DCMainActivity.this, "Median", medianValues[0], medianValues[1]).execute();

														}
														else if (currentTag.contains("Gaussian")) {
															gaussianValues[1] = value;
															if (triggerPoint.equals("onStopTrack"))
																new EffectRenderTask(DCMainActivity.this, "Gaussian", gaussianValues[0], gaussianValues[1]).execute();

														}}
															}
				}

			else if(	currentCategory.equalsIgnoreCase(glowTag)){

				// Glow, color overlay and shapes each react only to their own slider name and push
				// the value straight into the overlay.
				if(seekName.equalsIgnoreCase("Amount")){
					glowAmountValue=value;
					shapeOverlay.setGlowAmount(glowAmountValue);


					seekBarValues[0]=value;
				}



			}

			else if(	currentCategory.equalsIgnoreCase(colorOverlayTag)){


				if(seekName.equalsIgnoreCase("Amount")){
					colorOverlayValue=value;
					shapeOverlay.setOverlayOpacity(colorOverlayValue);
					seekBarValues[0]=value;
				}



			}
			else if(	currentCategory.equalsIgnoreCase(shapesTag)){


				if(seekName.equalsIgnoreCase("Size")){
					shapeSizeValue=value;
					shapeOverlay.setSeekbarShapeSize(shapeSizeValue);

					seekBarValues[0]=value;
				}



			}




}

}

	@Override
	public void  onOk() {

		// OK is routed in the order revert, rate prompt, first paid notice; anything else, such as
		// the exit dialog from onBackPressed, finishes the activity.
		if(revertClicked) {
			Log.i("MainActivity","in isRevertClciked");

	try {
		// Closes whichever panel is open, clears the menu highlight, and then starts
		// ApplyEffectTask with no tag and "revert".
		if(getFragmentManager().findFragmentByTag("SeekBarFragment")!=null){
			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
			if(seekFragmentContainer !=null)
				seekFragmentContainer.removeAllViews();
		}


		else if(getFragmentManager().findFragmentByTag("FilterFragment")!=null){
			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("FilterFragment")).commit();
			if(seekFragmentContainer !=null)
				seekFragmentContainer.removeAllViews();;
		}


		if(getFragmentManager().findFragmentByTag("Level1Fragment") !=null) {
			ShapeMenuFragment fragment = (ShapeMenuFragment) getFragmentManager().
					findFragmentByTag("Level1Fragment");
			fragment.clearHighlight(currentCategory);
		}

			new ApplyEffectTask(DCMainActivity.this,null,"revert").execute();
	}
		catch(Exception e){
			// If any step throws, the editor is put back to a fresh state: every value at -1000,
			// overlay type -1 with no filter name, all actions enabled again and the slider panel
			// removed.
			if (revertButton != null) {
				revertButton.setImageResource(R.drawable.revert);

			}
			revertClicked=false;
			strokeAlphaValue=-1000;
			strokeWidthValue=-1000;
			glowAmountValue=-1000;
			colorOverlayValue=-1000;
			glowAmountValue=-1000;
			colorOverlayValue=-1000;
			blurAmount=-1000;
			blurSecondValue=-1000;
			shapeSizeValue=-1000;
			seekBarValues[0]=-1000;
			seekBarValues[1]=-1000;

			if (shapeOverlay != null) {
				shapeOverlay.setType(-1);
				shapeOverlay.currentFilterName = null;

			}
			saveEnabled=true;
			filterEnabled=true;
			applyEnabled=true;
			blurReady=true;
			if(getFragmentManager().findFragmentByTag("SeekBarFragment")!=null){
				getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
				if(seekFragmentContainer !=null)
					seekFragmentContainer.removeAllViews();
			}

			e.printStackTrace();
		}



		}
		else if(rateUsPending){
			// Opens the store listing for this package with ACTION_VIEW and then stores
			// DONT_SHOW_AGAIN so the prompt does not return.
			Log.i("MainActivity","in fromRateUs");
			try{
				rateUsPending=false;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ getPackageName())));
				if(prefsEditor!=null)
					prefsEditor.putBoolean("DONT_SHOW_AGAIN",true).apply();

			}catch (Exception e){
				rateUsPending=false;
				e.printStackTrace();

			}
		}
		
		
		else if( firstTimeFlag &&isPaidEffect){
			Log.i("MainActivity","in firstTimePAid before if" +"   value of isPaidEffectClciker"+isPaidEffect+
					" value of firstTimePaid   "+firstTimeFlag);
		// Acts only while the stored flag still reads true (the default for a missing key); it
		// then records false both in memory and in preferences.
		if( prefs.getBoolean("FIRST_TIME_CLICKED",true)){

			try{
				Log.i("MainActivity","in firstTimePaid");
				firstTimeFlag = false;
			if(prefsEditor !=null) {
				prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
				prefsEditor.apply();

			}
			}catch (Exception e){
				firstTimeFlag = false;
				if(prefsEditor !=null) {
					prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
					prefsEditor.apply();

				}
				e.printStackTrace();

			}
		}
			
			
			
			
 }
		else{
			if(firstTimeFlag){
				if(	prefs!=null){
					if( prefsEditor !=null)
				prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
				}

			}
			Log.i("MainActivity", "in else before finish");
			// Closing the activity is the result of confirming the exit dialog when no other flag
			// is set.
			finish();

		}
		
	}

	// Shows a non-cancelable busy dialog sized to the screen, turns off save, filter and apply,
	// selects the filter id that FilterTable.filterIds holds for the tag, and hands the renderer
	// input_hd.png rescaled to the width and height reported by c(). RefreshRunnable is posted one
	// second later.
	public void applyFilter(String tag){

		progressDialog=new BusyDialog(DCMainActivity.this);
		saveEnabled=false;
		filterEnabled=false;
		applyEnabled=false;
		progressDialog.setShowProgress(true);
		progressDialog.setSize(screenWidth,screenHeight);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		filterRenderer.a(FilterTable.filterIds.get(tag));
		Bitmap bitmap = null;
		try {
			File file=new File(StorageUtils.basePath + "input_hd.png");
			// existence is not checked; a missing file ends in the catch below
			file.exists();
			// The filter argument false scales without bilinear smoothing; if the file cannot be
			// decoded, the resulting exception is caught and the renderer keeps its current
			// bitmap.
			bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(StorageUtils.basePath + "input_hd.png"), filterRenderer.c().getWidth(), filterRenderer.c().getHeight(), false);

		}catch (Exception e){

			e.printStackTrace();
		}
		if(bitmap!=null)
		filterRenderer.a(bitmap);

		// A Handler created here posts to the main thread's looper, so the runnable runs on the UI
		// thread after the 1000 ms delay.
		final Handler handler=new Handler();
		handler.postDelayed(new RefreshRunnable(DCMainActivity.this,handler),1000);

	}
	// Copies each stored value, or -1000 when unset, into seekBarValues for the current category;
	// currentCategory must not be null. Categories outside these five, such as effects, leave
	// seekBarValues as they were.
	void syncSeekState(){

		if(currentCategory.equalsIgnoreCase(strokeWidthTag)){
			// A width set earlier is recomputed from the overlay as five times its stroke width,
			// e.g. 3.2 gives 16, so it follows changes made on the overlay itself.
			if(strokeWidthValue !=-1000){
				if(shapeOverlay!=null)
					strokeWidthValue= (int)(5*shapeOverlay.strokeWidth);
				seekBarValues[0]=strokeWidthValue;
			}
			else{
				seekBarValues[0]=-1000;
			}

			if(strokeAlphaValue !=-1000){
				seekBarValues[1]=strokeAlphaValue;
			}
			else{
				seekBarValues[1]=-1000;
			}
		}

else if(currentCategory.equalsIgnoreCase(glowTag)){
	if(glowAmountValue !=-1000){
		seekBarValues[0]=glowAmountValue;
	}
	else{
		seekBarValues[0]=-1000;
	}
}

else if(currentCategory.equalsIgnoreCase(colorOverlayTag)){
	if(colorOverlayValue !=-1000){
		seekBarValues[0]=colorOverlayValue;
	}
	else{
		seekBarValues[0]=-1000;
	}
}

else if(currentCategory.equalsIgnoreCase(blurSeekTag)){
	if(blurAmount !=-1000){
		seekBarValues[0]=blurAmount;
	 
	}
	else{
		seekBarValues[0]=-1000;
	}

	if(blurSecondValue !=-1000){
		seekBarValues[1]=blurSecondValue;

	}
	else{
		seekBarValues[1]=-1000;
	}
}
		else if(currentCategory.equalsIgnoreCase(shapesTag)){
			if(shapeSizeValue !=-1000){
				seekBarValues[0]=shapeSizeValue;

			}
			else{
				seekBarValues[0]=-1000;
			}
		}
	}
	@Override
	public void selectEffect(String effectName) {
	// effectName carries four comma separated integers in Color.argb order, e.g. "255,233,30,99"
	// for an opaque pink. The colour goes to the stroke, the color overlay or the glow depending
	// on the category, and other categories ignore it.
	String[] values=	effectName.split(",");

     if(currentCategory.equals(strokeWidthTag)){
	shapeOverlay.setPathColor(Color.argb(
			Integer.parseInt(values[0]),
			Integer.parseInt(values[1]),
			Integer.parseInt(values[2]),
			Integer.parseInt(values[3]))); }
else if (currentCategory.equals(colorOverlayTag)){
	shapeOverlay.setColorOverlay(Color.argb(
			Integer.parseInt(values[0]),
			Integer.parseInt(values[1]),
			Integer.parseInt(values[2]),
			Integer.parseInt(values[3]))); }
else if (currentCategory.equals(glowTag)){
	shapeOverlay.setGlowColor(Color.argb(
			Integer.parseInt(values[0]),
			Integer.parseInt(values[1]),
			Integer.parseInt(values[2]),
			Integer.parseInt(values[3]))); }
	
	
	}
	
	// Slides the slider container out over 150 ms; the anticipate interpolator pulls it back
	// slightly before it leaves, and FragmentRemoveListener receives the animation callbacks.
	void hideSeekBarAnimated(){
		Animation hideAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_out_seek_bottom);
		hideAnim.setDuration(150);
		hideAnim.setInterpolator(new AnticipateInterpolator());
		if(seekFragmentContainer !=null)
		seekFragmentContainer.startAnimation(hideAnim);
		
		hideAnim.setAnimationListener(new FragmentRemoveListener(this));

}
	@Override
	public void removeEffect(String effectName) {
		// The two rotation tags only rotate the overlay; any other name closes an open slider
		// panel and reopens the shape category picker.
		if(effectName.equals(rotationPlusTag)||effectName.equals(rotationMinusTag)){
			if(shapeOverlay!=null)
		  shapeOverlay.rotateBy(effectName);
			
		}
			
		else{
			if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
				if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
					ShapeMenuFragment fragment = (ShapeMenuFragment) getFragmentManager().
							findFragmentByTag("Level1Fragment");
					fragment.clearHighlight(currentCategory);
				}
				getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
				if(seekFragmentContainer !=null)
					seekFragmentContainer.removeAllViews();
			}
			getFragmentManager().beginTransaction()
					.replace(R.id.shapeParentFragment, new ShapeCategoryFragment(),"ShapeCategory")
					.commit();
	}
	}

	// Slides the shape category container down over 250 ms, with ShapeCategoryRemoveListener
	// receiving the animation callbacks.
	void hideShapeCategory() {
		Animation hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_down);
		hideAnim.setDuration(250);
		if (shapeContainer != null)
			shapeContainer.startAnimation(hideAnim);
		hideAnim.setAnimationListener(new ShapeCategoryRemoveListener(this));
	}

// Reads SAVE_COUNT and prompts only when it is exactly 5 or 12. Above 12 it stores DONT_SHOW_AGAIN
// and a count of 35 so it never prompts again, and any other count does nothing.
void showRateUsDialog(){
	if (prefs != null) {
		Log.i("MainActivity", "Rate us k andar 1st line");
		if (!prefs.getBoolean("DONT_SHOW_AGAIN", false)) {
			int count = prefs.getInt("SAVE_COUNT", 0);
			Log.i("MainActivity", "Rate us k andar after count " + count);

			if (count > 12) {
				if (prefsEditor != null) {
					prefsEditor.putBoolean("DONT_SHOW_AGAIN", true).apply();
					prefsEditor.putInt("SAVE_COUNT", 35).apply();
				}
			} else if (count == 5 || count == 12) {
				try {
					Log.i("MainActivity", "Rate us k andar" + count);
					rateUsPending = true;
					infoDialog = new CustomAlertDialog(
							DCMainActivity.this,
							R.style.Theme_Custom_Dialog);

					infoDialog.setShowCancel(true);
					infoDialog.setCanceledOnTouchOutside(false);
					infoDialog
							.setBackgroundRes(android.R.drawable.dialog_holo_light_frame);
		infoDialog.setScreenWidth(screenWidth);
					infoDialog.setTitleColor(getResources().getColor(R.color.SelectedColor));
					infoDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
					infoDialog.setExtraMargin(screenHeight);
					try {

						// The builder is sized to the string's length before the append; if the
						// resource lookup throws, a fixed title is used instead.
						StringBuilder titleString = new StringBuilder(getText(R.string.rateUsDialog)
								.length()).append(getText(R.string.rateUsDialog));

						infoDialog.setDialogTitle(titleString.toString());
					} catch (Exception e) {
						infoDialog.setDialogTitle("Rate us :)");

					}
					infoDialog.setTitleTextSize(24);
					infoDialog.setMessageTextSize(14);


					infoDialog
							.setMessage("Thank you for using our app! If you like it, please rate us a 5 star review on play store :)");

					infoDialog.show();
				}

				catch (Exception e) {
					rateUsPending = false;
					e.printStackTrace();

				}
			}
		}
	}


}
	@Override
public void onBackPressed() {
		
		// Back closes the innermost open layer first: slider panel, filter panel, shape panel,
		// shape category picker; only when none is open does it show the exit dialog.
		if(getFragmentManager().findFragmentByTag("SeekBarFragment")!=null){
			if(getFragmentManager().findFragmentByTag("Level1Fragment") !=null) {
				ShapeMenuFragment fragment = (ShapeMenuFragment) getFragmentManager().
						findFragmentByTag("Level1Fragment");
				fragment.clearHighlight(currentCategory);
			}
			hideSeekBarAnimated();

		}

		else if(getFragmentManager().findFragmentByTag("FilterFragment")!=null){
			if(getFragmentManager().findFragmentByTag("Level1Fragment") !=null) {
				ShapeMenuFragment fragment = (ShapeMenuFragment) getFragmentManager().
						findFragmentByTag("Level1Fragment");
				fragment.clearHighlight(currentCategory);
			}
			hideSeekBarAnimated();

		}
		
		else if(shapePanelOpen){
			hideSeekBarAnimated();
			shapePanelOpen=false;
			
		}
		
	else if(getFragmentManager().findFragmentByTag("ShapeCategory")!=null){
		if(getFragmentManager().findFragmentByTag("Level1Fragment") !=null) {
			ShapeMenuFragment fragment = (ShapeMenuFragment) getFragmentManager().
					findFragmentByTag("Level1Fragment");
			fragment.clearHighlight(currentCategory);
		}
		hideShapeCategory();
	
	}

	else {
			// Confirming this dialog reaches onOk, whose last branch finishes the activity when no
			// other flag is set.
			try {
				infoDialog = new CustomAlertDialog(DCMainActivity.this,
						R.style.Theme_Custom_Dialog);
				infoDialog.setCancelable(true);
				infoDialog.setShowCancel(true);
				infoDialog.setCanceledOnTouchOutside(false);
				infoDialog
						.setBackgroundRes(android.R.drawable.dialog_holo_light_frame);
				infoDialog.setScreenWidth(screenWidth);
				infoDialog.setTitleColor(getResources().getColor(R.color.SelectedColor));
				infoDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
				infoDialog.setExtraMargin(screenHeight);
				try {

					StringBuilder titleString = new StringBuilder(getText(R.string.exit)
							.length()).append(getText(R.string.exit));

					infoDialog.setDialogTitle(titleString.toString());
				} catch (Exception e) {
					infoDialog.setDialogTitle("Exit");

				}
				infoDialog.setMessage("Go back to the main page?");
				infoDialog.show();

			}


			catch (Exception e) {
				e.printStackTrace();
			}


	}
}

	@Override
	public void onClick(View v) {
		if (v.getTag().toString().equals(cancelAdsTag)) {				

		}
		
	
	
	}	
	
	static {
		// The native EditFilters library is loaded only when OpenCV's initDebug reports success;
		// UnsatisfiedLinkError is caught, so a missing library does not stop the class from
		// loading.
		if (!org.opencv.android.OpenCVLoader.initDebug()) {
		} else {
			try {

				System.loadLibrary("EditFilters");
				Log.i("", "Successfully Loaded Libraries");

			} catch (Exception | UnsatisfiedLinkError e) {
				e.printStackTrace();
			}

		}
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluractivity_main);
		// The layout must be set before these lookups, and the overlay is stacked above the
		// preview because it is added second.
		seekFragmentContainer = (LinearLayout) findViewById(R.id.seekFragment);
		mainParent=(RelativeLayout) findViewById(R.id.mainParent);
		level1Container = (LinearLayout) findViewById(R.id.level1Fragment);
		shapeContainer = (LinearLayout) findViewById(R.id.shapeParentFragment);
		imageViewsContainer = (RelativeLayout) findViewById(R.id.ImageViews);
		topImagesContainer = (LinearLayout) findViewById(R.id.topImagesContainer);
		//Implementation for ADMOB Integration
		AdHelper.loadBanner(((AdView)findViewById(R.id.adView)));
		selectedColor= getResources().getColor(R.color.SelectedColor);
		pressedTint=getResources().getColor(R.color.SelectedColor);
		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
		.getDefaultDisplay()
		.getMetrics(displayMetrics);		
		 screenWidth=displayMetrics.widthPixels;
		 screenHeight=displayMetrics.heightPixels;
		previewView = new BitmapView(getApplicationContext());
		shapeOverlay = new BlurPathImageView(getApplicationContext());
		imageViewsContainer.addView(previewView);
		imageViewsContainer.addView(shapeOverlay);
		try {
			shapeOverlay.initialize(previewView, DCMainActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}


		
		// Layout sizes scale with screen width; at 1080 pixels the margin is 81, buttons are 108,
		// the top margin is 10 and icons are 90.
		horizontalMargin=(screenWidth*3/40);
		buttonSize=screenWidth/10;
		topMargin=screenWidth/99;

	// At width 1080 and density 3.0 this gives 196.36 + 33 + 60 = 289.36 pixels, where the middle
	// term uses integer division (3240 / 98 = 33).
	bottomBarHeight= (screenWidth/11.00*2+(double)(screenWidth*3/98)+20.0F*(getResources().getDisplayMetrics().density));
		iconParams = new LinearLayout.LayoutParams(
				screenWidth / 12,
				screenWidth / 12);
		adsContainer=(LinearLayout)findViewById(R.id.adsContainer);	

		adsHelper=new EffectFileRenderer();

		prefs = getSharedPreferences(prefsFileName, MODE_PRIVATE);
		prefsEditor =prefs.edit();

		// The stored flag defaults to true, so a missing key counts as the first time; false is
		// stored once the first paid-effect notice was handled.
		if(!prefs.getBoolean("FIRST_TIME_CLICKED",true)){

			firstTimeFlag = false;
		}
		else {
			firstTimeFlag = true;
		}

		// Buttons are built in code with fixed ids and tags; the tags are what onTouch matches on,
		// and the margins derive from the sizes above.
		revertButton = new ImageView(this);
		revertButton.setPadding(9, 9, 9, 9);
		revertButton.setTag(revertTag);
		revertButton.setColorFilter(iconTint);
		revertButton.setImageResource(R.drawable.revert);
		revertButton.setId(51553);
		revertParams = new LayoutParams(buttonSize, buttonSize);
		revertParams.leftMargin=horizontalMargin/14;
		revertParams.rightMargin=horizontalMargin;
		revertParams.topMargin=topMargin;
		revertButton.setOnClickListener(new RevertClickListener(this));
		revertButton.setLayoutParams(revertParams);

		blurButton = new ImageView(this);
		blurButton.setPadding(9, 9, 9, 9);
		blurButton.setTag(blurTag);
		blurButton.setColorFilter(iconTint);
		blurButton.setImageResource(R.drawable.blur_mode);
		blurButton.setId(51552);
		blurParams = new LayoutParams(buttonSize, buttonSize);
		blurParams.leftMargin=(int)(horizontalMargin*4/3.0);
		blurParams.rightMargin=horizontalMargin;
		blurParams.topMargin=topMargin;
		blurButton.setOnClickListener(new BlurModeToggleListener(this));
		blurButton.setLayoutParams(blurParams);
		

		magnifyButton = new ImageView(this);
		magnifyButton.setPadding(9, 9, 9, 9);
		magnifyButton.setColorFilter(iconTint);
		magnifyButton.setImageResource(R.drawable.magnify);
		magnifyButton.setTag(magnifyTag);
		magnifyButton.setId(51551);
		magnifyParams = new LayoutParams(buttonSize,buttonSize);
		magnifyParams.leftMargin=horizontalMargin;
		magnifyParams.rightMargin=horizontalMargin;
		magnifyParams.topMargin=topMargin;
		magnifyButton.setLayoutParams(magnifyParams);

		magnifyButton.setOnTouchListener(this);

		applyButton = new ImageView(this);
		applyButton.setPadding(9, 9, 9, 9);
		applyButton.setColorFilter(iconTint);
		applyButton.setImageResource(R.drawable.apply);
		applyButton.setTag(applyTag);
		applyButton.setId(51555);
		applyParams = new LayoutParams(buttonSize,buttonSize);
		applyParams.leftMargin=(int)(horizontalMargin*4/3.0);
		applyParams.rightMargin=horizontalMargin;
		applyParams.topMargin=topMargin;
		applyButton.setLayoutParams(applyParams);

		saveButton = new ImageView(this);
		saveButton.setPadding(8, 8, 8, 8);
		saveButton.setId(51549);
		saveButton.setTag(saveTag);
		saveButton.setColorFilter(iconTint);
		saveParams = new LayoutParams(buttonSize, buttonSize);
		shapeParams=new LayoutParams(buttonSize, buttonSize);
		shapeParams.leftMargin=(int)(horizontalMargin*4/3.0);
		shapeParams.rightMargin=horizontalMargin;
		shapeParams.topMargin=topMargin;
		saveParams.leftMargin=(int)(horizontalMargin*1.5);
		saveParams.rightMargin=horizontalMargin/2;
		saveParams.topMargin=topMargin;
		saveButton.setLayoutParams(saveParams);
		saveButton.setImageResource(R.drawable.save);
		// Save and apply route their touches to onTouch, while revert and blur use their own click
		// listener classes.
		saveButton.setOnTouchListener(this);
		applyButton.setOnTouchListener(DCMainActivity.this);

		// Insertion order sets the left to right order: revert, blur, apply, save.
		topImagesContainer.addView(revertButton);
		topImagesContainer.addView(blurButton);
		topImagesContainer.addView(applyButton);
		topImagesContainer.addView(saveButton);

		getFragmentManager().beginTransaction()
				.replace(R.id.level1Fragment, new ShapeMenuFragment(),"Level1Fragment")
				.commit();
		// The tutorial opens on the first launch only; the flag is written with commit, which
		// stores it synchronously before the tutorial starts.
		if(prefs.getBoolean("showTutonLaunch", true)){
prefsEditor.putBoolean("showTutonLaunch", false).commit();
Intent intent = new Intent(getApplicationContext(), DCTutorialActivity.class);
overridePendingTransition(android.R.anim.fade_in,
		android.R.anim.fade_out);
startActivity(intent);

		}
		// Runs last because the renderer needs the GL view from the layout that was set above.
		loadInputImage();

	}
	
	@Override
	protected void onDestroy() {
		// Releases the overlay and recycles the preview bitmaps before dropping references; any
		// exception is swallowed so super.onDestroy still runs.
		try{
		if (shapeOverlay != null) {
			shapeOverlay.release();
		}
		if (previewView != null)
			previewView.recycleBitmaps();

		shapeOverlay = null;
		previewView = null;
		imageViewsContainer.removeAllViews();
			
			
			
			
		}
	
		catch(Exception e){}
		

		super.onDestroy();
	}
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onPostResume(){
		super.onPostResume();
		// Clears the highlight of the last chosen category, for example after returning from the
		// tutorial screen.
		if(currentCategory!=null && getFragmentManager().findFragmentByTag("Level1Fragment")!=null){
	
			ShapeMenuFragment fragment = (ShapeMenuFragment) getFragmentManager().
					findFragmentByTag("Level1Fragment");
			fragment.clearHighlight(currentCategory);
		
		} 
		
	
	}
	@Override
	    protected void onResume() {
	        super.onResume();
	        // Publishes the current screen size to AppConfig on every resume.
	        displayMetrics = new DisplayMetrics();
			((WindowManager) getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay()
			.getMetrics(displayMetrics);
			AppConfig.screenWidth = displayMetrics.widthPixels;
			AppConfig.screenHeight = displayMetrics.heightPixels;

	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {

       // DOWN tints the pressed button (save and apply only when enabled), and returning true
       // keeps the UP event coming; every path returns true, so this listener consumes all touches
       // on these buttons.
       if (event.getAction() == MotionEvent.ACTION_DOWN) {
		   if(v.getTag().toString().equals(magnifyTag))
		   {
			   magnifyButton.setColorFilter(pressedTint);
		   }
		   else if(v.getTag().toString().equals(saveTag))
		   {
			   if(saveEnabled)
			   saveButton.setColorFilter(pressedTint);
		   }
		   else if(v.getTag().toString().equals(applyTag))
		   {
			   if(applyEnabled) {
				   Log.i("MainActivity", "yes apply can be clicked");
				   applyButton.setColorFilter(pressedTint);
			   }
		   }
			   
			return true;
		} 
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if(v.getTag().toString().equals(magnifyTag))
			{
				magnifyButton.setColorFilter(iconTint);
			}
			else if(v.getTag().toString().equals(saveTag))
			{

				saveButton.setColorFilter(iconTint);
				// Save needs a free effect and saveEnabled; it reloads input_hd.png scaled to the
				// renderer's size and starts EffectStartRunnable one second later.
				if(!isPaidEffect && saveEnabled){

					isSaving = true;
					Bitmap bitmap = null;
					try {
						File file=new File(StorageUtils.basePath + "input_hd.png");
						// existence is not checked; a missing file ends in the catch below
						file.exists();
						bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(StorageUtils.basePath + "input_hd.png"), filterRenderer.c().getWidth(), filterRenderer.c().getHeight(), false);

					}catch (Exception e){

						e.printStackTrace();
					}
					if(bitmap!=null)
					filterRenderer.a(bitmap);

					final Handler handler=new Handler();
					handler.postDelayed(new EffectStartRunnable(DCMainActivity.this,handler), 1000);
				
				}
			
			
			}
			else if(v.getTag().toString().equals(applyTag))
			{

				
				applyButton.setColorFilter(iconTint);
				
				// Apply closes whichever panel is open and clears the menu highlight, then starts
				// ApplyEffectTask with pendingApplyTag and the apply tag; an exception while
				// closing panels is logged and the task still starts.
				if(!isPaidEffect && applyEnabled){
			Log.i("MainActivity","do in bg, apply --1");
			try {


				if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
					if (seekFragmentContainer != null)
						seekFragmentContainer.removeAllViews();
				} else if (getFragmentManager().findFragmentByTag("FilterFragment") != null) {
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("FilterFragment")).commit();
					if (seekFragmentContainer != null)
						seekFragmentContainer.removeAllViews();
					;
				}


				if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
					ShapeMenuFragment fragment = (ShapeMenuFragment) getFragmentManager().
							findFragmentByTag("Level1Fragment");
					fragment.clearHighlight(currentCategory);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
new ApplyEffectTask(DCMainActivity.this,pendingApplyTag,applyTag).execute();
				}
				
				}
			}
		
		return true;
	}
	
	

}
