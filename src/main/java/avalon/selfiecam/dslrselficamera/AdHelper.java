package avalon.selfiecam.dslrselficamera;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the banner of a screen and keeps one interstitial, which showInterstitial shows only when
 * it has loaded.
 */
public class AdHelper {

	/**
	 * One interstitial is shared by all screens, and each loadInterstitial replaces it.
	 */
	static InterstitialAd interstitialAd;

	public static void loadBanner(AdView adView) {
		if (adView != null) {
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	public static void loadInterstitial(Activity activity) {
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public static void showInterstitial() {
		// Before the first load, or until the request finishes, nothing is shown.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
