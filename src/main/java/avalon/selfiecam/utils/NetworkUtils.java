/*
 * Reports whether the device has a connected network now, through one shared instance that
 * getInstance makes on its first call; the context given to getInstance is not used or kept.
 */
package avalon.selfiecam.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check: whether the device has a connected network now.
 */
public class NetworkUtils {

	private static NetworkUtils instance;

	public static synchronized NetworkUtils getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkUtils();
		}
		return instance;
	}

	public boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both give false.
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
