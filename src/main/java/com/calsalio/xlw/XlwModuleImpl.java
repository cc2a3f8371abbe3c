/*
 * Adapts XlwManager to the WiFiModuleFactory interface as module id 6. Credentials are kept
 * locally and copied into the manager, startConfig checks them before delegating, and stopConfig
 * delegates only when a manager exists.
 */
package com.calsalio.xlw;

import android.content.Context;
import android.util.Log;

import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;

public class XlwModuleImpl implements WiFiModuleFactory {

	private static final String TAG = "uu.xlw";

	private String ssid;
	private String pass;
	
	XlwManager moduleImpl;

	/**
	 * The context argument is not stored.
	 */
	public XlwModuleImpl(Context context) {
		moduleImpl = new XlwManager();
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
			throw new Exception("XlwModuleImpl module init failed.");
		}
		// Only the password is checked, so a null ssid still reaches XlwManager.
		if (pass == null) {
			throw new Exception("WiFi's password is null");
		}
		
		Log.i(TAG, "uu## XlwModuleImpl.startConfig ssid=" + ssid);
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
		return 6;
	}

}
