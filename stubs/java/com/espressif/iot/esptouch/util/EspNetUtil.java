/*
 * Stand-in for Espressif's helper com.espressif.iot.esptouch.util.EspNetUtil (vendor library not
 * served by any registry). Only the members EsptouchModuleImpl calls; they read the phone's current
 * Wi-Fi connection from WifiManager.
 */
package com.espressif.iot.esptouch.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class EspNetUtil {

	private EspNetUtil() {
	}

	private static WifiInfo getConnectionInfo(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi == null ? null : wifi.getConnectionInfo();
	}

	/** The connected network's SSID without the quotes Android adds, or null. */
	public static String getWifiConnectedSsid(Context context) {
		WifiInfo info = getConnectionInfo(context);
		if (info == null || info.getSSID() == null) {
			return null;
		}
		String ssid = info.getSSID();
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** The connected access point's BSSID, or null. */
	public static String getWifiConnectedBssid(Context context) {
		WifiInfo info = getConnectionInfo(context);
		return info == null ? null : info.getBSSID();
	}

	/**
	 * The phone's Wi-Fi IPv4 address; 0.0.0.0 when not connected. Never null.
	 */
	public static InetAddress getLocalInetAddress(Context context) {
		WifiInfo info = getConnectionInfo(context);
		int ip = info == null ? 0 : info.getIpAddress();
		byte[] bytes = { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) };
		try {
			return InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {
			// Not reached: four bytes are always a valid IPv4 address.
			throw new IllegalStateException(e);
		}
	}
}
