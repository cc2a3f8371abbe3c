/*
 * Stand-in for Espressif's ESPTouch engine com.espressif.iot.esptouch.EsptouchTask (vendor library
 * not served by any registry). Only the members EsptouchManager calls. It sends nothing over the
 * air: it keeps the router SSID, BSSID, password, hidden flag and phone address it was built with,
 * records each run and its interruption, and logs them. No device ever answers a run.
 */
package com.espressif.iot.esptouch;

import android.util.Log;

public class EsptouchTask implements IEsptouchTask {

	private static final String TAG = "EsptouchTask";

	public final String apSsid;
	public final String apBssid;
	public final String apPassword;
	public final boolean isSsidHidden;
	public final String localInetAddress;

	public volatile int expectTaskResultCount;
	public volatile boolean executed;
	public volatile boolean interrupted;

	public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden,
			String localInetAddress) {
		this.apSsid = apSsid;
		this.apBssid = apBssid;
		this.apPassword = apPassword;
		this.isSsidHidden = isSsidHidden;
		this.localInetAddress = localInetAddress;
	}

	@Override
	public void executeForResults(int expectTaskResultCount) {
		this.expectTaskResultCount = expectTaskResultCount;
		executed = true;
		Log.i(TAG, "executeForResults(" + expectTaskResultCount + ") ssid=" + apSsid + " bssid=" + apBssid
				+ " from " + localInetAddress + " (stand-in: nothing is sent, no device answers)");
	}

	@Override
	public void interrupt() {
		interrupted = true;
		Log.i(TAG, "interrupt");
	}
}
