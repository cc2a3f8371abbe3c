/*
 * Adapts a CooeeManager to the WiFiModuleFactory interface. The constructor builds the manager
 * from a Context. The setters keep the SSID and password locally and also forward them to the
 * manager. startConfig and stopConfig start and stop the manager's configuration, and startConfig
 * refuses to run until a password has been set.
 */
package com.elberen.cooee;

import android.content.Context;
import android.util.Log;

import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;

public class CooeeModuleImpl implements WiFiModuleFactory {

	final String					TAG	= "uu.CooeeManager";

	private CooeeManager	ecoBaoManager;
	private String				 ssid;
	private String				 pass;

	public CooeeModuleImpl(Context ctx) {
		ecoBaoManager = new CooeeManager(ctx);
	}

	@Override
	public void setSSID(String ssid) {
		this.ssid = ssid;
		if (ecoBaoManager != null) {
			ecoBaoManager.setSsid(ssid);
		}
	}

	@Override
	public void setSSIDPassword(String pass) {
		this.pass = pass;
		if (ecoBaoManager != null) {
			ecoBaoManager.setSsidPassWord(pass);
		}
	}

	@Override
	public void startConfig() throws Exception {

		if (ecoBaoManager == null) {
			throw new Exception("CooeeModuleImpl module init failed.");
		} else if (pass == null) {
			throw new Exception("WiFi's password is null HetLogRecordTag");
		} else {
			Log.i(TAG, "uu## CooeeModuleImpl.startConfig ssid=" + ssid);
			ecoBaoManager.startConfig();
		}

	}

	@Override
	public void stopConfig() {
		if (ecoBaoManager != null) {
			ecoBaoManager.stopConfig();
		}
	}

	@Override
	public int getModuleId() {
		// Fixed identifier reported to callers; the adapters shown each return a different number
		// (20, 7, 8, 27).
		return 20;
	}

}
