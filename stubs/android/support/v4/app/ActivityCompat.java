// Replacement for the support library's ActivityCompat (not served on Maven Central): the runtime
// permission request, handed on to the framework's Activity.requestPermissions.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// This needs API 23. The support library also answers on older versions.
		activity.requestPermissions(permissions, requestCode);
	}
}
