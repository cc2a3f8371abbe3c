/*
 * Drives the ElianNative smart-connection library. The constructor loads the native library or
 * throws, the setters store the ssid, password and custom string, and startConfig initialises a
 * connection and starts it with them, which stopConfig ends.
 */
package com.mediatek.elian;

import android.util.Log;

public class ElianManager {
	
	private String ssid;
	private String password;
	private String custom = "";
	
	private ElianNative elian;
	final String TAG ="uu.ElianManageruu";
	
	/**
	 * Throws when LoadLib returns false, so any constructed instance has a non-null elian.
	 */
	public ElianManager() throws Exception{
		boolean lib = ElianNative.LoadLib();
		if(!lib){
			Log.i(TAG, "Error can't load elianjni lib");
			throw new Exception("Error can't load elianjni lib");
		}else{
			elian = new ElianNative();
			Log.i(TAG, "load elianjni lib sucessfull");
		}
	}
	
	public void setSsid(String ssid) {
		this.ssid = ssid;
		Log.i(TAG, "setSsid " + ssid);
	}

	public void setPassword(String password) {
		this.password = password;
		Log.i(TAG, "setSsid password");
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public void startConfig(){
		
		Log.i(TAG, "ElianManager.startScan ssis:"+ssid);
		// Init runs on every start, before StartSmartConnection receives the stored values, even
		// ones that were never set.
		elian.InitSmartConnection(null, 0, 1);
        elian.StartSmartConnection(ssid, password, custom);
		
	}

	public void stopConfig(){
		elian.StopSmartConnection();
		Log.i(TAG, "ElianManager.stopScan.");
	}
	
	public int getLibVersion() {
        return elian.GetLibVersion();
    }
    
    public int getProtoVersion() {
        return elian.GetProtoVersion();
    }
	
}
