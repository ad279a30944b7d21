/*
 * Dismisses the privacy activity's progress dialog when a page finishes loading, and shows load
 * errors as a short toast.
 */
package avalon.selfiecam.editor.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class PrivacyWebViewClient extends WebViewClient {
    private final Activity context;
    final DCPrivacyPolicyActivity activity;

    PrivacyWebViewClient(DCPrivacyPolicyActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    public void onPageFinished(WebView view, String url) {
        // progressDialog must exist before the first page finishes, since it is dismissed
        // directly.
        this.activity.progressDialog.dismiss();
        super.onPageFinished(view, url);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The toast uses the separate context passed in, not the activity field.
        Toast.makeText(this.context, description, Toast.LENGTH_SHORT).show();
    }
}
