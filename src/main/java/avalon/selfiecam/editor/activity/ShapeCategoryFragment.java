/*
 * Fragment that shows a row of shape category icons above a three-column grid of shapes and
 * reports the chosen shape to its host activity. onCreateView inflates the layout, and
 * onActivityCreated reads screen metrics from the DCMainActivity host, sizes the views, builds the
 * icons and loads the first category into the grid. Clicking an icon recolours the icons and swaps
 * in an adapter for that category; clicking a grid cell calls onShapeSelected with the category
 * parsed from the selected tag and a 1-based position.
 */
package avalon.selfiecam.editor.activity;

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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.dslrselficamera.ShapeGridAdapter;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class ShapeCategoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	View rootView;
	LinearLayout categoryLayout,shapeParent;
	/**
	 * The icon loop runs iconCount times, so only the first nine tags get icons.
	 */
	int screenWidth,screenHeight,iconCount=9,margin;
	GridView shapesGrid;
	double scale;
	LinearLayout.LayoutParams gridParams,iconParams,scrollerParams;
	HorizontalScrollView categoryScroller;
	/**
	 * Each tag is a decimal category number; index k holds the tag of the k-th icon and is parsed
	 * with Integer.parseInt when loading adapters and reporting selections.
	 */
	String[] categoryTags={"600","0","400","300","200","500","700","100","800","900","1000"};
	TextView iconLabel;
	ImageView iconView;
	LinkedList<ImageView> iconList;
	int textColor = Color.argb(255, 65, 61, 61);
	int backgroundColor = Color.argb(255, 36, 41, 45);
	int selectedColor = Color.parseColor("#e91e63");
	int unselectedColor=Color.argb(255, 110, 110, 110);
	GridItemListener listener;
	/**
	 * Starts at the first category so it matches the grid loaded in onActivityCreated.
	 */
	String selectedTag=categoryTags[0];
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		try
		{
			Activity activity = getActivity();
			if (activity != null)
			{
				// The host is cast to DCMainActivity here, so this fragment works only inside that
				// activity; any exception in this block is caught and printed below.
				screenWidth = ((DCMainActivity)getActivity()).screenWidth;
				screenHeight = ((DCMainActivity)getActivity()).screenHeight;
				scale = ((DCMainActivity)getActivity()).bottomBarHeight;
				// Horizontal icon margin is 4.861% of the width, truncated: 34 px on 720.
				margin=(int)(0.04861*screenWidth);
				categoryLayout = (LinearLayout) rootView.findViewById(R.id.shapeCategory);
				shapesGrid = (GridView) rootView.findViewById(R.id.shapesGrid);
				categoryScroller=(HorizontalScrollView) rootView.findViewById(R.id.categoryScroller);
				shapeParent=(LinearLayout) rootView.findViewById(R.id.shapeParent);
				// The category row is screenWidth / 8 tall, 90 px on 720; the grid below gets the
				// rest of screenHeight, 1190 px on 720 × 1280.
				scrollerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth/8);
				categoryScroller.setLayoutParams(scrollerParams);
				
				gridParams = new LinearLayout.LayoutParams(screenWidth, screenHeight-(screenWidth/8));
				// These spacings are truncated too: right margin 8 px, vertical 8 px and
				// horizontal 4 px on 720.
				gridParams.rightMargin = (int) (0.012F * screenWidth);
				shapesGrid.setNumColumns(3);
				shapesGrid.setVerticalSpacing((int) (0.012 * screenWidth));
				shapesGrid.setHorizontalSpacing((int) (0.006 * screenWidth));
				shapesGrid.setGravity(Gravity.CENTER);
				shapesGrid.setLayoutParams(gridParams);
				
				iconList = new LinkedList<ImageView>();
				//Icon Size
				iconParams = new LinearLayout.LayoutParams(screenWidth/8, screenWidth/8);
				// Icons are square, screenWidth / 8 on a side, with margin on both sides, so each
				// takes 90 + 2 × 34 = 158 px of the scroll row on 720.
				iconParams.setMargins(margin, 0, margin, 0);
				//Shapes of the first category are shown first.
				shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(), screenWidth,
		                Integer.parseInt(categoryTags[0]), 31, screenHeight));
				shapesGrid.setOnItemClickListener(this);
				
				for (int k = 0; k < iconCount; k++)
				{
					// Every icon starts grey; case 0 of the switch recolours the first one as
					// selected, matching the grid shown at start.
					iconView = new ImageView(getActivity());
					iconView.setColorFilter(unselectedColor);
					iconLabel = new TextView(getActivity());
					iconLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8.600F);
					iconLabel.setGravity(Gravity.CENTER);
					iconLabel.setTextColor(textColor);
					iconView.setLayoutParams(iconParams);
					iconList.add(iconView);
					// The tag links the icon to its category; onClick reads it back and
					// findViewWithTag finds the icon by it.
					iconList.get(k).setTag(categoryTags[k]);
					switch(k)
					{
						case 0:iconList.get(k).setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.basic));
						iconView.setColorFilter(selectedColor);
						break;
						case 1:iconList.get(k).setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.circles));
						break;
						case 2:iconList.get(k).setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.complex));
						break;
						case 3:iconList.get(k).setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.stars));
						break;
						case 4:iconList.get(k).setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.filled));
						break;
						case 5:iconList.get(k).setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.three_d));
						break;
						case 6:iconList.get(k).setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.twisted));
						break;
						case 7:iconList.get(k).setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.crystals));
						break;
						case 8:iconList.get(k).setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.superfine));
						break;
						case 9:iconList.get(k).setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.shape));
						break;
						default:break;
					}
					// Icons get the click listener and join the category row only when that row
					// exists; they stay in iconList either way.
					if (categoryLayout != null)
					{
						iconList.get(k).setOnClickListener(this);
						categoryLayout.addView(iconList.get(k));
					}
				}
				// The grid area slides up over 170 ms when the fragment is shown.
				Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
				loadAnimation.setDuration(170);
				if (shapeParent != null)
				{
					shapeParent.startAnimation(loadAnimation);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails early with a clearer message if the host does not implement GridItemListener.
			listener=(GridItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+" must implement onGridItemClickedListener");
		}
	}

	@Override
	public void onClick(View view)
	{
		// Ignores clicks before the grid exists or once the fragment has no activity.
		if ((getActivity() != null) && (shapesGrid != null))
		{	
			selectedTag=view.getTag().toString();
			// All icons are reset to grey and then only the clicked one is coloured, so exactly
			// one looks selected.
			for(int k=0;k<categoryLayout.getChildCount();k++)
			{	
				if(iconList!=null)
				iconList.get(k).setColorFilter(unselectedColor);
			}
			((ImageView) categoryLayout.findViewWithTag(selectedTag)).setColorFilter(selectedColor);
			// Each category gets a fresh adapter with its own fixed fourth argument; tag "0" at
			// index 1 passes 24, for example. A tag matching none leaves the grid as it was.
			if(view.getTag().toString().equals(categoryTags[0]))
			{
				shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),screenWidth,Integer.parseInt(categoryTags[0]),31,screenHeight));	
			}
			else if(view.getTag().toString().equals(categoryTags[1]))
			{
				shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),screenWidth,Integer.parseInt(categoryTags[1]),24,screenHeight));
			}
			else if(view.getTag().toString().equals(categoryTags[2]))
			{
				shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),screenWidth,Integer.parseInt(categoryTags[2]),34,screenHeight));
			}
			else if(view.getTag().toString().equals(categoryTags[3]))
			{
				shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),screenWidth,Integer.parseInt(categoryTags[3]),14,screenHeight));
			}
			else if(view.getTag().toString().equals(categoryTags[4]))
			{
				shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),screenWidth,Integer.parseInt(categoryTags[4]),37,screenHeight));
			}
			else if(view.getTag().toString().equals(categoryTags[5]))
			{
				shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),screenWidth,Integer.parseInt(categoryTags[5]),10,screenHeight));
			}
			else if(view.getTag().toString().equals(categoryTags[6]))
			{
				shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),screenWidth,Integer.parseInt(categoryTags[6]),7,screenHeight));
			}
			else if(view.getTag().toString().equals(categoryTags[7]))
			{
				shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),screenWidth,Integer.parseInt(categoryTags[7]),11,screenHeight));
			}
			else if(view.getTag().toString().equals(categoryTags[8]))
			{
				shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),screenWidth,Integer.parseInt(categoryTags[8]),20,screenHeight));
			}
			else if(view.getTag().toString().equals(categoryTags[9]))
			{
				shapesGrid.setAdapter(new ShapeGridAdapter(getActivity(),screenWidth,Integer.parseInt(categoryTags[9]),20,screenHeight));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle savedInstanceState)
	{
		// Only inflates; the child views are looked up later in onActivityCreated, which runs
		// after this.
		rootView = layoutInflater.inflate(R.layout.shape_category, null);
		// Replaces the hex default with the SelectedColor resource before onActivityCreated uses
		// it.
		selectedColor=getResources().getColor(R.color.SelectedColor);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if(getActivity()!=null)
		{
			// Positions are 0-based, so the first cell reports number 1; the category is the last
			// tapped icon's tag, 600 until one is tapped.
			listener.onShapeSelected(Integer.parseInt(selectedTag), position+1);
		}
	}
}
