/*
 * Has the same adapter shape, wrapping a MarvellV2Module. Unlike the V1 adapter, setSSID only
 * records the SSID locally, where it is used in startConfig's log line, and never forwards it. As
 * a result, the module receives only the password.
 */
package com.quaverel.marvell;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;

public class MarvellV2WiFiImpl implements WiFiModuleFactory {

	final String		 tag = "uu.marvell";

	MarvellManager moduleImpl;
	private String				 ssid;
	private String				 pass;

	/**
	 * Holds 27, the value getModuleId returns for this adapter.
	 */
	final int MARVELLV1MODULEID=27; 
	
	public MarvellV2WiFiImpl(Context ctx) {
		moduleImpl = new MarvellV2Module(ctx);
	}

	@Override
	public void setSSID(String ssid) {
		this.ssid = ssid;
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
			throw new Exception("MarvellV2WiFiImpl module init failed.");
		} else if (pass == null) {
			// A missing password aborts with an exception before the module is started.
			throw new Exception("WiFi's password is null");
		} else {
			System.out.println("uu## MarvellV2WiFiImpl.startConfig ssid=" + ssid);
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
