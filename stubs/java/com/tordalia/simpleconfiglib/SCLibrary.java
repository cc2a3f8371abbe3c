/*
 * Stand-in for Realtek's SimpleConfig library class com.tordalia.simpleconfiglib.SCLibrary (a
 * vendor jar with a native engine, not served by any registry). Only the members EcoBaoManager
 * calls. It sends nothing over the air: it keeps what it was asked to configure (SSID, password,
 * PINs, phone IP, timing, the profile built from them) and whether a run is going, and logs each
 * step, so the project's code runs and a test can see what would have been sent.
 */
package com.tordalia.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class SCLibrary {

	private static final String TAG = "SCLibrary";

	/** How long a run sends profiles, ms. */
	public static int ProfileSendTimeMillis = 0;
	/** Pause between two profiles, ms. */
	public static int ProfileSendTimeIntervalMs = 0;
	/** Pause between two packets of a profile, ms. */
	public static int PacketSendTimeIntervalMs = 0;
	/** How often each packet is repeated. */
	public static int EachPacketSendCounts = 0;

	private WifiManager wifiManager;

	public boolean initialized;
	public String ssid;
	public String password;
	public String pin;
	public String defaultPin;
	public int ip;
	/** The profile last built by rtk_sc_build_profile, as text. */
	public String profile;
	public boolean started;

	public void rtk_sc_init() {
		initialized = true;
		rtk_sc_reset();
	}

	public void rtk_sc_exit() {
		started = false;
		initialized = false;
	}

	/** Clears the configuration (SSID, password, PINs, IP, profile). */
	public void rtk_sc_reset() {
		ssid = null;
		password = null;
		pin = null;
		defaultPin = null;
		ip = 0;
		profile = null;
	}

	public void WifiInit(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** The phone's Wi-Fi IPv4 address as WifiInfo gives it (little-endian int), 0 when none. */
	public int WifiGetIpInt() {
		if (wifiManager == null) {
			return 0;
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? 0 : info.getIpAddress();
	}

	public void rtk_sc_set_ssid(String ssid) {
		this.ssid = ssid;
	}

	public void rtk_sc_set_password(String password) {
		this.password = password;
	}

	public void rtk_sc_set_default_pin(String pin) {
		this.defaultPin = pin;
	}

	public void rtk_sc_set_pin(String pin) {
		this.pin = pin;
	}

	public void rtk_sc_set_ip(int ip) {
		this.ip = ip;
	}

	public void rtk_sc_build_profile() {
		profile = "ssid=" + ssid + ";passwordLength=" + (password == null ? 0 : password.length())
				+ ";pinSet=" + (pin != null && pin.length() > 0) + ";ip=" + ipText(ip);
	}

	public void rtk_sc_start() {
		started = true;
		Log.i(TAG, "start: profile " + profile + " for " + ProfileSendTimeMillis + " ms, every "
				+ ProfileSendTimeIntervalMs + " ms, packets every " + PacketSendTimeIntervalMs + " ms x"
				+ EachPacketSendCounts + " (stand-in: nothing is sent)");
	}

	public void rtk_sc_stop() {
		if (started) {
			Log.i(TAG, "stop");
		}
		started = false;
	}

	private static String ipText(int ip) {
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}
}
