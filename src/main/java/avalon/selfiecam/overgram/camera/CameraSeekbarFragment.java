/*
 * Builds a camera effect control panel from state on the host DCCameraActivity and sends the
 * user's choices back through EffectChangeListener. onAttach takes the listener first,
 * onCreateView inflates rootView and sets activeColor, and then onActivityCreated uses the
 * activity's currentTag to fill iconContainer with blur icons, colour swatches or shape tools.
 * onActivityCreated also fills seekbarContainer with labelled NamedSeekBar rows. Each row sits in
 * seekbarList at the index equal to its seekbar id minus 8745, and the progress callbacks rely on
 * that mapping to find the row. Blur icon taps call addSecondSeekbar and removeSecondSeekbar to
 * switch between one and two rows, and report the chosen blur with its two stored values.
 */
package avalon.selfiecam.overgram.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Space;
import android.widget.TextView;

import java.util.LinkedList;

import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.editor.activity.IconItemView;
import avalon.selfiecam.editor.activity.NamedSeekBar;

/**
 * Acts as the click listener for blur and shape icons and the change listener for every seekbar it
 * creates. It also provides touch handling that tints an icon on press and dispatches by the
 * icon's tag on release.
 */
@SuppressLint("NewApi")
public class CameraSeekbarFragment extends Fragment implements OnClickListener,OnTouchListener, OnSeekBarChangeListener{
	/**
	 * Set in onCreateView; onActivityCreated looks up both containers in it, so it must already be
	 * inflated.
	 */
	View rootView;
	
	/**
	 * Taken from the activity's seekCount, but forced to 1 for single-slider blurs and set to 2 by
	 * addSecondSeekbar. Divisors in the spacing math use it, so it must be non-zero wherever
	 * availableHeight/(seekbarCount*2) is evaluated.
	 */
	int seekbarCount;
	LinearLayout seekbarContainer,iconContainer;
	NamedSeekBar seekbar;
	TextView label;
	EffectChangeListener listener;
	/**
	 * Total panel height in pixels, computed once in onActivityCreated. Each mode derives
	 * availableHeight from it.
	 */
	double height;
	int screenWidth;
	BitmapFactory.Options decodeOptions;

	// make a linkedlist of views we want to add dynamically
	LinkedList<IconItemView> seekbarList;
	
	// font typeface to apply to text views
	Typeface typeface;
	
	// params for seekbar, label, and space
	LinearLayout.LayoutParams seekbarParams, labelParams, spaceParams,smallSpacerParams, extraSpacerParams;
	/**
	 * These fields hold only the spacer most recently created; every layout step builds new Space
	 * objects and overwrites them.
	 */
	Space topSpace,middleSpace, bottomSpace;
	
	// paddings for fragment components
	int paddingSmall, paddingLarge, paddingTiny;
	
	
	ImageView iconView;
	LinearLayout.LayoutParams iconParams;
	
	/**
	 * Vertical pixels left for spacing once the icon row and the seekbar thumbs are subtracted. It
	 * sets the icon margins (a quarter each above and below) and the heights of the spacers
	 * between rows.
	 */
	int availableHeight,thumbWidth;
	
	/**
	 * Tint for icons that are not selected and the text colour of seekbar labels.
	 */
	int inactiveColor=Color.argb(255, 110,110, 110);
	/**
	 * onCreateView replaces this with R.color.SelectedColor before any icon is built, so the
	 * parsed value here is only an initial value.
	 */
	int activeColor=Color.parseColor("#e91e63");
	int darkColor = Color.argb(255, 36,41, 45);
	
	String[] colorParts;

	/**
	 * Each entry is "alpha,red,green,blue", split on commas and passed in that order to
	 * Color.argb. The 35 entries become 35 round swatches with ids 136 to 170.
	 */
	public String[] colorTable = new String[] {
                 "255,255,255,255",   "255,159,159,159",   "255,109,109,109",   "255,51,51,51",
                 "255,0,0,0",  
                 "255,247,169,176",   "255,233,76,86",   "255,239,0,24",   "255,174,9,31",
                  "255,94,0,10", 
                 "255,236,212,182",  "255,241,171,91", "255,246,131,30", "255,180,70,27",
                 "255,105,45,12",
                  "255,249,244,182",   "255,248,233,127",   "255,255,255,44",   "255,187,181,31",
                "255,96,97,17",         
                 "255,196,226,171",   "255,118,191,137",   "255,28,152,58",   "255,18,98,38",
                "255,12,64,34",
                 "255,166,199,248",   "255,113,170,208",   "255,49,136,200",   "255,13,68,132",
                 "255,6,31,75",
                 "255,252,153,252",   "255,204,102,204",   "255,204,51,204","255,152,51,152",
                 "255,102,0,102"
         };
	
	
	int defaultCount=11;
	int maxCount=13;
	int counter=0;
	
