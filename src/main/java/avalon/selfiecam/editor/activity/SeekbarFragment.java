/*
 * Builds a bottom editing panel whose contents depend on the host's currentCategory: an optional
 * row of icons (five blur types, colour swatches or three shape actions) above one or two labelled
 * seek bars, sized from the host's screen width. onAttach must run first so that callback holds
 * the host as an EffectListener; onActivityCreated then reads the layout inputs and saved values
 * from the host, which it casts to DCMainActivity. Each seek bar row is kept in seekbarRows, and a
 * bar's id minus 8745 is its index there, which is how the progress handlers find the bar's name
 * and value to send back through callback. Picking a blur type in onClick or onTouch adds or
 * removes the second row and then sends that type's two stored values to the host.
 */
package avalon.selfiecam.editor.activity;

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

@SuppressLint("NewApi")
public class SeekbarFragment extends Fragment implements OnClickListener,
		OnTouchListener, OnSeekBarChangeListener {

	int i;
	View rootView;
	LinearLayout seekbarContainer, iconContainer;
	/**
	 * Holds the seek bar built most recently; each new row overwrites it, so later code reaches a
	 * given bar through seekbarRows.
	 */
	NamedSeekBar seekbar;
	TextView label;
	/**
	 * Scratch spacer views that are reused: each one is created, given params and added to a
	 * container before the next is made.
	 */
	Space spacer, sideSpace, endSpace;
	LinearLayout.LayoutParams spacerParams, iconParams;
	/**
	 * Horizontal weights inside one seek bar row: side 5, label 23, bar 63, side 5, end 14, so of
	 * a total of 110 the bar gets 63/110 of the row width.
	 */
	LinearLayout.LayoutParams seekbarWeightParams, labelWeightParams,
			smallWeightParams, largeWeightParams;
	Typeface typeface;
	/**
	 * Sizes in pixels derived from screenWidth; rowSpacing is the vertical room left over and is
	 * split among the spacers around the icons and rows.
	 */
	int screenWidth, rowSpacing, smallMargin, sideMargin, tinyMargin,
			seekbarCount;
	/**
	 * Index i holds the row whose seek bar has id 8745 + i; the handlers and the add and trim
	 * methods expect at most two rows here.
	 */
	LinkedList<IconItemView> seekbarRows;
	EffectListener callback;
	ImageView iconView;
	/**
	 * Each entry is four comma-separated decimal components in the order alpha, red, green, blue;
	 * all 35 entries become one swatch each, with ids 136 through 170.
	 */
	public String argbColors[] = { "255,255,255,255", "255,159,159,159",
			"255,109,109,109", "255,51,51,51", "255,0,0,0",
			"255,247,169,176", "255,233,76,86", "255,239,0,24",
			"255,174,9,31", "255,94,0,10", "255,236,212,182",
			"255,241,171,91", "255,246,131,30", "255,180,70,27",
			"255,105,45,12", "255,249,244,182", "255,248,233,127",
			"255,255,255,44", "255,187,181,31", "255,96,97,17",
			"255,196,226,171", "255,118,191,137", "255,28,152,58",
			"255,18,98,38", "255,12,64,34", "255,166,199,248",
			"255,113,170,208", "255,49,136,200", "255,13,68,132",
			"255,6,31,75", "255,252,153,252", "255,204,102,204",
			"255,204,51,204", "255,152,51,152", "255,102,0,102" };
	int unselectedColor = Color.argb(255, 110, 110, 110);
	/**
	 * Overwritten in onCreateView by the SelectedColor resource, so this literal only holds before
	 * the view exists.
	 */
	int selectedColor = Color.parseColor("#e91e63");
	int unitCount = 11;
	int iconTint = Color.argb(255, 110, 110, 110);
	BitmapFactory.Options bitmapOptions;
	double layoutHeight;
	String[] colorParts;
	int thumbWidth, labelSize = 13;
	String noEffectLabel = "no effect";
	String keyOne = "1";
	String keyTwo = "2";
	String keyThree = "3";
	String keyFour = "4";
	String keyFive = "5";
	String keySix = "6";
	String keySeven = "7";
	String keyEight = "8";
	String keyNine = "9";
	String keyTen = "10";
	String keyNineteen = "19";
	String keyTwenty = "20";
	String keyTwentyOne = "21";
	String keyTwentyTwo = "22";
	String keyTwentyThree = "23";
	String keyTwentyFour = "24";
	String keyTwentyFive = "25";
	String keyTwentySix = "26";
	String keyTwentySeven = "27";
	String keyTwentyEight = "28";
	String keyTwentyNine = "29";
	String keyThirty = "30";
	String keyThirtyOne = "31";

	/**
	 * Stores the host as the EffectListener that receives every value change; a host that does not
	 * implement it makes attachment fail with a ClassCastException that names the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Instantiate the EffectListener so we can send events to the host
			callback = (EffectListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement onSeekBarChangedListener");
		}
	}

	/**
	 * Called from onDestroy before the superclass runs; it has no body, so nothing is released
	 * here.
	 */
	public void releaseResources() {

	}

	/**
	 * Inflates the panel layout without a parent and replaces selectedColor with the resource
	 * colour; onActivityCreated later looks up its containers in rootView, so this must run first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.seekbar_layout, null);
		selectedColor = this.getResources().getColor(R.color.SelectedColor);
		return rootView;
	}

	/**
	 * Builds the icon row for the current category, then the seek bar rows, then slides the panel
	 * in. Any exception thrown anywhere in the build is caught and ignored, which can leave the
	 * panel partly built.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		try {
			if (getActivity() != null) {
				screenWidth = ((DCMainActivity) (getActivity())).screenWidth;

				iconContainer = (LinearLayout) rootView
						.findViewById(R.id.upperContainerOveramSeekbar);

				seekbarContainer = (LinearLayout) rootView
						.findViewById(R.id.overamSeekbarContainer);
				seekbarContainer.setBackgroundResource(R.drawable.linear_bg);
				typeface = Typeface.createFromAsset(getActivity().getAssets(),
						"fonts/Roboto-Regular.ttf");

				// With a 1080 px wide screen these come to 22, 135 and 10 px, since integer
				// division drops the fractions.
				smallMargin = screenWidth / 48;
				sideMargin = screenWidth / 8;
				tinyMargin = screenWidth / 99;

				seekbarWeightParams = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 63);
				labelWeightParams = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 23);
				smallWeightParams = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 5);
				largeWeightParams = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 14);

				seekbarRows = new LinkedList<IconItemView>();

				bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inMutable = true;

				seekbarCount = ((DCMainActivity) (getActivity())).seekCount;

				// Room for two icon rows of width/11 plus width*3/98 plus 45 dp. For 1080 px at
				// density 3: 196.36 + 33 + 135 = 364.36 px.
				layoutHeight = ((double) screenWidth / 11 * 2)
						+ (screenWidth * 3 / 98)
						+ (45.0F * getResources().getDisplayMetrics().density);

				// thumbWidth is the larger of the seek_thumb2 drawable's intrinsic width and 13 dp
				// (39 px at density 3); note the bars themselves are given the thumb_control
				// drawable.
				if ((getResources().getDrawable(R.drawable.seek_thumb2)
						.getIntrinsicWidth()) > (getResources()
						.getDisplayMetrics().density * 13))
					thumbWidth = getResources()
							.getDrawable(R.drawable.seek_thumb2)
							.getIntrinsicWidth();
				else
					thumbWidth = (int) (getResources().getDisplayMetrics().density * 13);

				if ((((DCMainActivity) (getActivity())).currentCategory
						.equals("blur"))) {

					// Height left after one icon row of width/10 and one thumb per bar. For the
					// 364.36 px example with two bars of 39 px: 364.36 - 108 - 78 = 178 px, so
					// each icon gets 44 px above and below it.
					rowSpacing = (int) (layoutHeight - (double) screenWidth / 10 - (double) seekbarCount
							* thumbWidth);

					for (int i = 0; i < 5; i++) {
						iconView = new ImageView(getActivity());

						iconParams = new LinearLayout.LayoutParams(
								screenWidth / 10, screenWidth / 10);
						// Five icons take half the width, and the other half is split into ten
						// equal side margins: on 1080 px, (1080 - 540) / 10 = 54, and 5 × (108 +
						// 54 + 54) = 1080 exactly.
						iconParams.setMargins(
								(screenWidth - (screenWidth * 5 / 10)) / 10,
								rowSpacing / 4,
								(screenWidth - (screenWidth * 5 / 10)) / 10,
								rowSpacing / 4);
						iconView.setLayoutParams(iconParams);

						// Ids 0 to 4 match the loop index; onClick tells the icons apart by tag,
						// not by id.
						iconView.setId(i);
						if (i == 0) {
							iconView.setTag("GaussianBlur");
							iconView.setImageResource(R.drawable.gaussian);
							// With no current tag the Gaussian icon is drawn selected and the
							// other four unselected. When a tag is set, only the matching icon
							// gets a filter and the rest keep their own colours.
							if (((DCMainActivity) (getActivity())).currentTag == null)
								iconView.setColorFilter(selectedColor);
							else if ((((DCMainActivity) (getActivity())).currentTag
									.equals("GaussianBlur")))
								iconView.setColorFilter(selectedColor);
						} else if (i == 1) {
							iconView.setTag("ZoomBlur");
							iconView.setImageResource(R.drawable.zoom);
							if (((DCMainActivity) (getActivity())).currentTag == null)
								iconView.setColorFilter(unselectedColor);
							else if ((((DCMainActivity) (getActivity())).currentTag
									.equals("ZoomBlur")))
								iconView.setColorFilter(selectedColor);
						} else if (i == 2) {
							iconView.setTag("RadialBlur");
							iconView.setImageResource(R.drawable.radial);
							if (((DCMainActivity) (getActivity())).currentTag == null)
								iconView.setColorFilter(unselectedColor);
							else if ((((DCMainActivity) (getActivity())).currentTag
									.equals("RadialBlur")))
								iconView.setColorFilter(selectedColor);
						} else if (i == 3) {
							iconView.setTag("LinearBlur");
							iconView.setImageResource(R.drawable.linear);
							if (((DCMainActivity) (getActivity())).currentTag == null)
								iconView.setColorFilter(unselectedColor);
							else if ((((DCMainActivity) (getActivity())).currentTag
									.equals("LinearBlur")))
								iconView.setColorFilter(selectedColor);
						} else if (i == 4) {
							iconView.setTag("MedianBlur");
							iconView.setImageResource(R.drawable.median);
							if (((DCMainActivity) (getActivity())).currentTag == null)
								iconView.setColorFilter(unselectedColor);
							else if ((((DCMainActivity) (getActivity())).currentTag
									.equals("MedianBlur")))
								iconView.setColorFilter(selectedColor);
						}
						iconView.setOnClickListener(this);

						iconContainer.addView(iconView);
					}
				} else if ((((DCMainActivity) (getActivity())).currentCategory
						.equals("strokeWidth"))
						|| (((DCMainActivity) (getActivity())).currentCategory
								.equals("glow"))
						|| (((DCMainActivity) (getActivity())).currentCategory
								.equals("colorOverlay"))) {

					// Same formula as the blur branch, but the swatch row is width/9 high instead
					// of width/10.
					rowSpacing = (int) (layoutHeight - (double) screenWidth
							/ 9 - (double) seekbarCount * thumbWidth);

					for (int i = 0; i < argbColors.length; i = i + 1) {

						iconView = new ImageView(getActivity());

						iconParams = new LinearLayout.LayoutParams(
								screenWidth / 9, screenWidth / 9);

						// The four parts are passed to Color.argb in the same order they are
						// stored; an entry without exactly four integers would throw and be caught
						// by the outer handler.
						colorParts = argbColors[i].split(",");

						iconView.setId(i + 136);

						// mutate() gives each swatch its own copy of the round drawable's state,
						// so calling setColor on it does not recolour the swatches made earlier.
						GradientDrawable colorBackgroud = (GradientDrawable) getResources()
								.getDrawable(R.drawable.round_image).mutate();

						colorBackgroud.setColor(Color.argb(
								Integer.parseInt(colorParts[0]),
								Integer.parseInt(colorParts[1]),
								Integer.parseInt(colorParts[2]),
								Integer.parseInt(colorParts[3])));

						iconView.setBackgroundDrawable(colorBackgroud);

						// Side margins of width/108 (10 px on 1080 px); vertical margins take a
						// quarter of rowSpacing, as the blur icons do.
						iconParams.setMargins(screenWidth / 108, rowSpacing / 4,
								screenWidth / 108, rowSpacing / 4);

						// Swatches take touches through an EffectTouchListener wrapping this
						// fragment instead of through onClick.
						iconView.setOnTouchListener(new EffectTouchListener(this));

						iconView.setLayoutParams(iconParams);

						iconContainer.addView(iconView);
					}
				} else if ((((DCMainActivity) (getActivity())).currentCategory
						.equals("effects"))) {
					// effects have no icons and no row spacing

				} else if ((((DCMainActivity) (getActivity())).currentCategory
						.equals("shapes"))) {

					// Always subtracts two thumbs, whatever seekbarCount is, and below each shape
					// icon gets rowSpacing/4 above and below.
					rowSpacing = (int) (layoutHeight - (double) screenWidth
							/ 10 - thumbWidth * 2);

					for (int i = 0; i < 3; i++) {
						iconView = new ImageView(getActivity());
						iconView.setColorFilter(unselectedColor);

						iconParams = new LinearLayout.LayoutParams(
								screenWidth / 10, screenWidth / 10);
						// Three icons take 3/10 of the width and the rest is split into six side
						// margins: on 1080 px, (1080 - 324) / 6 = 126, and 3 × (108 + 252) = 1080.
						iconParams.setMargins((screenWidth - (screenWidth * 3 / 10)) / 6,
								rowSpacing / 4,
								(screenWidth - (screenWidth * 3 / 10)) / 6,
								rowSpacing / 4);
						iconView.setLayoutParams(iconParams);

						// Ids 0 to 2; the tags are what onClick passes to callback.removeEffect
						// for the shapes category.
						iconView.setId(i);
						if (i == 0) {
							iconView.setTag("shapeFragment");
							iconView.setImageResource(R.drawable.shape);

						} else if (i == 1) {
							iconView.setTag(rotatePlusTag);
							iconView.setImageResource(R.drawable.rotate_plus);

						} else if (i == 2) {
							iconView.setTag(rotateMinusTag);
							iconView.setImageResource(R.drawable.rotate_minus);

						}

						iconView.setOnClickListener(this);

						iconContainer.addView(iconView);
					}

				} else {

					// Categories with no icon row use half the height minus one thumb per bar. The
					// effects branch above sets no value, so rowSpacing stays 0 there on a first
					// build.
					rowSpacing = (int) (layoutHeight / 2 - (double) seekbarCount
							* thumbWidth);

				}

				if (seekbarCount != 0) {

					// In the blur category only Radial, Linear and Zoom keep more than one bar;
					// auto blur, no tag, Gaussian or Median all cut the count to a single row.
					if ((((DCMainActivity) (getActivity())).currentCategory
							.equals("blur"))) {
						if ((((DCMainActivity) (getActivity())).autoBlurEnabled)
								|| (((DCMainActivity) (getActivity())).currentTag == null)
								|| (((DCMainActivity) (getActivity())).currentTag
										.equalsIgnoreCase("GaussianBlur"))
								|| (((DCMainActivity) (getActivity())).currentTag
										.equalsIgnoreCase("MedianBlur")))
							seekbarCount = 1;
					}
					for (int i = 0; i < seekbarCount; i++) {

						spacer = new Space(getActivity());
						String currentTag = ((DCMainActivity) (getActivity())).currentTag;

						// The spacer above each row: a tag other than Gaussian or Median with auto
						// blur off gives rowSpacing/(count*2), anything else gives a quarter. With
						// 178 px and two bars both come to 44 px; with one bar the first gives 89
						// px. The tag test runs in every category, not only blur.
						if (!((DCMainActivity) (getActivity())).autoBlurEnabled) {
							if ((currentTag != null)
									&& (!(currentTag
											.equalsIgnoreCase("GaussianBlur")))
									&& (!(currentTag
											.equalsIgnoreCase("MedianBlur")))) {
								spacerParams = new LinearLayout.LayoutParams(
										LayoutParams.MATCH_PARENT, rowSpacing
												/ (seekbarCount * 2));

							} else {
								spacerParams = new LinearLayout.LayoutParams(
										LayoutParams.MATCH_PARENT, rowSpacing / 4);

							}
						} else {
							spacerParams = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									rowSpacing / 4);
						}

						spacer.setLayoutParams(spacerParams);
						seekbarContainer.addView(spacer);

						seekbar = new NamedSeekBar(getActivity());
						// Every bar runs from 0 to 100, and the values sent to the host stay in
						// that range.
						seekbar.setMax(100);

						seekbar.setThumb(getResources().getDrawable(
								R.drawable.thumb_control));

						seekbar.setThumbOffset(1);

						seekbar.setProgressDrawable(getResources().getDrawable(
								R.drawable.dialog_progress));

						seekbar.setVisibility(SeekBar.VISIBLE);

						label = new TextView(getActivity());
						label.setTypeface(typeface);
						label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
						label.setTextColor(unselectedColor);
						label.setLayoutParams(labelWeightParams);

						// The row is appended before it is used, so seekbarRows.get(i) below is
						// the row being built.
						seekbarRows.add(new IconItemView(getActivity()));

						// The bar's name is the label text, and it is the key sent to the host
						// with every value change.
						seekbar.setSeekbarName(((DCMainActivity) (getActivity())).seekLabels[i]);

						label.setText((((DCMainActivity) (getActivity())).seekLabels[i]));

						// Only the first two rows get a starting value. A stored value of -1000
						// makes the code use seekValues[i] instead and marks GaussianBlur as the
						// row's clicked icon; rows from index 2 on start at 0.
						if (i < 2) {
							if (((DCMainActivity) (getActivity())).seekBarValues[i] != -1000) {
								seekbar.setProgress((((DCMainActivity) (getActivity())).seekBarValues[i]));
								seekbar.setSeekbarValue((((DCMainActivity) (getActivity())).seekBarValues[i]));

								if ((((DCMainActivity) (getActivity())).currentCategory
										.equals("blur")))
									seekbarRows.get(i).setIconClickedDefault(
											((DCMainActivity) (getActivity())).currentTag);

							} else {
								seekbar.setProgress((((DCMainActivity) (getActivity())).seekValues[i]));
								seekbar.setSeekbarValue((((DCMainActivity) (getActivity())).seekValues[i]));
								seekbarRows.get(i).setIconClickedDefault("GaussianBlur");
							}

						}

						// seekbar ids start at 8745, so id - 8745 is the row index
						seekbar.setId(i + 8745);

						seekbarRows.get(i).setSeekbar(seekbar);
						seekbarRows.get(i).setIconName(label);
						seekbar.setOnSeekBarChangeListener(this);

						seekbar.setLayoutParams(seekbarWeightParams);

						// Children of the row in order: side space, label, bar, side space, end
						// space, using the weights above.
						sideSpace = new Space(getActivity());
						sideSpace.setLayoutParams(smallWeightParams);
						seekbarRows.get(i).addView(sideSpace);
						seekbarRows.get(i).addView(label);
						seekbarRows.get(i).addView(seekbar);

						sideSpace = new Space(getActivity());
						sideSpace.setLayoutParams(smallWeightParams);
						seekbarRows.get(i).addView(sideSpace);

						endSpace = new Space(getActivity());
						endSpace.setLayoutParams(largeWeightParams);
						seekbarRows.get(i).addView(endSpace);

						seekbarContainer.addView(seekbarRows.get(i));

						// The spacer below each row is rowSpacing/(count*2) high.
						// trimToSingleSeekbar and onTouch later remove children by index, so
						// adding or reordering children here shifts which views they remove.
						spacer = new Space(getActivity());
						spacerParams = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, rowSpacing
										/ (seekbarCount * 2));
						spacer.setLayoutParams(spacerParams);
						seekbarContainer.addView(spacer);
					}

				}

				// The panel slides in over 120 ms; the container check only guards this start,
				// since every earlier use of it would already have thrown.
				Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
						R.anim.slide_in);
				bottomUp.setDuration(120);
				bottomUp.setAnimationListener(new BlurAnimationListener(this));
				if (seekbarContainer != null) {

					seekbarContainer.startAnimation(bottomUp);

				}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Sets row 0's stored value and its visible progress together; with no rows or an empty list
	 * the error is caught and nothing changes.
	 */
	void setFirstSeekbarValue(int value) {

		if (seekbarRows != null)
			try {
				((NamedSeekBar) seekbarRows.get(0).getSeekbar())
						.setSeekbarValue(value);
				((NamedSeekBar) seekbarRows.get(0).getSeekbar())
						.setProgress(value);

			} catch (Exception e) {

			}

	}

	/**
	 * Changes a two-row panel to one row, and does nothing otherwise. The second row is emptied,
	 * then children are removed by index (7, the row, 7 and 6 if present, then 5 and 4), and each
	 * removal shifts the later indices down, so the order decides which spacers go. A spacer of
	 * rowSpacing/2 is added last, 89 px for a 178 px spacing.
	 */
	void trimToSingleSeekbar() {

		if ((seekbarRows.size() == 2) && (seekbarContainer != null)) {
			seekbarRows.get(1).removeView(seekbarRows.get(1).getSeekbar());
			seekbarRows.get(1).removeView(seekbarRows.get(1).getIconName());

			seekbarContainer.removeView(seekbarContainer.getChildAt(7));
			seekbarContainer.removeView(seekbarRows.get(1));
			if (seekbarContainer.getChildAt(7) != null)
				seekbarContainer.removeView(seekbarContainer.getChildAt(7));
			if (seekbarContainer.getChildAt(6) != null)
				seekbarContainer.removeViewAt(6);
			seekbarRows.remove(1);

			seekbarContainer.removeView(seekbarContainer.getChildAt(5));
			seekbarContainer.removeView(seekbarContainer.getChildAt(4));
			spacer = new Space(getActivity());
			spacerParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, rowSpacing / 2);
			spacer.setLayoutParams(spacerParams);
			seekbarContainer.addView(spacer);

			Log.i("Seekbar", "gaussian  " + seekbarContainer.getChildCount());

		}

	}

	/**
	 * Adds the second row when the list does not hold two; it expects exactly one row, because it
	 * then works on index 1. seekbarCount is set to 2 before the trailing spacer's height is
	 * worked out, so that spacer is rowSpacing/4.
	 */
	void addSecondSeekbar() {

		if (getActivity() != null)

			if (seekbarRows.size() != 2) {

				seekbarRows.add(new IconItemView(getActivity()));
				Log.i("Seekbar", "start add missing seekbar   "
						+ seekbarContainer.getChildCount() + "   x0   value start  "
						+ rowSpacing);
				seekbarCount = 2;

				seekbar = new NamedSeekBar(getActivity());
				seekbar.setMax(100);

				seekbar.setThumb(getResources().getDrawable(
						R.drawable.thumb_control));

				seekbar.setThumbOffset(1);

				seekbar.setProgressDrawable(getResources().getDrawable(
						R.drawable.dialog_progress));

				seekbar.setVisibility(SeekBar.VISIBLE);

				label = new TextView(getActivity());
				label.setTypeface(typeface);
				label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				label.setTextColor(unselectedColor);
				label.setLayoutParams(labelWeightParams);

				seekbar.setSeekbarName(((DCMainActivity) (getActivity())).seekLabels[1]);

				label.setText((((DCMainActivity) (getActivity())).seekLabels[1]));

				// Without a stored value (-1000) the bar stays at 0 until the caller sets its
				// progress, as onClick and onTouch do right after this call.
				if (((DCMainActivity) (getActivity())).seekBarValues[1] != -1000) {
					seekbar.setProgress((((DCMainActivity) (getActivity())).seekBarValues[1]));
					seekbar.setSeekbarValue((((DCMainActivity) (getActivity())).seekBarValues[1]));

				}

				// 8746 - 8745 = 1, so the progress handlers map this bar to row index 1.
				seekbar.setId(8746);

				seekbarRows.get(1).setSeekbar(seekbar);
				seekbarRows.get(1).setIconName(label);
				seekbar.setOnSeekBarChangeListener(this);
				seekbar.setLayoutParams(seekbarWeightParams);

				sideSpace = new Space(getActivity());
				sideSpace.setLayoutParams(smallWeightParams);
				// This row has no trailing 14-weight space, so its weights total 96 instead of 110
				// and the label and bar take a wider share of the row.
				seekbarRows.get(1).addView(sideSpace);

				seekbarRows.get(1).addView(label);
				seekbarRows.get(1).addView(seekbar);

				sideSpace = new Space(getActivity());
				sideSpace.setLayoutParams(smallWeightParams);
				seekbarRows.get(1).addView(sideSpace);

				seekbarContainer.addView(seekbarRows.get(1));

				// A trailing spacer is added only when the container has no child at index 6.
				if (seekbarContainer.getChildAt(6) == null) {
					spacer = new Space(getActivity());
					spacerParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, rowSpacing
									/ (seekbarCount * 2));
					spacer.setLayoutParams(spacerParams);
					seekbarContainer.addView(spacer);
				}

			}

	}

	/**
	 * Handles clicks on the blur and shape icons. Nothing happens in the effects category, and
	 * blur clicks are ignored until the host's blurReady is set. Radial, Linear and Zoom make sure
	 * there are two rows and fill both from that type's stored pair; Median and Gaussian trim to
	 * one row but still send both stored values.
	 */
	@Override
	public void onClick(View v) {

		if (getActivity() != null) {
			if (!(((DCMainActivity) (getActivity())).currentCategory
					.equals("effects"))) {
				if ((((DCMainActivity) (getActivity())).currentCategory
						.equals("blur"))) {
					if (((DCMainActivity) (getActivity())).blurReady) {

						// Clears every icon's tint before tinting the clicked one, so only one
						// blur icon shows as selected; this expects every child of iconContainer
						// to be an ImageView.
						for (int i = 0; i < iconContainer.getChildCount(); i++) {
							((ImageView) iconContainer.getChildAt(i))
									.setColorFilter(null);

						}
						((ImageView) v).setColorFilter(selectedColor);
						if (v.getTag().toString().equalsIgnoreCase("RadialBlur")) {
							// setProgress here is not user input, so onProgressChanged does not
							// forward it; the host learns the values only through the
							// applyIntParams call that follows.
							seekbarRows.get(0)
									.getSeekbar()
									.setProgress(
											((DCMainActivity) (getActivity())).radialValues[0]);
							addSecondSeekbar();

							if (seekbarRows.get(1).getSeekbar() != null)
								seekbarRows
										.get(1)
										.getSeekbar()
										.setProgress(
												((DCMainActivity) (getActivity())).radialValues[1]);
							callback.applyIntParams(v.getTag()
									.toString(),
									((DCMainActivity) (getActivity())).radialValues[0],
									((DCMainActivity) (getActivity())).radialValues[1]);
						} else if (v.getTag().toString()
								.equalsIgnoreCase("LinearBlur")) {
							seekbarRows.get(0)
									.getSeekbar()
									.setProgress(
											((DCMainActivity) (getActivity())).linearValues[0]);
							addSecondSeekbar();

							if (seekbarRows.get(1).getSeekbar() != null)
								seekbarRows
										.get(1)
										.getSeekbar()
										.setProgress(
												((DCMainActivity) (getActivity())).linearValues[1]);
							callback.applyIntParams(v.getTag()
									.toString(),
									((DCMainActivity) (getActivity())).linearValues[0],
									((DCMainActivity) (getActivity())).linearValues[1]);
						} else if (v.getTag().toString()
								.equalsIgnoreCase("ZoomBlur")) {
							seekbarRows.get(0)
									.getSeekbar()
									.setProgress(
											((DCMainActivity) (getActivity())).zoomValues[0]);
							addSecondSeekbar();

							if (seekbarRows.get(1).getSeekbar() != null)
								seekbarRows
										.get(1)
										.getSeekbar()
										.setProgress(
												((DCMainActivity) (getActivity())).zoomValues[1]);
							callback.applyIntParams(v.getTag()
									.toString(),
									((DCMainActivity) (getActivity())).zoomValues[0],
									((DCMainActivity) (getActivity())).zoomValues[1]);

						} else if (v.getTag().toString()
								.equalsIgnoreCase("MedianBlur")) {
							seekbarRows.get(0)
									.getSeekbar()
									.setProgress(
											((DCMainActivity) (getActivity())).medianValues[0]);
							trimToSingleSeekbar();

							callback.applyIntParams(v.getTag()
									.toString(),
									((DCMainActivity) (getActivity())).medianValues[0],
									((DCMainActivity) (getActivity())).medianValues[1]);

						} else if (v.getTag().toString()
								.equalsIgnoreCase("GaussianBlur")) {
							seekbarRows.get(0)
									.getSeekbar()
									.setProgress(
											((DCMainActivity) (getActivity())).gaussianValues[0]);
							trimToSingleSeekbar();

							callback.applyIntParams(v.getTag()
									.toString(),
									((DCMainActivity) (getActivity())).gaussianValues[0],
									((DCMainActivity) (getActivity())).gaussianValues[1]);
						}
					}
				} else if ((((DCMainActivity) (getActivity())).currentCategory
						.equals("shapes"))) {
					// The shape icon's tag (shapeFragment, rotationPlus or rotationMinus) is
					// passed on as the effect name.
					callback.removeEffect(v.getTag()
							.toString());

				}
			}
		}
	}

	/**
	 * Only changes made by the user are forwarded. The bar's id minus 8745 picks its row, so id
	 * 8746 updates row 1's stored value and then sends that row's name and the new value. An id
	 * outside the list is caught and ignored.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int val, boolean fromUser) {

		if (fromUser) {

			try {
				((NamedSeekBar) seekbarRows.get(seekBar.getId() - 8745)
						.getSeekbar()).setSeekbarValue((val));

				callback.applyTextParams("onProgressChanged",
						((NamedSeekBar) seekbarRows.get(seekBar.getId() - 8745)
								.getSeekbar()).getSeekbarName(), val);
			} catch (Exception e) {

			}

		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Sends the row's stored value when a drag ends, whether or not the progress changed, tagged
	 * onStopTrack so the host can tell it apart from live updates.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		try {
			callback.applyTextParams("onStopTrack",
					((NamedSeekBar) seekbarRows.get(seekBar.getId() - 8745)
							.getSeekbar()).getSeekbarName(),
					((NamedSeekBar) seekbarRows.get(seekBar.getId() - 8745)
							.getSeekbar()).getSeekbarValue());
		} catch (Exception e) {

		}

	}

	/**
	 * These field initialisers run when the fragment is constructed, so the shapes branch of
	 * onActivityCreated already sees the tags set.
	 */
	String rotatePlusTag = "rotationPlus";
	String rotateMinusTag = "rotationMinus";

	/**
	 * Tints the view while it is pressed and clears the tint on release, then acts on the tag as
	 * onClick does, but without the blurReady check. Median and Gaussian remove the second row
	 * inline here instead of calling trimToSingleSeekbar. The method returns true in every case,
	 * so the touch is always consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			((ImageView) (v)).setColorFilter(selectedColor);
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			((ImageView) (v)).setColorFilter(unselectedColor);
			if (v.getTag().toString().equalsIgnoreCase("RadialBlur")) {
				seekbarRows
						.get(0)
						.getSeekbar()
						.setProgress(
								((DCMainActivity) (getActivity())).radialValues[0]);
				addSecondSeekbar();

				if (seekbarRows.get(1).getSeekbar() != null)
					seekbarRows
							.get(1)
							.getSeekbar()
							.setProgress(
									((DCMainActivity) (getActivity())).radialValues[1]);
				callback.applyIntParams(v.getTag().toString(),
						((DCMainActivity) (getActivity())).radialValues[0],
						((DCMainActivity) (getActivity())).radialValues[1]);
			} else if (v.getTag().toString().equalsIgnoreCase("LinearBlur")) {
				seekbarRows
						.get(0)
						.getSeekbar()
						.setProgress(
								((DCMainActivity) (getActivity())).linearValues[0]);
				addSecondSeekbar();

				if (seekbarRows.get(1).getSeekbar() != null)
					seekbarRows
							.get(1)
							.getSeekbar()
							.setProgress(
									((DCMainActivity) (getActivity())).linearValues[1]);
				callback.applyIntParams(v.getTag().toString(),
						((DCMainActivity) (getActivity())).linearValues[0],
						((DCMainActivity) (getActivity())).linearValues[1]);
			} else if (v.getTag().toString().equalsIgnoreCase("ZoomBlur")) {
				seekbarRows
						.get(0)
						.getSeekbar()
						.setProgress(
								((DCMainActivity) (getActivity())).zoomValues[0]);
				addSecondSeekbar();

				if (seekbarRows.get(1).getSeekbar() != null)
					seekbarRows
							.get(1)
							.getSeekbar()
							.setProgress(
									((DCMainActivity) (getActivity())).zoomValues[1]);
				callback.applyIntParams(v.getTag().toString(),
						((DCMainActivity) (getActivity())).zoomValues[0],
						((DCMainActivity) (getActivity())).zoomValues[1]);

			} else if (v.getTag().toString().equalsIgnoreCase("MedianBlur")) {
				seekbarRows
						.get(0)
						.getSeekbar()
						.setProgress(
								((DCMainActivity) (getActivity())).medianValues[0]);
				// Unlike the Gaussian path, this removes the row and at most two spacers and adds
				// no spacer in their place.
				if (seekbarRows.size() == 2) {
					Log.i("Seekbar",
							"medianblur  " + seekbarContainer.getChildCount());
					seekbarRows.get(1).removeView(
							seekbarRows.get(1).getSeekbar());
					seekbarRows.get(1).removeView(
							seekbarRows.get(1).getIconName());

					seekbarContainer.removeView(seekbarRows.get(1));

					seekbarRows.remove(1);
					// Removing index 5 first shifts the later children down, so the second removal
					// takes the child that was at index 7.
					if (seekbarContainer.getChildAt(5) != null) {

						seekbarContainer.removeView(seekbarContainer
								.getChildAt(5));
						seekbarContainer.removeView(seekbarContainer
								.getChildAt(6));
						Log.i("Seekbar",
								"medianblur  inside  "
										+ seekbarContainer.getChildCount());

					}

				}

				callback.applyIntParams(v.getTag().toString(),
						((DCMainActivity) (getActivity())).medianValues[0],
						((DCMainActivity) (getActivity())).medianValues[1]);
			} else if (v.getTag().toString().equalsIgnoreCase("GaussianBlur")) {
				seekbarRows
						.get(0)
						.getSeekbar()
						.setProgress(
								((DCMainActivity) (getActivity())).gaussianValues[0]);
				// Same removal sequence as trimToSingleSeekbar, including the rowSpacing/2 spacer
				// added at the end.
				if (seekbarRows.size() == 2) {
					seekbarRows.get(1).removeView(
							seekbarRows.get(1).getSeekbar());
					seekbarRows.get(1).removeView(
							seekbarRows.get(1).getIconName());
					seekbarContainer.removeView(seekbarContainer
							.getChildAt(7));
					seekbarContainer.removeView(seekbarRows.get(1));
					if (seekbarContainer.getChildAt(7) != null)
						seekbarContainer.removeView(seekbarContainer
								.getChildAt(7));
					if (seekbarContainer.getChildAt(6) != null)
						seekbarContainer.removeViewAt(6);
					seekbarRows.remove(1);

					seekbarContainer.removeView(seekbarContainer
							.getChildAt(5));
					seekbarContainer.removeView(seekbarContainer
							.getChildAt(4));
					spacer = new Space(getActivity());
					spacerParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, rowSpacing / 2);
					spacer.setLayoutParams(spacerParams);
					seekbarContainer.addView(spacer);

					Log.i("Seekbar",
							"gaussian  " + seekbarContainer.getChildCount());
					seekbarContainer.getChildAt(6);

				}

				callback.applyIntParams(v.getTag().toString(),
						((DCMainActivity) (getActivity())).gaussianValues[0],
						((DCMainActivity) (getActivity())).gaussianValues[1]);
			}
		}

		return true;
	}

	/**
	 * Calls releaseResources before handing off to the superclass.
	 */
	@Override
	public void onDestroy() {

		releaseResources();

		super.onDestroy();
	}

}
