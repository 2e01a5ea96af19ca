/*
 * Reads the active network from ConnectivityManager and maps it to 0 (none), 1 (Wi-Fi) or 2 (any
 * other). Only NETWORK_NOT_CONNECTED is public, so callers can test for it by name.
 */
package com.talmelix.mobile.mtoc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity status as a number: NETWORK_NOT_CONNECTED, NETWORK_WIFI or NETWORK_MOBILE.
 */
public class NetworkUtil {

	public static final int NETWORK_NOT_CONNECTED = 0;
	private static final int NETWORK_WIFI = 1;
	private static final int NETWORK_MOBILE = 2;

	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				return NETWORK_WIFI;
			}
			// Any connected type other than Wi-Fi, such as mobile data, is reported as
			// NETWORK_MOBILE.
			return NETWORK_MOBILE;
		}
		return NETWORK_NOT_CONNECTED;
	}
}
