/*
 * Static fields shared across the app; isLoaded starts false, the others take Java defaults.
 */
package avalon.adapter;

import android.net.Uri;

public class AppState {
	public static String assetDirectory;
	public static Uri selectedUri;
	public static boolean selectionMade;
	public static boolean isLoaded=false;
}
