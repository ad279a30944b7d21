// Replacement for the support library's AppCompatActivity (not served on Maven Central): the
// framework's Activity; the app's screens use no action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
