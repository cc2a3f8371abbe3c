/*
 * Wraps the XlwDevice singleton: callers set ssid and password first, then startConfig passes them
 * with a 60000 timeout argument and logs the result and the library version, and stopConfig ends
 * it.
 */
package com.calsalio.xlw;

import android.util.Log;

import com.renrolor.util.XlwDevice;

public class XlwManager {
	
	private String ssid;
	private String password;
	
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	
	public void startConfig(){		
		// ret is only logged, so a failed start is not reported to the caller.
		boolean ret = XlwDevice.getInstance().SmartConfigStart(ssid, password, 60000);
		Log.i("uu", "XlwManager.startConfig..... "+ ret);
		Log.i("uu", "XlwManager.startConfig ssis:"+ssid);
		String version = XlwDevice.getInstance().GetLibraryVersion();
		Log.i("uu", "XlwManager version = "+version);
	}
	
	public void stopConfig(){
		XlwDevice.getInstance().SmartConfigStop();
		Log.i("uu", "XlwManager.stopConfig.");
	}
	
}
