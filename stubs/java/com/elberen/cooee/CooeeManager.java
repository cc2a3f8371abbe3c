/*
 * Stand-in for the Cooee smart-config engine com.elberen.cooee.CooeeManager (a vendor library not
 * served by any registry). Only the members CooeeModuleImpl calls. It sends nothing over the air:
 * it keeps the SSID and password it was given and whether a run is going, and logs start and stop.
 */
package com.elberen.cooee;

import android.content.Context;
import android.util.Log;

public class CooeeManager {

	private static final String TAG = "CooeeManager";

	private final Context context;
	public String ssid;
	public String password;
	public boolean running;
	/** How many runs were started. */
	public int startCount;

	public CooeeManager(Context context) {
		this.context = context;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setSsidPassWord(String password) {
		this.password = password;
	}

	public void startConfig() {
		running = true;
		startCount++;
		Log.i(TAG, "startConfig ssid=" + ssid + " (stand-in: nothing is sent)");
	}

	public void stopConfig() {
		running = false;
		Log.i(TAG, "stopConfig");
	}
}
