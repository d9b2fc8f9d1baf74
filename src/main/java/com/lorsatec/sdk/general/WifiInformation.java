/*
 * Checks through WifiManager whether the device is on the Wi-Fi network with a given SSID.
 */
package com.lorsatec.sdk.general;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiInformation {

	/**
	 * True when Wi-Fi is associated with the given SSID. WifiInfo reports the SSID in quotes.
	 */
	public static boolean isConnectedToSpecificSsid(Context context, String ssid) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// A network id of -1 means no network is associated, so no SSID is compared.
		if (info.getNetworkId() == -1) {
			return false;
		}
		// Example: a reported "\"Cam\"" becomes "Cam" before the exact, case-sensitive compare
		// with ssid, which must not be null.
		return ssid.equals(info.getSSID().replace("\"", ""));
	}
}
