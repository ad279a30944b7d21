/*
 * A full-screen, translucent dark layer that shows settings, effects and zoom hint icons, all
 * tinted white and sized from the screen height. Nothing is laid out until setDimensions supplies
 * the size; it then builds fresh icon views and adds them.
 */
package avalon.selfiecam.activity;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import avalon.selfiecam.dslrselficamera.R;

public class DemoOverlayView extends RelativeLayout {

	RelativeLayout.LayoutParams settingsParams;
	ImageView settingsIcon;
	ImageView effectsIcon;
	LayoutParams effectsParams;
	ImageView zoomIcon;
	LayoutParams zoomParams;
	int screenWidth,screenHeight;
	int iconColor = Color.argb(255,255, 255, 255);

	
	public DemoOverlayView(Context context) {
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.argb(175, 25, 25, 25));
	}
	
	/**
	 * Example with screenHeight 1920: settings is 438x109 at the top right and effects is 384x96
	 * at the top left, both 216 pixels down (1920/8.85); zoom is 768x510, centred. Each call
	 * creates and adds three new views without removing earlier ones.
	 */
	public void layoutIcons() {

		// buttons layouts
			settingsParams = new RelativeLayout.LayoutParams((int)((screenHeight * 1.143)/5.0),(int)(screenHeight * 0.05f * 1.143));
			settingsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			settingsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			settingsParams.topMargin = (int) ((screenHeight)/8.85);
			
			effectsParams = new RelativeLayout.LayoutParams(screenHeight/5,(int)(screenHeight * 0.05f));
			effectsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			effectsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			effectsParams.topMargin = (int) ((screenHeight)/8.85);
			
			zoomParams = new RelativeLayout.LayoutParams((int)(screenHeight/2.5),(int)(screenHeight * 0.266f));
			zoomParams.addRule(RelativeLayout.CENTER_IN_PARENT);		
			
			settingsIcon = new ImageView(getContext());
			settingsIcon.setId(89899);
			settingsIcon.setColorFilter(iconColor);
			settingsIcon.setLayoutParams(settingsParams);
			settingsIcon.setImageResource(R.drawable.settings_demo);
			
		
			effectsIcon = new ImageView(getContext());
			effectsIcon.setId(89898);
			effectsIcon.setColorFilter(iconColor);
			effectsIcon.setLayoutParams(effectsParams);
			effectsIcon.setImageResource(R.drawable.effects_demo);
			
			zoomIcon = new ImageView(getContext());
			zoomIcon.setId(89897);
			zoomIcon.setColorFilter(iconColor);
			zoomIcon.setLayoutParams(zoomParams);
			zoomIcon.setImageResource(R.drawable.zoom_demo);
	
			addView(effectsIcon);
			addView(settingsIcon);
			addView(zoomIcon);
	
	}
	
	/**
	 * Takes height before width, and only the height affects the layout.
	 */
	public void setDimensions(int screenHeight,int screenWidth) {
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		layoutIcons();
	}

}
