// Stand-in for Google Mobile Ads' full-screen ad (ad services are not rebuilt here): it never
// loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
