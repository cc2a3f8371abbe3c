/*
 * Adapts ElianManager to WiFiModuleFactory as module id 5. Setters keep the credentials locally
 * and forward them to the manager, startConfig validates state before delegating, and stopConfig
 * delegates only when a manager exists.
 */
package com.mediatek.elian;

import android.content.Context;
import android.util.Log;

import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;

public class ElianModuleImpl implements WiFiModuleFactory {

	final String TAG = "uu.ElianManageruu";

	private String ssid;
	private String pass;
	ElianManager moduleImpl;

	public ElianModuleImpl(Context context) {
		// A failed native library load is only printed, which leaves moduleImpl null, so the
		// setters then keep values only locally and startConfig throws.
		try {
			moduleImpl = new ElianManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setSSID(String ssid) {
		this.ssid = ssid;
		if (moduleImpl != null) {
			moduleImpl.setSsid(ssid);
		}
	}

	@Override
	public void setSSIDPassword(String pass) {
		this.pass = pass;
		if (moduleImpl != null) {
			moduleImpl.setPassword(pass);
		}
	}

	@Override
	public void startConfig() throws Exception {
		if (moduleImpl == null) {
			throw new Exception("ElianModuleImpl module init failed.");
		}
		// Only the password is checked before starting, so a null ssid is passed through.
		if (pass == null) {
			throw new Exception("WiFi's password is null");
		}
		
		Log.i(TAG, "uu## ElianModuleImpl.startConfig ssid=" + ssid);
		moduleImpl.startConfig();
		
	}

	@Override
	public void stopConfig() {
		if (moduleImpl != null) {
			moduleImpl.stopConfig();
		}
	}

	@Override
	public int getModuleId() {
		return 5;
	}

}