	String noEffectLabel="no effect",effectId1="1",effectId2="2",effectId3="3",effectId4="4",
			effectId5="5",effectId6="6",effectId7="7",effectId8="8",effectId9="9",effectId10="10",
			effectId19="19",effectId20="20",effectId21="21",effectId22="22",effectId23="23",effectId24="24",
			effectId25="25",effectId26="26",effectId27="27",effectId28="28",effectId29="29",effectId30="30",
			effectId31="31",rotationPlusTag="rotationPlus",rotationMinusTag="rotationMinus";
	
	/**
	 * Drops the second slider row when exactly two rows exist and otherwise does nothing. It
	 * detaches the seekbar and label from the row, then the row itself, and then spacer children
	 * at fixed positions in seekbarContainer. These positions only hold if the container's
	 * children were appended in the order onActivityCreated and addSecondSeekbar use.
	 */
	void removeSecondSeekbar(){
		if(seekbarList.size()==2){
			seekbarList.get(1).removeView(seekbarList.get(1).getSeekbar());
			seekbarList.get(1).removeView(seekbarList.get(1).getIconName());
			// Each removal shifts later children down by one, so the checks below at positions 7
			// and 6 see whatever slid into those slots.
			seekbarContainer.removeView(seekbarContainer.getChildAt(7));
			seekbarContainer.removeView(seekbarList.get(1));
			
			if(seekbarContainer.getChildAt(7)!=null){
				Log.i("Seekbar","abi tk hai space");
				seekbarContainer.removeView(seekbarContainer.getChildAt(7));
			}
			if(seekbarContainer.getChildAt(6)!=null)
			{
				Log.i("Seekbar","6th child abi b hai start mein");
				seekbarContainer.removeViewAt(6);
			}
			
			
			// The list entry is removed only after its views are gone. This keeps index 0 mapped
			// to seekbar id 8745 for onProgressChanged.
			seekbarList.remove(1);
			seekbarContainer.removeView(seekbarContainer.getChildAt(5));
			seekbarContainer.removeView(seekbarContainer.getChildAt(4));
			topSpace = new Space(getActivity());
			// A single spacer of half the available height replaces the removed spacing below the
			// remaining row; for example, availableHeight 178 gives 89 pixels.
			spaceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, availableHeight/(2));
			topSpace.setLayoutParams(spaceParams);
			seekbarContainer.addView(topSpace);
			Log.i("Seekbar","gaussian  "+seekbarContainer.getChildCount());
		}
	}
	
	/**
	 * Sets both the stored value and the visible progress of the first slider, so a later
	 * onStopTrackingTouch reports the new value. It does nothing before onActivityCreated has
	 * built seekbarList.
	 */
	public void setFirstSeekbarValue(int value){
		
		if(seekbarList!=null){
			((NamedSeekBar)seekbarList.get(0).getSeekbar()).setSeekbarValue(value);
			((NamedSeekBar)seekbarList.get(0).getSeekbar()).setProgress(value);
		}
	}
	/**
	 * Appends a second slider row at list index 1 unless two rows already exist, so repeated blur
	 * taps never add a third. The row is built like the rows in onActivityCreated but without the
	 * trailing weight-14 spacer.
	 */
	void addSecondSeekbar(){
		if(seekbarList.size()!=2){
			seekbarList.add(new IconItemView(getActivity()));
			seekbarCount=2;
			
			seekbar = new NamedSeekBar(getActivity());
			seekbar.setMax(100);
			seekbar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
			seekbar.setThumbOffset(1);
			seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
			seekbar.setVisibility(View.VISIBLE);
			
			

			label = new TextView(getActivity());
			label.setTypeface(typeface);
			label.setTextSize (TypedValue.COMPLEX_UNIT_DIP ,13);
			label.setTextColor(inactiveColor);
			label.setLayoutParams(labelParams);
			
			seekbar.setSeekbarName(((DCCameraActivity)getActivity()).seekLabels[1]);
			label.setText(((DCCameraActivity)getActivity()).seekLabels[1]);
			// A stored value of -1000 means none was saved, so the new seekbar keeps its default
			// progress.
			if(((DCCameraActivity)getActivity()).seekBarValues[1]!=-1000){
				seekbar.setProgress(((DCCameraActivity)getActivity()).seekBarValues[1]);
				seekbar.setSeekbarValue(((DCCameraActivity)getActivity()).seekBarValues[1]);
			}
			// The id 8746 gives index 1 back in onProgressChanged and onStopTrackingTouch through
			// id minus 8745.
			seekbar.setId(8745+1);
			seekbarList.get(1).setSeekbar(seekbar);
			seekbarList.get(1).setIconName(label);
			
			seekbar.setOnSeekBarChangeListener(this);
			seekbar.setLayoutParams(seekbarParams);
			middleSpace = new Space(getActivity());
			middleSpace.setLayoutParams(smallSpacerParams);
			seekbarList.get(1).addView(middleSpace);

			seekbarList.get(1).addView(label);
			seekbarList.get(1).addView(seekbar);
			middleSpace = new Space(getActivity());
			middleSpace.setLayoutParams(smallSpacerParams);
			seekbarList.get(1).addView(middleSpace);
			seekbarContainer.addView(seekbarList.get(1));
			// A spacer is appended below the new row only when the container has no seventh child.
			// With seekbarCount now 2, its height is availableHeight/4.
			if(seekbarContainer.getChildAt(6)==null){
				topSpace = new Space(getActivity());
				spaceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, availableHeight/(seekbarCount*2));
				topSpace.setLayoutParams(spaceParams);
				seekbarContainer.addView(topSpace);
			}
		}
	}
	/**
	 * Builds the whole panel. It computes sizes from screenWidth and density, adds the icon row
	 * chosen by currentTag, adds the slider rows, then starts the slide-in animation on
	 * seekbarContainer.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
// Any exception in setup is printed and swallowed, so a failure partway through leaves only the
// views added up to that point.
try{
		if(getActivity()!=null){
			// get screen width
			screenWidth=((DCCameraActivity)getActivity()).screenWidth;
	
			// get layout views
			iconContainer=(LinearLayout)rootView.findViewById(R.id.upperContainerOveramSeekbar);
			seekbarContainer=(LinearLayout)rootView.findViewById(R.id.overamSeekbarContainer);
			seekbarContainer.setBackgroundResource(R.drawable.linear_bg);
			
		
			// set the font for textviews
			typeface = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/Roboto-Regular.ttf");
			
			// calculate paddings
			paddingSmall=screenWidth/48;
			paddingLarge=screenWidth/8;
			paddingTiny=screenWidth/99;
			
			// define layout params for seekbar, label, and space
			seekbarParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,63);
			// Width 0 with weights splits each row's width by weight: spacer 5, label 23, seekbar
			// 63, spacer 5, trailing spacer 14. That is 110 parts in a first-build row.
			labelParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,23);
			smallSpacerParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,5);
			extraSpacerParams= new LinearLayout.LayoutParams(0,0,14);
			
			// init linkedlist of icon items (where each item is one seekbar)
			seekbarList = new LinkedList<IconItemView>();
			
			// init bitmap options
			decodeOptions = new BitmapFactory.Options();
			decodeOptions.inMutable = true;
			
			// The row count comes from the activity, and the blur branch below may lower it to 1.
			seekbarCount=((DCCameraActivity)getActivity()).seekCount;
			
			
			// The first term is a double division and the second is integer division. With
			// screenWidth 1080 and density 3 this gives 196.36 + 33 + 135 = 364.36 pixels.
			height = ((double)screenWidth/11*2)+(screenWidth*3/98)+(45*getResources().getDisplayMetrics().density);
			
			// thumbWidth is the larger of the seek_thumb2 intrinsic width and 13 dp; at density 3
			// the floor is 39 pixels.
			if(getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth()>13*getResources().getDisplayMetrics().density)
				thumbWidth=getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth();
			else
				thumbWidth=(int)(13*getResources().getDisplayMetrics().density);
			
			
			if(((DCCameraActivity)getActivity()).currentTag.equals("blur"))
			{
				// Continuing the example with two rows and a 39-pixel thumb: 364.36 - 108 - 78 =
				// 178.36, truncated to 178.
				availableHeight=(int)(height-(double)screenWidth/10-thumbWidth*seekbarCount);
				for(int i=0;i<4;i++)
				{
					iconView = new ImageView(getActivity());
					iconParams = new LinearLayout.LayoutParams(screenWidth/10,screenWidth/10);
					// The four icons of screenWidth/10 each, plus equal side margins, fill the
					// width. With 1080 pixels that is (1080 - 432) / 8 = 81 per side and 4 × (108
					// + 162) = 1080.
					iconParams.setMargins(((screenWidth-4*screenWidth/10)/8), availableHeight/4, ((screenWidth-4*screenWidth/10)/8), availableHeight/4);
					iconView.setLayoutParams(iconParams);
					iconView.setId(i);
					if(i==0)
					{
						iconView.setTag("GaussianBlur");
						iconView.setImageResource(R.drawable.gaussian);
						// With no current effect only the Gaussian icon starts highlighted. When
						// an effect is set, an icon is tinted only if its tag matches, and other
						// icons keep their own colours.
						if(((DCCameraActivity)getActivity()).currentEffect==null)
							iconView.setColorFilter(activeColor);
						else
						{
							if(((DCCameraActivity)getActivity()).currentEffect.equals("GaussianBlur"))
								iconView.setColorFilter(activeColor);
						}
					}
					else if(i==1){
						iconView.setTag("ZoomBlur");
						iconView.setImageResource(R.drawable.zoom);
						if(((DCCameraActivity)getActivity()).currentEffect==null)
							iconView.setColorFilter(inactiveColor);
						else
						{
							if(((DCCameraActivity)getActivity()).currentEffect.equals("ZoomBlur"))
								iconView.setColorFilter(activeColor);
						}
					}
					else if(i==2){
						iconView.setTag("RadialBlur");
						iconView.setImageResource(R.drawable.radial);
						if(((DCCameraActivity)getActivity()).currentEffect==null)
							iconView.setColorFilter(inactiveColor);
						else
						{
							if(((DCCameraActivity)getActivity()).currentEffect.equals("RadialBlur"))
								iconView.setColorFilter(activeColor);
						}
					}
					else if(i==3){
						iconView.setTag("LinearBlur");
						iconView.setImageResource(R.drawable.linear);
						if(((DCCameraActivity)getActivity()).currentEffect==null)
							iconView.setColorFilter(inactiveColor);
						else
						{
							if(((DCCameraActivity)getActivity()).currentEffect.equals("LinearBlur"))
								iconView.setColorFilter(activeColor);
						}
					}
					iconView.setOnClickListener(this);
					iconContainer.addView(iconView);
				}
			}
			else if(((DCCameraActivity)getActivity()).currentTag.equals("strokeWidth")||((DCCameraActivity)getActivity()).currentTag.equals("glow")||((DCCameraActivity)getActivity()).currentTag.equals("colorOverlay") ){
				// Swatches are screenWidth/9 square, so this mode subtracts a ninth of the width
				// instead of a tenth.
				availableHeight=(int)(height-(double)screenWidth/9-thumbWidth*seekbarCount);
				for(int i=0;i<colorTable.length;i++)
				{
					iconView = new ImageView(getActivity());
					
					iconParams = new LinearLayout.LayoutParams(screenWidth/9,screenWidth/9);
					// Every entry must split into four integer parts, or parseInt or the index
					// access throws and the outer catch ends setup.
					colorParts=colorTable[i].split(",");
					// Ids are offset by 136 so swatch ids start after the small ids 0 to 3 that
					// the blur and shape icons use.
					iconView.setId(i+136);
					// mutate gives each swatch its own drawable state, so setColor on one swatch
					// does not recolour the others that load the same round_image resource.
					GradientDrawable gd = (GradientDrawable)getResources().getDrawable(R.drawable.round_image).mutate();
					gd.setColor(Color.argb(Integer.parseInt(colorParts[0]), 
							Integer.parseInt(colorParts[1]), 
							Integer.parseInt(colorParts[2]), 
							Integer.parseInt(colorParts[3])));
					iconView.setBackgroundDrawable(gd);
					// Each swatch takes its width plus 2 × screenWidth/108. At 1080 pixels that is
					// 120 + 20 = 140 per swatch, or 4900 for all 35.
					iconParams.setMargins(screenWidth/108, availableHeight/4, screenWidth/108, availableHeight/4);
					iconView.setOnTouchListener(new PanelTouchListener(this));
					iconView.setLayoutParams(iconParams);
					iconContainer.addView(iconView);
				}
			}
			else if(((DCCameraActivity)getActivity()).currentTag.equals("shapes")){
				// This mode always subtracts two thumb heights, whatever seekCount is. Any other
				// tag reaches the final else, which uses half the height minus the thumbs and adds
				// no icons.
				availableHeight=(int)(height-(double)screenWidth/10-thumbWidth*2);
				for(int i=0;i<3;i++)
				{
					iconView = new ImageView(getActivity());
					iconView.setColorFilter(inactiveColor);
					
					iconParams = new LinearLayout.LayoutParams(screenWidth/10,screenWidth/10);
					// Three icons with equal side margins fill the width: (1080 - 324) / 6 = 126
					// per side and 3 × (108 + 252) = 1080.
					iconParams.setMargins(((screenWidth-3*screenWidth/10)/6), availableHeight/4, ((screenWidth-3*screenWidth/10)/6), availableHeight/4);
					
					iconView.setLayoutParams(iconParams);
					iconView.setId(i);
					if(i==0)
					{
						iconView.setTag("shapeFragment");
						iconView.setImageResource(R.drawable.shape);
					}
					else if(i==1)
					{
						iconView.setTag(rotationPlusTag);
						iconView.setImageResource(R.drawable.rotate_plus);
					}
					else if(i==2)
					{
						iconView.setTag(rotationMinusTag);
						iconView.setImageResource(R.drawable.rotate_minus);
					}
					iconView.setOnClickListener(this);
					iconContainer.addView(iconView);
				}
			}
			else
				availableHeight=(int)(height/2-thumbWidth*seekbarCount);
			
			
			
			
			// With a count of zero no slider rows are built, and only the icon row and the
			// animation remain.
			if(seekbarCount!=0)
			{
				if(((DCCameraActivity)getActivity()).currentTag.equals("blur"))
				{
					// Gaussian and Median blur, and the first blur open or no current effect, show
					// a single slider. availableHeight was computed with the original count.
					if(((DCCameraActivity)getActivity()).firstBlurOpen || ((DCCameraActivity)getActivity()).currentEffect==null ||
							((DCCameraActivity)getActivity()).currentEffect.equalsIgnoreCase("GaussianBlur") || ((DCCameraActivity)getActivity()).currentEffect.equalsIgnoreCase("MedianBlur"))
					{
						Log.i("CameraSeekbarFragment","CameraSeekbarFragment aa gaya anda gaandu");
						seekbarCount=1;
					}
				}
				for (int i = 0; i < seekbarCount; i++) 
				{
					
					Log.i("SeekbarFragmentCamera", "num of seeks "+seekbarCount);
					topSpace = new Space(getActivity());
					// The condition is tested for every tag, not only blur. When it holds, the
					// spacer above each row is availableHeight/4; otherwise it is
					// availableHeight/(seekbarCount*2), for example 178/4 = 44.
					if(!(((DCCameraActivity)getActivity()).firstBlurOpen || ((DCCameraActivity)getActivity()).currentEffect==null ||
							((DCCameraActivity)getActivity()).currentEffect.equalsIgnoreCase("GaussianBlur") || ((DCCameraActivity)getActivity()).currentEffect.equalsIgnoreCase("MedianBlur")))
						spaceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, availableHeight/(seekbarCount*2));
					else
						spaceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, availableHeight/(4));
					topSpace.setLayoutParams(spaceParams);
					seekbarContainer.addView(topSpace);
					
					// create new seekbar and apply necessary attributes
					seekbar = new NamedSeekBar(getActivity());
					seekbar.setMax(100);
					seekbar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
					seekbar.setThumbOffset(1);
					seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
					seekbar.setVisibility(View.VISIBLE);
					
					
	
					label = new TextView(getActivity());
					label.setTypeface(typeface);
					label.setTextSize (TypedValue.COMPLEX_UNIT_DIP ,13);
					label.setTextColor(inactiveColor);
					label.setLayoutParams(labelParams);
					
					seekbarList.add(new IconItemView(getActivity()));
					
					seekbar.setSeekbarName(((DCCameraActivity)getActivity()).seekLabels[i]);
					label.setText(((DCCameraActivity)getActivity()).seekLabels[i]);
					// Only the first two rows read stored values; any later row keeps its default
					// progress.
					if(i<2)
					{
						// A stored value other than -1000 is restored, and in blur mode the row is
						// told the current effect. Otherwise the activity's default seekValues
						// entry is used and the row defaults to GaussianBlur.
						if(((DCCameraActivity)getActivity()).seekBarValues[i]!=-1000)
						{
							seekbar.setProgress(((DCCameraActivity)getActivity()).seekBarValues[i]);
							seekbar.setSeekbarValue(((DCCameraActivity)getActivity()).seekBarValues[i]);
							if(((DCCameraActivity)getActivity()).currentTag.equals("blur"))
								seekbarList.get(i).setIconClickedDefault(((DCCameraActivity)getActivity()).currentEffect);
						}
						else
						{
							seekbar.setProgress(((DCCameraActivity)getActivity()).seekValues[i]);
							seekbar.setSeekbarValue(((DCCameraActivity)getActivity()).seekValues[i]);
							seekbarList.get(i).setIconClickedDefault("GaussianBlur");
						}
							
					}
					// The id encodes the list index. Row i must be added to seekbarList before
					// this id is used, because the callbacks index the list with id minus 8745.
					seekbar.setId(8745+i);
					seekbarList.get(i).setSeekbar(seekbar);
					seekbarList.get(i).setIconName(label);
					
					
					
					seekbar.setOnSeekBarChangeListener(this);
					seekbar.setLayoutParams(seekbarParams);
					middleSpace = new Space(getActivity());
					middleSpace.setLayoutParams(smallSpacerParams);
					seekbarList.get(i).addView(middleSpace);
					seekbarList.get(i).addView(label);
					seekbarList.get(i).addView(seekbar);
					middleSpace = new Space(getActivity());
					middleSpace.setLayoutParams(smallSpacerParams);
					seekbarList.get(i).addView(middleSpace);
					Log.i("SeekbarFragment","upar");
					bottomSpace = new Space(getActivity());
					bottomSpace.setLayoutParams(extraSpacerParams);
					
					seekbarList.get(i).addView(bottomSpace);
					seekbarContainer.addView(seekbarList.get(i));
					Log.i("SeekbarFragment","neechey");
					topSpace = new Space(getActivity());
					// This spacer follows every row, so rows are separated by two spacers. The
					// last row is followed by one spacer of availableHeight/(seekbarCount*2).
					spaceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, availableHeight/(seekbarCount*2));
					topSpace.setLayoutParams(spaceParams);
					seekbarContainer.addView(topSpace);
					
				}
				
			}
	
	
	
	
			// play slide in animation for seekbar container
			Animation slidein = AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_in);
			// The duration set here replaces whatever the slide_in resource declares.
			slidein.setDuration(100);
			slidein.setAnimationListener(new BlurAnimationListener(this));
			if(seekbarContainer!=null)
				seekbarContainer.startAnimation(slidein);
	
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * The host activity must implement EffectChangeListener. Otherwise a ClassCastException with a
	 * descriptive message stops the attach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener=(EffectChangeListener)activity;
		}
		catch (ClassCastException cce) {
			throw new ClassCastException(
					activity.toString()
					+ " must implement onSeekBarChangedListenerCamera");
		}
	}

	@Override
	public void onClick(View v) {
		// Behaviour depends on the activity's currentTag at tap time; in any tag other than blur
		// or shapes a tap does nothing.
		if(((DCCameraActivity)getActivity()).currentTag.equals("blur"))
		{
			// Blur icon taps are handled only while seekPanelReady is set on the activity.
			if(((DCCameraActivity)getActivity()).seekPanelReady)
			{
			// Every icon's tint is cleared before the tapped icon is highlighted, so exactly one
			// blur icon shows as selected.
			for(int i=0;i<iconContainer.getChildCount();i++)
				((ImageView)iconContainer.getChildAt(i)).setColorFilter(null);
			((ImageView)v).setColorFilter(activeColor);
			// Radial, Linear and Zoom blurs need two sliders. Each loads its own two stored values
			// from the activity, ensures the second row exists, and sends the tag with both values
			// to the listener. Radial reads them from shapeValues.
			if(v.getTag().toString().equalsIgnoreCase("RadialBlur"))
			{
				seekbarList.get(0).getSeekbar().setProgress(((DCCameraActivity)getActivity()).shapeValues[0]);
				addSecondSeekbar();
				if(seekbarList.get(1).getSeekbar()!=null)
					seekbarList.get(1).getSeekbar().setProgress(((DCCameraActivity)getActivity()).shapeValues[1]);
				listener.onIntValueChanged(((ImageView)v).getTag().toString(),((DCCameraActivity)getActivity()).shapeValues[0],((DCCameraActivity)getActivity()).shapeValues[1]);
			}
			else if(v.getTag().toString().equalsIgnoreCase("LinearBlur"))
			{
				seekbarList.get(0).getSeekbar().setProgress(((DCCameraActivity)getActivity()).linearValues[0]);
				addSecondSeekbar();
				if(seekbarList.get(1).getSeekbar()!=null)
					seekbarList.get(1).getSeekbar().setProgress(((DCCameraActivity)getActivity()).linearValues[1]);
				listener.onIntValueChanged(((ImageView)v).getTag().toString(),((DCCameraActivity)getActivity()).linearValues[0],((DCCameraActivity)getActivity()).linearValues[1]);
			}
			else if(v.getTag().toString().equalsIgnoreCase("ZoomBlur"))
			{
				seekbarList.get(0).getSeekbar().setProgress(((DCCameraActivity)getActivity()).zoomValues[0]);
				addSecondSeekbar();
				if(seekbarList.get(1).getSeekbar()!=null)
					seekbarList.get(1).getSeekbar().setProgress(((DCCameraActivity)getActivity()).zoomValues[1]);
				listener.onIntValueChanged(((ImageView)v).getTag().toString(),((DCCameraActivity)getActivity()).zoomValues[0],((DCCameraActivity)getActivity()).zoomValues[1]);
			}
			else if(v.getTag().toString().equalsIgnoreCase("MedianBlur"))
			{
				seekbarList.get(0).getSeekbar().setProgress(((DCCameraActivity)getActivity()).medianValues[0]);
				
				removeSecondSeekbar();
				listener.onIntValueChanged(((ImageView)v).getTag().toString(),((DCCameraActivity)getActivity()).medianValues[0],((DCCameraActivity)getActivity()).medianValues[1]);
			}
			else if(v.getTag().toString().equalsIgnoreCase("GaussianBlur"))
			{
				seekbarList.get(0).getSeekbar().setProgress(((DCCameraActivity)getActivity()).gaussianValues[0]);
				
				removeSecondSeekbar();
				listener.onIntValueChanged(((ImageView)v).getTag().toString(),((DCCameraActivity)getActivity()).gaussianValues[0],((DCCameraActivity)getActivity()).gaussianValues[1]);
			}
			}
		}
		else if(((DCCameraActivity)getActivity()).currentTag.equals("shapes"))
		{
			// In shapes mode every icon tap, including the rotate icons, is reported through
			// onShapeToolClicked with the icon's tag.
			listener.onShapeToolClicked(v.getTag().toString());
		}
			
			
		
	}

	/**
	 * Inflates without a parent, so the layout's own root sizes are used. It returns the view that
	 * onActivityCreated searches.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.seekbar_layout,null);
		// Runs before onActivityCreated, so every icon tinted during setup uses this resource
		// colour.
		activeColor=getResources().getColor(R.color.SelectedColor);
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	public void release()
	{
	}

	/**
	 * Only user drags are handled; programmatic setProgress calls in this class do not notify the
	 * listener. For example, a drag on seekbar id 8746 updates row 1's stored value and reports
	 * its name and progress.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(fromUser){
			// Any exception, such as an id whose index is no longer in seekbarList, is caught and
			// the event is dropped.
			try{
				((NamedSeekBar)seekbarList.get(-8745+seekBar.getId()).getSeekbar()).setSeekbarValue(progress);
				listener.onStringValueChanged("onProgressChanged",((NamedSeekBar)seekbarList.get(-8745+seekBar.getId()).getSeekbar()).getSeekbarName(),progress);
			}
			catch (Exception e) {
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * On release, reports the value that onProgressChanged last stored, not the seekbar's raw
	 * progress.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try{
			listener.onStringValueChanged("onStopTrack",((NamedSeekBar)seekbarList.get(-8745+seekBar.getId()).getSeekbar()).getSeekbarName(),((NamedSeekBar)seekbarList.get(-8745+seekBar.getId()).getSeekbar()).getSeekbarValue());
		}
		catch (Exception e) {
		}	
	}
	/**
	 * Press tints the view with activeColor and release sets inactiveColor. Only release
	 * dispatches on the tag, mirroring onClick but without the seekPanelReady check, and it
	 * assumes the view is an ImageView with a tag.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(event.getAction()==MotionEvent.ACTION_DOWN)
			((ImageView)v).setColorFilter(activeColor);
		else if(event.getAction()==MotionEvent.ACTION_UP)
		{
			((ImageView)v).setColorFilter(inactiveColor);
			
			if(v.getTag().toString().equalsIgnoreCase("RadialBlur"))
			{
				seekbarList.get(0).getSeekbar().setProgress(((DCCameraActivity)getActivity()).shapeValues[0]);
				addSecondSeekbar();
				if(seekbarList.get(1).getSeekbar()!=null)
					seekbarList.get(1).getSeekbar().setProgress(((DCCameraActivity)getActivity()).shapeValues[1]);
				listener.onIntValueChanged(((ImageView)v).getTag().toString(),((DCCameraActivity)getActivity()).shapeValues[0],((DCCameraActivity)getActivity()).shapeValues[1]);
			}
			else if(v.getTag().toString().equalsIgnoreCase("LinearBlur"))
			{
				seekbarList.get(0).getSeekbar().setProgress(((DCCameraActivity)getActivity()).linearValues[0]);
				addSecondSeekbar();
				if(seekbarList.get(1).getSeekbar()!=null)
					seekbarList.get(1).getSeekbar().setProgress(((DCCameraActivity)getActivity()).linearValues[1]);
				listener.onIntValueChanged(((ImageView)v).getTag().toString(),((DCCameraActivity)getActivity()).linearValues[0],((DCCameraActivity)getActivity()).linearValues[1]);
			}
			else if(v.getTag().toString().equalsIgnoreCase("ZoomBlur"))
			{
				seekbarList.get(0).getSeekbar().setProgress(((DCCameraActivity)getActivity()).zoomValues[0]);
				addSecondSeekbar();
				if(seekbarList.get(1).getSeekbar()!=null)
					seekbarList.get(1).getSeekbar().setProgress(((DCCameraActivity)getActivity()).zoomValues[1]);
				listener.onIntValueChanged(((ImageView)v).getTag().toString(),((DCCameraActivity)getActivity()).zoomValues[0],((DCCameraActivity)getActivity()).zoomValues[1]);
			}
			else if(v.getTag().toString().equalsIgnoreCase("MedianBlur"))
			{
				seekbarList.get(0).getSeekbar().setProgress(((DCCameraActivity)getActivity()).medianValues[0]);
				// The Median path removes the second row inline rather than through
				// removeSecondSeekbar. After the child at position 5 is removed, position 6 names
				// the view that was at 7.
				if(seekbarList.size()==2){
					Log.i("Seekbar","medianblur  "+seekbarContainer.getChildCount());
					seekbarList.get(1).removeView(seekbarList.get(1).getSeekbar());
					seekbarList.get(1).removeView(seekbarList.get(1).getIconName());
					seekbarContainer.removeView(seekbarList.get(1));
					seekbarList.remove(1);
					// The container is cleared further only when a sixth child exists.
					if(seekbarContainer.getChildAt(5)!=null)
					{
						seekbarContainer.removeView(seekbarContainer.getChildAt(5));
						seekbarContainer.removeView(seekbarContainer.getChildAt(6));
					}
				}
				listener.onIntValueChanged(((ImageView)v).getTag().toString(),((DCCameraActivity)getActivity()).medianValues[0],((DCCameraActivity)getActivity()).medianValues[1]);
			 }
			else if(v.getTag().toString().equalsIgnoreCase("GaussianBlur"))
			{
				seekbarList.get(0).getSeekbar().setProgress(((DCCameraActivity)getActivity()).gaussianValues[0]);
				if(seekbarList.size()==2){
					removeSecondSeekbar();
				}
				listener.onIntValueChanged(((ImageView)v).getTag().toString(),((DCCameraActivity)getActivity()).gaussianValues[0],((DCCameraActivity)getActivity()).gaussianValues[1]);
			 }
		}
		// Returning true consumes every touch event, including moves and cancels that change
		// nothing here.
		return true;
	}
	
	
}
