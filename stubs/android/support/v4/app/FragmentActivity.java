// Replacement for the support library's FragmentActivity (not served on Maven Central), which
// Glide 3's RequestManager overloads name. Nothing in the app extends it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
