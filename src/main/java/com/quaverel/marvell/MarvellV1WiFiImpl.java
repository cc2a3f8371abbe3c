/*
 * Adapts a MarvellV1Module, held through the MarvellManager type, to WiFiModuleFactory. The
 * setters keep values locally and forward them to the module. startConfig throws unless the module
 * exists and a password has been set, then logs through Logc and delegates to the module.
 */
package com.quaverel.marvell;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;
import com.calsalio.log.Logc;

public class MarvellV1WiFiImpl implements WiFiModuleFactory {

	final String		 tag = "marvell";

	MarvellManager moduleImpl;
	private String				 ssid;
	private String				 pass;
	
	/**
	 * Identifier returned by getModuleId.
	 */
	final int MARVELLV1MODULEID=8; 

	public MarvellV1WiFiImpl(Context ctx) {
		moduleImpl = new MarvellV1Module(ctx);
	}

	@Override
	public void setSSID(String ssid) {
		this.ssid = ssid;
		if (moduleImpl != null) {
			// The SSID is forwarded through setKey rather than a separate SSID setter.
			moduleImpl.setKey(ssid);
		}
	}

	@Override
	public void setSSIDPassword(String pass) {
		this.pass = pass;
		if (moduleImpl != null) {
			moduleImpl.setPass(pass);
		}
	}

	@Override
	public void startConfig() throws Exception {

		if (moduleImpl == null) {
			throw new Exception("MarvellV1WiFiImpl module init failed.");
		} else if (pass == null) {
			// Only null is rejected; an empty password still starts configuration.
			throw new Exception("WiFi's password is null");
		} else {
			Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "uu## MarvellV1WiFiImpl.startConfig ssid=" + ssid);
			moduleImpl.startConfig();
		}

	}

	@Override
	public void stopConfig() {
		if (moduleImpl != null) {
			moduleImpl.stopConfig();
		}
	}

	@Override
	public int getModuleId() {
		return MARVELLV1MODULEID;
	}

}
