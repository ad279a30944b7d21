/*
 * LinearLayout that carries the data for one shape item, an icon bitmap, a label text, an item
 * number and several seek bar settings, alongside an ImageView and a TextView it fills from that
 * data. reset restores the defaults and creates fresh child views; the setters for the image and
 * label views apply the stored bitmap and text, so those must be stored first.
 */
package avalon.selfiecam.editor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShapeItemView extends LinearLayout{
	
	public ShapeItemView(Context context) {
		super(context);
		this.context=context;
		reset();
	}

	/**
	 * myLevel of -1 and a null tag, bitmap and text are the unset values; children stack
	 * vertically.
	 */
	public void reset() {
		tag = null;
		itemId = 0;
		iconImage = new ImageView(context);
		iconName = new TextView(context);
		bitmap = null;
		text = null;
		seekbarType = 0;
		myLevel = -1;
		setOrientation(LinearLayout.VERTICAL);
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public String getCategory()
	{
		return category;
	}

	public int getDefault_value()
	{
		return defaultValue;
	}

	public ImageView getIconImage()
	{
		return iconImage;
	}

	public TextView getIconName()
	{
		return iconName;
	}

	/**
	 * Replaces View.getId and setId: the number lives only in itemId, not in the view's own id.
	 */
	public int getId()
	{
		return itemId;
	}

	public int getMy_level()
	{
		return myLevel;
	}

	public int getNo_of_Seekbars()
	{
		return noOfSeekbars;
	}

	public int getNumber_upperViewIconsinSeekbarFragment()
	{
		return numberUpperViewIcons;
	}

	public String getSeekbar_name()
	{
		return seekbarName;
	}

	public int getSeekbar_type()
	{
		return seekbarType;
	}

	public String getTAG()
	{
		return tag;
	}

	public String getText()
	{
		return text;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public void setDefault_value(int defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	/**
	 * Shows the stored bitmap if setBitmap ran first; otherwise the image gets a light grey
	 * background.
	 */
	public void setIconImage(ImageView iconImage)
	{
		this.iconImage = iconImage;
		if(getBitmap()!=null)
		{
			this.iconImage.setImageBitmap(getBitmap());
		}
		else
		{
			this.iconImage.setBackgroundColor(Color.argb(255,245,245,245));
		}
		
	}

	/**
	 * Text must be set first, as getText() is dereferenced; an empty label is made unclickable.
	 */
	public void setIconName(TextView iconName)
	{
		this.iconName = iconName;
		this.iconName.setText(getText());
		if(getText().isEmpty())
		{
			this.iconName.setClickable(false);
		}
	}

	public void setId(int itemId)
	{
		this.itemId = itemId;
	}

	public void setMy_level(int myLevel)
	{
		this.myLevel = myLevel;
	}

	public void setNo_of_Seekbars(int noOfSeekbars)
	{
		this.noOfSeekbars = noOfSeekbars;
	}

	public void setNumber_upperViewIconsinSeekbarFragment(int numberUpperViewIcons)
	{
		this.numberUpperViewIcons = numberUpperViewIcons;
	}

	public void setSeekbar_name(String seekbarName)
	{
		this.seekbarName = seekbarName;
	}

	public void setSeekbar_type(int seekbarType)
	{
		this.seekbarType = seekbarType;
	}

	public void setTAG(String tag)
	{
		this.tag = tag;
	}

	public void setText(String text)
	{
		this.text = text;
	}
	

	Context context;
	
	String tag;
	
	int itemId;
	
	ImageView iconImage;
	
	TextView iconName;
	
	Bitmap bitmap;
	
	String text;
	int seekbarType;
	int defaultValue;
	String category;
	int noOfSeekbars;
	String seekbarName;
	int myLevel;
	int numberUpperViewIcons;

}
