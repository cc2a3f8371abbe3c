/*
 * Stand-in for MediaTek's Elian smart-connection JNI class com.mediatek.elian.ElianNative (native
 * library "elianjni", not served by any registry). Only the members ElianManager calls. There is no
 * native code: LoadLib succeeds, and the calls keep what they were asked to send (SSID, password,
 * custom data, init arguments) and whether a run is going, log it, and return 0 (success).
 */
package com.mediatek.elian;

import android.util.Log;

public class ElianNative {

	private static final String TAG = "ElianNative";

	public String target;
	public int authMode;
	public int sendVersion;
	public String ssid;
	public String password;
	public String custom;
	public boolean running;

	/** True: the stand-in needs no native library. */
	public static boolean LoadLib() {
		return true;
	}

	public int InitSmartConnection(String target, int authMode, int sendVersion) {
		this.target = target;
		this.authMode = authMode;
		this.sendVersion = sendVersion;
		return 0;
	}

	public int StartSmartConnection(String ssid, String password, String custom) {
		this.ssid = ssid;
		this.password = password;
		this.custom = custom;
		running = true;
		Log.i(TAG, "StartSmartConnection ssid=" + ssid + " (stand-in: nothing is sent)");
		return 0;
	}

	public int StopSmartConnection() {
		running = false;
		return 0;
	}

	/** 0: no vendor library behind this stand-in. */
	public int GetLibVersion() {
		return 0;
	}

	/** 0: no vendor protocol behind this stand-in. */
	public int GetProtoVersion() {
		return 0;
	}
}
