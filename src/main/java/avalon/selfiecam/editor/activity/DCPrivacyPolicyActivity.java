/*
 * Full-screen page, with the screen kept awake, that shows the privacy policy in a WebView with
 * JavaScript enabled. With a network connection it loads the remote page. Without one it shows the
 * bundled asset copy and a toast asks the user to connect.
 */
package avalon.selfiecam.editor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.utils.NetworkUtils;

public class DCPrivacyPolicyActivity extends Activity {
	WebView webView;
	ImageView backButton;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.bluractivity_privacy_policy);

		// The dialog is shown before either load. Back or an outside touch can dismiss it, and the
		// catches dismiss it if loadUrl throws.
		progressDialog = new ProgressDialog(this,
				ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);

		backButton = (ImageView) findViewById(R.id.fback);
		webView = (WebView) findViewById(R.id.webView1);

		backButton.setOnClickListener(new BackClickListener(this));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PrivacyWebViewClient(
				this, this));
		// Connectivity is checked once, at creation, so a later change does not switch pages.
		boolean isInternet = NetworkUtils.getInstance(
				getApplicationContext()).isConnected(getApplicationContext());

		if (isInternet) { // Network Connection is Available
			progressDialog.show();
			try {
				webView.loadUrl("http://policy.example/privacy-policy.html");

			} catch (Exception e) {

				progressDialog.dismiss();

			}
		} else { // Network Connection is not Available

			progressDialog.show();
			try {
				webView.loadUrl("file:///android_asset/Privacypolicy.html");
			} catch (Exception e) {

				progressDialog.dismiss();

			}
			Toast.makeText(getApplicationContext(),
					"Please connect to internet! ", Toast.LENGTH_LONG).show();
		}

	}

}
