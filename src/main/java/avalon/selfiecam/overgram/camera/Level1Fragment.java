/*
 * Builds a row of five toolbar items (shapes, stroke, a capture button, blur and colour overlay)
 * and reports which one the user picks. onAttach casts the host activity to OnLevel1ClickListener,
 * onCreateView inflates rootView, and onActivityCreated reads the screen size from the
 * DCCameraActivity host and sizes every icon from it. A pick clears icon colour filters and passes
 * the item's TAG string to the listener. clearIconFilter lets the host clear a single item's
 * filter by tag. onClick, clearIconFilter and touch release all leave items tagged effects or
 * strokeWidth untouched.
 */
package avalon.selfiecam.overgram.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.editor.activity.ShapeItemView;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class Level1Fragment extends Fragment implements OnClickListener, OnTouchListener {

	/**
	 * iconParams give an icon an iconSize square with margin on both sides; wideIconParams are the
	 * same size with 1.6 times that margin and are used only by the capture item.
	 */
	LinearLayout.LayoutParams iconParams, wideIconParams;
	LinearLayout toolbarLayout;
	/**
	 * itemIndex drives the build loop in onActivityCreated and is not reset there, so the five
	 * items are built once per fragment instance.
	 */
	int screenWidth, screenHeight, margin, iconSize, smallPadding, itemIndex = 0;
	LinearLayout container;
	/**
	 * Toolbar items in build order; each holds its own icon ImageView and, except capture, a
	 * label, and each is matched by getTAG().
	 */
	LinkedList<ShapeItemView> items;

	ImageView iconView;
	TextView labelView;
	/**
	 * Host activity, cast in onAttach; it receives the TAG of the picked item.
	 */
	OnLevel1ClickListener listener;
	
	String shapesTag = "shapes";
	String strokeColorTag = "strokeColor";
	String strokeWidthTag = "strokeWidth";
	String blurTag = "blur";
	String effectsTag = "effects";
	String colorOverlayTag = "colorOverlay";
	String glowTag = "glow";
	String captureTag = "capture";
	
	/**
	 * Press position and latest position, used by onTouch to tell a tap from a drag.
	 */
	float downX, downY, moveX, moveY;

	View rootView;

	/**
	 * highlightColor is opaque white and tints labels and pressed icons; selectedColor is replaced
	 * from R.color.SelectedColor in onCreateView.
	 */
	int highlightColor = Color.argb(0xff, 0xff, 0xff, 0xff), selectedColor = Color
			.parseColor("#e91e63");

	/**
	 * Clears the colour filter of the first item whose TAG equals tag, then stops searching;
	 * nothing is cleared before the items exist or when tag is effects or strokeWidth. For
	 * example, clearIconFilter("blur") clears only the blur icon.
	 */
	public void clearIconFilter(String tag) {
		if (this.getActivity() != null) {
			if (items != null) {
				Log.i("Level1", "ImageIconCoontainer!null  " + tag);
				for(int i=0;i<items.size();i++) {
					if(items.get(i).getTAG().equals(tag)) {
						 if(!tag.equals(effectsTag)&&!tag.equals(strokeWidthTag)){
							 items.get(i).getIconImage().setColorFilter(null);
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		try {
			if (activity != null) {
				 // The host must be a DCCameraActivity; any other activity makes this cast throw,
				 // the catch below prints it, and the toolbar stays empty.
				 screenWidth = ((DCCameraActivity) (getActivity())).screenWidth;
				 screenHeight = ((DCCameraActivity) (getActivity())).screenHeight;
			 // Margins scale with width: on a 1080 px screen margin is (int) 48.6 = 48 and
			 // iconSize is 108.
			 margin = (int) (0.045 * screenWidth); 
				// icon size is a tenth of the screen width
				iconSize = (screenWidth / 10);
				// Half of 10 dp in pixels; at density 3.0 this is 15.
				smallPadding = (int) (10 * getResources().getDisplayMetrics().density / 2.0);
				Typeface tf = Typeface.createFromAsset(getActivity()
						.getAssets(), "fonts/Roboto-Regular.ttf");
				// rootView must already be set by onCreateView, which the framework runs before
				// this method.
				container = (LinearLayout) rootView
						.findViewById(R.id.level1Fragment_container);
				
				toolbarLayout = ((DCCameraActivity) (getActivity())).level1Container;
				items = new LinkedList<ShapeItemView>();
				
				
				 iconParams = new LinearLayout.LayoutParams(
						iconSize, iconSize);
				iconParams.setMargins(margin, 0,
						margin, 0);
				wideIconParams = new LinearLayout.LayoutParams(
						iconSize, iconSize);
				// 1.6 times the normal margin: for 1080 px, 0.045 * 1080 * 1.6 = 77.76, truncated
				// to 77.
				wideIconParams.setMargins((int)(0.045*screenWidth*1.6), 0,
						(int)(0.045*screenWidth*1.6), 0);
				// The switch position decides each item's icon, tag and label, so the row order is
				// shapes, stroke, capture, blur, colour overlay.
				while(itemIndex<5){
					items.add(new ShapeItemView(getActivity()));
					iconView = new ImageView(getActivity());
					labelView = new TextView(getActivity());
					// Labels use 80% of 12 dp, which is 9.6 dp.
					labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							12.0f * 0.80f);
					labelView.setTypeface(tf);
					labelView.setGravity(Gravity.CENTER);
					labelView.setTextColor(highlightColor);
					switch (itemIndex) {
					
					case 0:
						items.get(itemIndex).setBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.shapes_camera));
						items.get(itemIndex).setTAG(shapesTag);
						// setTAG feeds getTAG() for listener calls, while setTag sets the View tag
						// that onTouch reads; both must carry the same string.
						items.get(itemIndex).setTag(shapesTag);
						items.get(itemIndex).setText(getString(R.string.shapes));
						items.get(itemIndex).setIconName(labelView);
						items.get(itemIndex).setIconImage(iconView);
						iconView.setLayoutParams(iconParams);
						items.get(itemIndex).addView(iconView);
						items.get(itemIndex).addView(labelView);
						break;
						
					case 1:
						items.get(itemIndex).setBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.stroke_camera));
						items.get(itemIndex).setTAG(strokeWidthTag);
						items.get(itemIndex).setTag(strokeWidthTag);
						items.get(itemIndex).setText(getString(R.string.stroke));
						items.get(itemIndex).setIconName(labelView);
						items.get(itemIndex).setIconImage(iconView);
						iconView.setLayoutParams(iconParams);
						items.get(itemIndex).addView(iconView);
						items.get(itemIndex).addView(labelView);
						break;
						
					case 2:
						items.get(itemIndex).setBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.seek_thumb_khaali));
						// The capture item has no label and uses the wider margins, which sets it
						// apart in the middle of the row.
						items.get(itemIndex).setTAG(captureTag);
						items.get(itemIndex).setTag(captureTag);
						items.get(itemIndex).setIconImage(iconView);
						iconView.setLayoutParams(wideIconParams);
						items.get(itemIndex).addView(iconView);
						break;
						
					case 3:
						items.get(itemIndex).setBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.blur_camera));
						items.get(itemIndex).setTAG(blurTag);
						items.get(itemIndex).setTag(blurTag);
						items.get(itemIndex).setText(getString(R.string.blurType));
						items.get(itemIndex).setIconName(labelView);
						items.get(itemIndex).setIconImage(iconView);
						iconView.setLayoutParams(iconParams);
						items.get(itemIndex).addView(iconView);
						items.get(itemIndex).addView(labelView);
						break;
						
					case 4:
						items.get(itemIndex).setBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.coloroverlay_camera));
						items.get(itemIndex).setTAG(colorOverlayTag);
						items.get(itemIndex).setTag(colorOverlayTag);
						items.get(itemIndex).setText(getString(R.string.colorOverlay));
						items.get(itemIndex).setIconName(labelView);
						items.get(itemIndex).setIconImage(iconView);
						iconView.setLayoutParams(iconParams);
						items.get(itemIndex).addView(iconView);
						items.get(itemIndex).addView(labelView);
						break;
					}
					
					items.get(itemIndex).setOnClickListener(this);
					
					container.addView(items.get(itemIndex));
					itemIndex++;
				}
			}
		} catch (Exception e) {
			// A failure here ends the loop, so items after the failing one are never added.
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast with a descriptive ClassCastException if the host does not implement the
			// callback.
			this.listener = (OnLevel1ClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnLevel1ClickedCamera");
		}
	}

	@Override
	public void onClick(View v) {
		if (this.getActivity() != null) {
			
			// Resets the tint of every item except effects and strokeWidth before reporting, so no
			// pressed highlight lingers.
			for(int i=0;i<items.size();i++) {
				 if(!items.get(i).getTAG().equals(effectsTag)&&!items.get(i).getTAG().equals(strokeWidthTag))
					 items.get(i).getIconImage().setColorFilter(null);
			}
			// v is cast to ShapeItemView because only the toolbar items register this listener.
			listener.onItemTagSelected(((ShapeItemView) v).getTAG());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		selectedColor = getResources().getColor(R.color.SelectedColor);
		// Inflated with no parent; onActivityCreated later looks up the container inside it.
		rootView = inflater.inflate(R.layout.level1, null);
		return rootView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A press tints the icon with highlightColor as feedback.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			((ShapeItemView) view).getIconImage().setColorFilter(highlightColor);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveX = event.getX();
			moveY = event.getY();
			// Moving farther than iconSize on either axis counts as a drag and drops the
			// highlight; with iconSize 108, a 120 px move cancels it.
			if (Math.abs(moveX - downX) > iconSize
					|| Math.abs(moveY - downY) > iconSize) {
				((ShapeItemView) view).getIconImage().setColorFilter(null);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			moveX = event.getX();
			moveY = event.getY();
			// A release clears the tint either way, but only a release within iconSize of the
			// press reports a selection.
			if (Math.abs(moveX - downX) > iconSize
					|| Math.abs(moveY - downY) > iconSize) {
				if(!view.getTag().toString().equals(effectsTag)&&!view.getTag().toString().equals(strokeWidthTag))
				((ShapeItemView) view).getIconImage().setColorFilter(null);
			} else {
				if(!view.getTag().toString().equals(effectsTag)&&!view.getTag().toString().equals(strokeWidthTag))
				((ShapeItemView) view).getIconImage().setColorFilter(null);
				listener.onItemTagSelected(((ShapeItemView) view).getTAG());
			}
		}

		// Consumes every event so that the later actions of the gesture keep arriving here.
		return true;
	}
}
