/*
 * Builds a horizontal strip of seven tool icons inside the host DCMainActivity and reports each
 * tap to the host as a tag string through IconSelectionListener. The lifecycle sets the order of
 * steps. First onAttach takes the host as listener, then onCreateView inflates R.layout.level1 and
 * loads the highlight color, and last onActivityCreated sizes every icon from the host's
 * screenWidth and adds it to the container inside rootView. Taps arrive through onClick, which
 * tints the chosen icon with selectedColor and the others with normalColor, and clearHighlight
 * lets the host undo a highlight by tag. onTouch is a second path that tells taps from drags by
 * distance.
 */
package avalon.selfiecam.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import avalon.selfiecam.dslrselficamera.R;

import java.util.LinkedList;

@SuppressLint("NewApi") public class ShapeMenuFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Each tag is both the icon's View tag and the string passed to onIconSelected, so renaming
	 * one changes what the listener receives.
	 */
	String shapesTag = "shapes";
	String strokeColorTag = "strokeColor";
	String strokeWidthTag = "strokeWidth";
	String blurTag = "blur";
	String effectsTag = "effects";
	String colorOverlayTag = "colorOverlay";
	String glowTag = "glow";
	String tutorialsTag = "tutorials";

	/**
	 * Set in onCreateView; onActivityCreated looks up the icon container inside it.
	 */
	View rootView;
	LinearLayout iconContainer, parentLayout;
	ImageView iconImage;
	TextView iconName;
	/**
	 * Null until onActivityCreated builds the icons; clearHighlight returns early while it is
	 * null.
	 */
	LinkedList<ShapeItemView> icons;
	
	/**
	 * The unselected tint, used for icon images and label text.
	 */
	int normalColor = Color.argb(255, 110, 110, 110);
	/**
	 * onCreateView overwrites this with the SelectedColor resource, so the parsed value only holds
	 * before the view exists.
	 */
	int selectedColor = Color.parseColor("#e91e63");
	/**
	 * All derived from screenWidth in onActivityCreated: a width of 1080 gives gapSize 36,
	 * iconSize 108 and borderSize 10, since 1080 / 99 truncates 10.9.
	 */
	int iconSize;
	int screenWidth, screenHeight;
	int gapSize, borderSize;
	
	// index count
	int index = 0;
	
	// total number of items
	int itemCount = 7;
	/**
	 * Set in onAttach to the host activity, which must implement the interface.
	 */
	IconSelectionListener listener;
	
	/**
	 * One LayoutParams object is shared by all seven icon images, so changing it affects every
	 * icon.
	 */
	LinearLayout.LayoutParams iconLayoutParams;
	
	/**
	 * Where a touch began and where it is now, used by onTouch to separate a tap from a drag.
	 */
	float touchDownX, touchDownY, moveX, moveY;
	
	/**
	 * Resets the matching icon to normalColor. Nothing happens before setup, when icons is null,
	 * or for a null tag.
	 */
	public void clearHighlight(String tag) {
		if (getActivity() == null || icons == null) {
			return;
		}
		// This log line runs before the null-tag check, so a null tag is still logged.
		Log.i("Level1", "ImageIconContainer!null  " + tag);
		
		if (tag == null) {
			return;
		}
		
		for (int i = 0; i < icons.size(); i++) {
			// getTAG is the custom tag set in onActivityCreated, and every icon whose tag matches
			// is reset, not just the first.
			if (icons.get(i).getTAG().equals(tag)) {
				icons.get(i).getIconImage().setColorFilter(normalColor);
			}
		}						
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		try {
			if (activity != null) {
				// The cast ties this fragment to DCMainActivity: another host throws
				// ClassCastException, the catch below swallows it, and no icons are built.
				screenWidth = ((DCMainActivity) getActivity()).screenWidth;
				screenHeight = ((DCMainActivity) getActivity()).screenHeight;
				gapSize = screenWidth / 30;
				iconSize = screenWidth / 10;
				borderSize = screenWidth / 99;
				// Loading the font from assets can throw, and that exception is also caught below,
				// skipping the whole build.
				Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
				// rootView is set by onCreateView, which the framework calls before
				// onActivityCreated.
				iconContainer = (LinearLayout) rootView.findViewById(R.id.level1Fragment_container);
				parentLayout = ((DCMainActivity) getActivity()).level1Container;
				iconContainer.setBackgroundResource(R.drawable.linear_bg);
				icons = new LinkedList<ShapeItemView>();
				iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
				// Each side margin is 0.45 / 11 of the screen width; at 1080 that is 486 / 11 =
				// 44.18, so 44 px.
				iconLayoutParams.setMargins((int)(screenWidth * 0.45 / 11), 0, (int)(screenWidth * 0.45 / 11), 0);

				// the index is not reset, so the icons are only added once
				for (; index < itemCount; index++) {
					icons.add(new ShapeItemView(getActivity()));
					iconImage = new ImageView(getActivity());
					iconImage.setPadding(8, 8, 8, 8);
					// SRC_ATOP paints normalColor over the image's visible pixels only, keeping
					// its transparent areas.
					iconImage.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
					iconName = new TextView(getActivity());
					// The label size is 12 * 0.8, which is 9.6 dip.
					iconName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (12 * 0.8));
					iconName.setTypeface(font);
					iconName.setGravity(Gravity.CENTER);
					iconName.setTextColor(normalColor);
					
					// The cases differ only in drawable, tag and label string, so the index fixes
					// both an icon's place in the strip and the tag it reports.
					switch (index) {
						case 0:
							icons.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shape));
							icons.get(index).setTAG(shapesTag);
							// setTAG feeds getTAG for onClick, onTouch callbacks and
							// clearHighlight, while setTag sets the View tag that onTouch compares
							// against.
							icons.get(index).setTag(shapesTag);
							
							icons.get(index).setText(getString(R.string.shapes));
							icons.get(index).setIconName(iconName);
							icons.get(index).setIconImage(iconImage);
							iconImage.setLayoutParams(iconLayoutParams);
							
							// The image is added before the label, so it is the first child of the
							// item.
							icons.get(index).addView(iconImage);
							icons.get(index).addView(iconName);
							break;
						case 1:
							icons.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.strokewidth));
							icons.get(index).setTAG(strokeWidthTag);
							icons.get(index).setTag(strokeWidthTag);
							
							icons.get(index).setText(getString(R.string.stroke));
							icons.get(index).setIconName(iconName);
							icons.get(index).setIconImage(iconImage);
							iconImage.setLayoutParams(iconLayoutParams);
							
							icons.get(index).addView(iconImage);
							icons.get(index).addView(iconName);
							break;
						case 2:
							icons.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blur));
							icons.get(index).setTAG(blurTag);
							icons.get(index).setTag(blurTag);
							
							icons.get(index).setText(getString(R.string.blurType));
							icons.get(index).setIconName(iconName);
							icons.get(index).setIconImage(iconImage);
							iconImage.setLayoutParams(iconLayoutParams);
							
							icons.get(index).addView(iconImage);
							icons.get(index).addView(iconName);
							break;
						case 3:
							icons.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.effects));
							icons.get(index).setTAG(effectsTag);
							icons.get(index).setTag(effectsTag);
							
							icons.get(index).setText(getString(R.string.effectsTag));
							icons.get(index).setIconName(iconName);
							icons.get(index).setIconImage(iconImage);
							iconImage.setLayoutParams(iconLayoutParams);
							
							icons.get(index).addView(iconImage);
							icons.get(index).addView(iconName);
							break;
						case 4:
							icons.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.coloroverlay));
							icons.get(index).setTAG(colorOverlayTag);
							icons.get(index).setTag(colorOverlayTag);
							
							icons.get(index).setText(getString(R.string.colorOverlay));
							icons.get(index).setIconName(iconName);
							icons.get(index).setIconImage(iconImage);
							iconImage.setLayoutParams(iconLayoutParams);
							
							icons.get(index).addView(iconImage);
							icons.get(index).addView(iconName);
							break;
						case 5:
							icons.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.glow));
							icons.get(index).setTAG(glowTag);
							icons.get(index).setTag(glowTag);
							
							icons.get(index).setText(getString(R.string.glow));
							icons.get(index).setIconName(iconName);
							icons.get(index).setIconImage(iconImage);
							iconImage.setLayoutParams(iconLayoutParams);
							
							icons.get(index).addView(iconImage);
							icons.get(index).addView(iconName);
							break;
						case 6:
							icons.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tutorial_icon));
							icons.get(index).setTAG(tutorialsTag);
							icons.get(index).setTag(tutorialsTag);
							
							icons.get(index).setText(getString(R.string.tutorial));
							icons.get(index).setIconName(iconName);
							icons.get(index).setIconImage(iconImage);
							iconImage.setLayoutParams(iconLayoutParams);
							
							icons.get(index).addView(iconImage);
							icons.get(index).addView(iconName);
							break;
						default:
							break;
					}
	
					// The icons are wired for clicks, so taps reach onClick here and not onTouch.
					icons.get(index).setOnClickListener(this);
					// Icons are appended in index order, so shapes comes first and tutorials last.
					iconContainer.addView(icons.get(index));
				}
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement IconSelectionListener fails here, at attach time,
			// with a new ClassCastException.
			listener = (IconSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnLevel1Clicked");
		}
	}
	
	@Override
	public void onClick(View view) {
		// Without an attached activity the click is ignored.
		if (getActivity() == null) {
			return;
		}
		// Every icon is reset first, so only the clicked one ends up highlighted.
		for (int i = 0; i < icons.size(); i++) {
			icons.get(i).getIconImage().setColorFilter(normalColor);
		}
		((ShapeItemView) view).getIconImage().setColorFilter(selectedColor);									
		// The custom TAG, not the View tag, is what the host receives.
		listener.onIconSelected(((ShapeItemView) view).getTAG());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent the inflated root gets no layout params from container.
		rootView = inflater.inflate(R.layout.level1, null);
		// The resource value replaces the parsed default, so icons highlight in the app's
		// SelectedColor.
		selectedColor = getResources().getColor(R.color.SelectedColor);
		return rootView;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A press records its origin and resets the pressed icon to normalColor.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
			touchDownY = event.getY();
			((ShapeItemView) view).getIconImage().setColorFilter(normalColor);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveX = event.getX();
			moveY = event.getY();
			// Moving more than iconSize along either axis counts as a drag, which clears the
			// filter; with iconSize 108, a 120 px sideways move crosses it.
			if (Math.abs(moveX - touchDownX) > iconSize || Math.abs(moveY - touchDownY) > iconSize) {
				((ShapeItemView) view).getIconImage().setColorFilter(null);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			moveX = event.getX();
			moveY = event.getY();
			// A release past the same threshold is a drag and sends no callback.
			if (Math.abs(moveX - touchDownX) > iconSize || Math.abs(moveY - touchDownY) > iconSize) {
				// The effects and stroke width icons stay tinted with selectedColor after release,
				// while the others lose their filter entirely instead of returning to normalColor.
				if (view.getTag().toString().equals(effectsTag) || view.getTag().toString().equals(strokeWidthTag)) {
					((ShapeItemView) view).getIconImage().setColorFilter(selectedColor);									
				} else {	
					((ShapeItemView) view).getIconImage().setColorFilter(null);
				}
			} else {
				if (view.getTag().toString().equals(effectsTag) || view.getTag().toString().equals(strokeWidthTag)) {
					((ShapeItemView) view).getIconImage().setColorFilter(selectedColor);									
				} else {	
					((ShapeItemView) view).getIconImage().setColorFilter(null);
				}
				
				// Only a release within iconSize of the press counts as a tap and notifies the
				// host.
				listener.onIconSelected(((ShapeItemView) view).getTAG());
			}
		}
		// Every event is consumed, so this view keeps the whole gesture.
		return true;
	}
}
