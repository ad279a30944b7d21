/*
 * Shows a horizontal row of shape-category icons above a three-column grid of shapes and reports
 * the shape the user picks. onAttach casts the host to OnGridItemClickListener, and onCreateView
 * inflates rootView and reads the selected colour. onActivityCreated then sizes the scroller and
 * grid from the DCCameraActivity screen size, fills the grid with the first category and slides
 * the panel up. Tapping an icon recolours the icons, stores its tag in selectedTag and swaps in a
 * new ShapeGridAdapter. Tapping a grid cell sends selectedTag as a number along with the cell's
 * one-based position.
 */
package avalon.selfiecam.overgram.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.dslrselficamera.ShapeGridAdapter;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class ShapeCategoryFragment extends Fragment implements OnClickListener,
		OnItemClickListener {

	View rootView;
	LinearLayout categoryLayout;
	int width, height, margin;
	ImageView iconView;
	LinearLayout.LayoutParams iconParams, gridParams, scrollerParams;
	TextView labelView;
	GridView shapesGrid;
	double density;
	HorizontalScrollView categoryScroller;
	OnGridItemClickListener listener;
	/**
	 * Category numbers kept as strings; each icon's View tag is one of them, and onItemClick
	 * parses the selected one back to int, so every entry must stay numeric.
	 */
	String[] categoryTags = new String[] { "600", "0", "400", "300", "200",
			"500", "700", "100", "800", "900", "1000" };
	/**
	 * inactiveColor grey tints unselected icons and labels; selectedColor is replaced from
	 * R.color.SelectedColor in onCreateView.
	 */
	int darkColor = Color.argb(255, 65, 61, 61), backgroundColor = Color.argb(
			255, 36, 41, 45), inactiveColor = Color.argb(255, 110, 110, 110),
			selectedColor = Color.parseColor("#e91e63");

	/**
	 * Starts as "600", matching the icon highlighted first and the grid that onActivityCreated
	 * fills.
	 */
	String selectedTag = categoryTags[0];
	LinearLayout parentLayout;
	LinkedList<ImageView> categoryIcons;
	/**
	 * Only the first nine tags get an icon, because the build loop runs categoryCount times.
	 */
	int categoryCount = 9;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		final Activity activity = getActivity();
		try {
			if (activity != null) {
				// The host must be a DCCameraActivity; otherwise the cast throws and the catch
				// leaves the panel unbuilt.
				width = ((DCCameraActivity) (getActivity())).screenWidth;
				height = ((DCCameraActivity) (getActivity())).screenHeight;
				density = ((DCCameraActivity) (getActivity())).controlWidthFactor;
				// On a 1080 px screen, margin is 1080 * 3 / 80 = 40, and the icons and the
				// scroller are 1080 / 8 = 135 px.
				margin = width * 3 / 80;
				categoryLayout = (LinearLayout) rootView
						.findViewById(R.id.shapeCategory);
				shapesGrid = (GridView) rootView.findViewById(R.id.shapesGrid);
				categoryScroller = (HorizontalScrollView) rootView
						.findViewById(R.id.categoryScroller);
				parentLayout = (LinearLayout) rootView
						.findViewById(R.id.shapeParent);
				scrollerParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, width / 8);
				categoryScroller.setLayoutParams(scrollerParams);
				// The grid fills the height left under the scroller: at 1080x1920 that is 1920 -
				// 135 = 1785 px, with a right margin of (int) 12.96 = 12.
				gridParams = new LinearLayout.LayoutParams(width, (height
						- width / 8));
				gridParams.rightMargin = (int) (0.012f * width);
				shapesGrid.setNumColumns(3);
				// Spacing also scales with width, giving 12 px vertical and (int) 6.48 = 6 px
				// horizontal at 1080 px.
				shapesGrid.setVerticalSpacing((int) (0.012 * width));
				shapesGrid.setHorizontalSpacing((int) (0.006 * width));

				shapesGrid.setLayoutParams(gridParams);

				categoryLayout.setOnClickListener(new CategoryClickListener(
						this));
				categoryIcons = new LinkedList<ImageView>();
				iconParams = new LinearLayout.LayoutParams((int) (width / 8),
						(int) (width / 8));
				iconParams.setMargins(margin, 0, margin, 0);
				// The grid starts on category 600 with the number argument 31, the same values
				// onClick uses for that tag.
				shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),
						(int) (width), Integer.parseInt(categoryTags[0]), 31,
						height));

				shapesGrid.setOnItemClickListener(this);

				for (int i = 0; i < categoryCount; i++) {
					iconView = new ImageView(getActivity());

					// Every icon starts grey; only the case 0 icon is then tinted with
					// selectedColor.
					iconView.setColorFilter(inactiveColor);
					labelView = new TextView(getActivity());
					labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.6f);
					labelView.setGravity(Gravity.CENTER);
					labelView.setTextColor(inactiveColor);
					iconView.setLayoutParams(iconParams);

					// Adding icons here
					categoryIcons.add(iconView);
					// The View tag lets onClick find this icon again with findViewWithTag and read
					// its category from it.
					categoryIcons.get(i).setTag(categoryTags[i]);
					switch (i) {
					case 0:
						categoryIcons.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.basic));
						iconView.setColorFilter(selectedColor);
						break;
					case 1:
						categoryIcons.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.circles));

						break;
					case 2:
						categoryIcons.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.complex));

						break;
					case 3:
						categoryIcons.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.stars));
						break;
					case 4:
						categoryIcons.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.filled));

						break;
					case 5:
						categoryIcons.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.three_d));

						break;
					case 6:
						categoryIcons.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.twisted));

						break;
					case 7:
						categoryIcons.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.crystals));

						break;
					case 8:
						categoryIcons.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.superfine));

						break;
					case 9:
						categoryIcons.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.shape));

						break;

					default:
						break;
					}

					// Icons get a listener and are added only when the category row was found in
					// the layout.
					if (categoryLayout != null) {
						categoryIcons.get(i).setOnClickListener(this);
						categoryLayout.addView(categoryIcons.get(i));
					}
				}

				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.slide_up);
				// 180 ms replaces the duration given in the slide_up resource.
				anim.setDuration(180);
				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {

					}

				});
				if (parentLayout != null)
					parentLayout.startAnimation(anim);
			}
		} catch (Exception e) {
			// Any failure while building is printed and leaves the panel partly built.
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		try {
			// Fails fast with a descriptive ClassCastException if the host does not implement the
			// callback.
			listener = (OnGridItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onGridItemClickedListener");
		}
	}

	@Override
	public void onClick(View v) {
		  // Taps are ignored until onActivityCreated has built the grid.
		  if(getActivity() != null && shapesGrid  != null)
		{
		//Handle category icon switching here, only when fragment already formed once
		selectedTag = v.getTag().toString();
		// Greys every icon, then tints only the tapped one, so one highlight remains.
		for (int i = 0; i < categoryLayout.getChildCount(); i++) {
			if (categoryIcons != null)
				categoryIcons.get(i).setColorFilter(inactiveColor);
		}
		((ImageView) categoryLayout.findViewWithTag(selectedTag))
				.setColorFilter(selectedColor);

		// Each tag gets a fresh ShapeGridAdapter with its own fixed number argument; for example,
		// tapping tag "400" (index 2) loads category 400 with 34.
		if (v.getTag().toString().equals(categoryTags[0])) {
			shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),
					(int) (width), Integer.parseInt(categoryTags[0]), 31,
					height));
		} else if (v.getTag().toString().equals(categoryTags[1])) {
			shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),
					(int) (width), Integer.parseInt(categoryTags[1]), 24,
					height));
		} else if (v.getTag().toString().equals(categoryTags[2])) {
			shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),
					(int) (width), Integer.parseInt(categoryTags[2]), 34,
					height));
		} else if (v.getTag().toString().equals(categoryTags[3])) {
			shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),
					(int) (width), Integer.parseInt(categoryTags[3]), 14,
					height));
		} else if (v.getTag().toString().equals(categoryTags[4])) {
			shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),
					(int) (width), Integer.parseInt(categoryTags[4]), 37,
					height));
		} else if (v.getTag().toString().equals(categoryTags[5])) {
			shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),
					(int) (width), Integer.parseInt(categoryTags[5]), 10,
					height));
		} else if (v.getTag().toString().equals(categoryTags[6])) {
			shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),
					(int) (width), Integer.parseInt(categoryTags[6]), 7,
					height));
		} else if (v.getTag().toString().equals(categoryTags[7])) {
			shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),
					(int) (width), Integer.parseInt(categoryTags[7]), 11,
					height));
		} else if (v.getTag().toString().equals(categoryTags[8])) {
			shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),
					(int) (width), Integer.parseInt(categoryTags[8]), 20,
					height));
		} else if (v.getTag().toString().equals(categoryTags[9])) {
			shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),
					(int) (width), Integer.parseInt(categoryTags[9]), 20,
					height));
		}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.shape_category, null);
		// Read here, before onActivityCreated tints the first icon with it.
		selectedColor = getResources().getColor(R.color.SelectedColor);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sends the category and a one-based index: with tag "400" selected, the third cell
		// (position 2) gives onGridItemClicked(400, 3).
		if(getActivity() != null)
		listener.onGridItemClicked(Integer.parseInt(selectedTag), position + 1);
	}

}
