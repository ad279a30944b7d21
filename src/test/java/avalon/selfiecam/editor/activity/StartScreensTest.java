package avalon.selfiecam.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import avalon.selfiecam.StartApp;
import avalon.selfiecam.dslrselficamera.R;

/** The splash, the first-launch install, the front page and its menu, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	/** Online the privacy page loads the policy's URL; offline the bundled page and a toast. */
	@Test
	public void privacyPageOnlineAndOffline() throws Exception {
		DCPrivacyPolicyActivity online = BlurScreensTest.start(DCPrivacyPolicyActivity.class);
		WebView web = online.findViewById(R.id.webView1);
		assertEquals("http://policy.example/privacy-policy.html", Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(online.progressDialog.isShowing());
		web.getWebViewClient().onPageFinished(web, "http://policy.example/privacy-policy.html");
		assertTrue(!online.progressDialog.isShowing());
		online.findViewById(R.id.fback).performClick();
		assertTrue(online.isFinishing());

		Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DCPrivacyPolicyActivity offline = BlurScreensTest.start(DCPrivacyPolicyActivity.class);
		web = offline.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/Privacypolicy.html", Shadows.shadowOf(web).getLastLoadedUrl());
		assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
		StartApp.shot(offline, "privacy-offline");
	}
}
