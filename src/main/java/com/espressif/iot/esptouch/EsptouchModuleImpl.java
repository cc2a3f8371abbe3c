/*
 * Adapts EsptouchManager to WiFiModuleFactory. The constructor reads the device's currently
 * connected SSID, BSSID and local IP address through EspNetUtil and seeds the manager with them.
 * setSSID then overrides that SSID, and setSSIDPassword supplies the password. startConfig quietly
 * does nothing until a password is set, whereas the other adapters shown throw in that case.
 */
package com.espressif.iot.esptouch;

import android.content.Context;
import android.util.Log;

import com.espressif.iot.esptouch.util.EspNetUtil;
import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;

import java.net.InetAddress;

//实现HET之间调用接口
public class EsptouchModuleImpl implements WiFiModuleFactory {

	EsptouchManager	moduleImpl;
	private static final String TAG = "uu.HeTSmartlink";

	private String ssid;
	private String pass;

	public EsptouchModuleImpl(Context ctx) {

		String ssid = EspNetUtil.getWifiConnectedSsid(ctx);
		String bssid = EspNetUtil.getWifiConnectedBssid(ctx);
		InetAddress inetAddress = EspNetUtil.getLocalInetAddress(ctx);
		// If getLocalInetAddress returns null, this line throws NullPointerException and no
		// manager is created.
		String ipAddress = inetAddress.getHostAddress();
		System.out.println("### " + ssid + " "+bssid+" "+ipAddress);

		moduleImpl = new EsptouchManager(ssid, bssid,ipAddress);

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
			moduleImpl.setRouterPassWord(pass);
		}
	}

	@Override
	public void startConfig() {

		if (moduleImpl == null) {
			return;
		}else if (pass == null) {
			// Returns without starting or reporting anything, so the caller gets no signal that
			// configuration never began.
			return;
		}else
		{
			Log.i(TAG, "uu## EsptouchModuleImpl.startConfig ssid=" + ssid);
			moduleImpl.startScan();
		}

	}

	@Override
	public void stopConfig() {
		if (moduleImpl != null) {
			moduleImpl.stopScan();
		}
	}

	@Override
	public int getModuleId() {
		// Fixed identifier returned to callers.
		return 7;
	}

}
