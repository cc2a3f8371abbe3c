/*
 * Stand-in for the Marvell smart-config engine type com.quaverel.marvell.MarvellManager (vendor
 * library not served by any registry), base of MarvellV1Module and MarvellV2Module. Only the
 * members MarvellV1WiFiImpl and MarvellV2WiFiImpl call. It sends nothing over the air: it keeps
 * the key (the SSID, as the V1 adapter passes it) and password it was given and whether a run is
 * going, and logs start and stop.
 */
package com.quaverel.marvell;

import android.content.Context;
import android.util.Log;

public abstract class MarvellManager {

	protected final Context context;
	public String key;
	public String pass;
	public boolean running;
	public int startCount;

	protected MarvellManager(Context context) {
		this.context = context;
	}

	/** The protocol name used in the log. */
	protected abstract String protocol();

	public void setKey(String key) {
		this.key = key;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void startConfig() {
		running = true;
		startCount++;
		Log.i("MarvellManager", protocol() + " startConfig key=" + key + " (stand-in: nothing is sent)");
	}

	public void stopConfig() {
		running = false;
		Log.i("MarvellManager", protocol() + " stopConfig");
	}
}
