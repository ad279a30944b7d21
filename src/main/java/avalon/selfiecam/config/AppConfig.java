/*
 * Holds process-wide static settings: fixed size limits, JPEG quality 50, and the screen size read
 * from the system display metrics when the class is first loaded.
 */
package avalon.selfiecam.config;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class AppConfig {

	
	
	public static int largeWidth=0,mediumWidth=0;
	public static int largeHeight=0;
	public static int smallWidth=0;
	public static int smallHeight=0;
	public static String saveFolder=null;
	
	public static String lastPath=null;
	public static int lastStatus=0;
	public static int mode=0;
	public static int jpegQuality=50;
	public static float scale=1;
	public static int counter=0;
	public static int screenWidth, screenHeight;
	public static Bitmap screenBitmap;
	
	static{

		smallWidth=2000;
		smallHeight=2000;
		
		mediumWidth=1200;
	
		largeWidth=2000;
		largeHeight=2600;

		// Resources.getSystem() gives metrics without an activity context; they are captured once
		// here and not refreshed on rotation.
		screenWidth=Resources.getSystem().getDisplayMetrics().widthPixels;
		screenHeight=Resources.getSystem().getDisplayMetrics().heightPixels;
	}
	
}
