/*
 * Sends Wi-Fi credentials and a pin through SCLibrary on a background thread. The setters write
 * the ssid and password into both the library and SCCtlOps static fields, and each run resets the
 * library and rebuilds the profile from those static fields. TimesupFlag_cfg is the stop signal
 * shared between the sending thread and other code. stop halts sending, and release also exits the
 * library.
 */
package com.tordalia.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

public class EcoBaoManager {

	private SCLibrary SCLib;
	private Context context;

	private String pinSet;
	private String defaultPincode = "";
	boolean TimesupFlag_cfg;
	final String TAG = "EcoBaoManager";

	private static final int configTimeout = 2 * 60 * 1000; /* 二分钟 */

	public EcoBaoManager(Context contetext) {
		SCLib = new SCLibrary();
		pinSet = "";
		TimesupFlag_cfg = true;
		
		context = contetext;

		SCLib.rtk_sc_init();
		SCLib.WifiInit(context);

	}

	public void setSsid(String ssid) {
		SCLib.rtk_sc_set_ssid(ssid);
		SCCtlOps.ConnectedSSID = ssid;
	}

	public void setSsidPassWord(String password) {
		SCCtlOps.ConnectedPasswd = password;
		SCLib.rtk_sc_set_password(password);
	}

	public void startConfig() {

		// Each call starts a new thread, and nothing here prevents two runs from overlapping.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG,
						"EcoBaoManager.startScan ssis:"
								+ SCCtlOps.ConnectedSSID);
				Configure_action();
			}
		}).start();

	}

	public void release() {
		SCLib.rtk_sc_stop();
		SCLib.rtk_sc_exit();
		Log.i(TAG, "EcoBaoManager.release.");
	}

	public void stop() {
		Log.i(TAG, "EcoBaoManager.stop.");
		SCLib.rtk_sc_stop();
	}

	public void setPinSet(String pin){
		pinSet = pin;
	}
	
	public void setDefaultPincode(String pin){
		defaultPincode = pin;
	}
	
	private void Configure_action() {
		int loop_counter;
		int check_if_addr;
		int if_addr;

		check_if_addr = 200;
		// The address is polled up to 200 more times back to back. If it stays 0, then 0 is still
		// passed to rtk_sc_set_ip.
		if_addr = SCLib.WifiGetIpInt();

		/* wait for the device to get an IP address */
		while (check_if_addr > 0) {
			if (if_addr != 0) {
				break;
			}
			if_addr = SCLib.WifiGetIpInt();
			check_if_addr--;
		}

		/* reset simple config database to default */
		SCLib.rtk_sc_reset();
		/* set pin */
		SCLib.rtk_sc_set_default_pin(defaultPincode);
		// A non-empty pinSet wins, and otherwise the default pin is used for both pin settings.
		if (pinSet.length() > 0) {
			SCLib.rtk_sc_set_pin(pinSet);
		} else {
			SCLib.rtk_sc_set_pin(defaultPincode);
		}

		/* set ssid */
		SCLib.rtk_sc_set_ssid(SCCtlOps.ConnectedSSID);
		/* set password */
		if (SCCtlOps.IsOpenNetwork == false) {
			SCLib.rtk_sc_set_password(SCCtlOps.ConnectedPasswd);
		}

		loop_counter = 0;
		TimesupFlag_cfg = false;

		SCLib.rtk_sc_set_ip(if_addr);
		SCLib.rtk_sc_build_profile();

		/* profile send timing */
		SCLibrary.ProfileSendTimeMillis = configTimeout;
		SCLibrary.ProfileSendTimeIntervalMs = 50;
		SCLibrary.PacketSendTimeIntervalMs = 10;
		SCLibrary.EachPacketSendCounts = 1;

		// Runs after the defaults above, so its per-device and link-speed values override them.
		exception_action();

		/* start simple config and enter monitor mode */
		SCLib.rtk_sc_start();

		// First phase: wake each second for up to 30 seconds, leaving early when TimesupFlag_cfg
		// becomes true or on an interrupt.
		int timeCound = 0;
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				break;
			}
			timeCound += 1000;
			if (TimesupFlag_cfg || timeCound >= 30000) {
				break;
			}
		}

		if (!TimesupFlag_cfg) {
			SCLibrary.ProfileSendTimeIntervalMs = 200;
			SCLibrary.PacketSendTimeIntervalMs = 10;
			SCLibrary.EachPacketSendCounts = 1;
			loop_counter = 0;
			try {
				// loop_counter goes from 0 to 90, so this phase waits up to 91 seconds at a 200 ms
				// profile interval, about 121 seconds in total with the first phase.
				while ((90 - loop_counter) >= 0) {
					Thread.sleep(1000);
					loop_counter++;
					if (TimesupFlag_cfg) {
						break;
					}
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			TimesupFlag_cfg = true;
			SCLib.rtk_sc_stop();

		}
	}

	private void exception_action() {
		if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
			if (Build.MODEL.equalsIgnoreCase("G9008")) {
				SCLibrary.PacketSendTimeIntervalMs = 10;
			} else if (Build.MODEL.contains("SM-G9208")) {
				SCLibrary.PacketSendTimeIntervalMs = 10;
			} else if (Build.MODEL.contains("N900")) {
				SCLibrary.PacketSendTimeIntervalMs = 5;
			} else if (Build.MODEL.contains("SM-N910U")) {
				SCLibrary.PacketSendTimeIntervalMs = 5;
			}
		} else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			if (Build.MODEL.equalsIgnoreCase("MI 4W")) {
				SCLibrary.PacketSendTimeIntervalMs = 5;
			}
		} else if (Build.MANUFACTURER.equalsIgnoreCase("Sony")) {
			// indexOf > 0 matches only when Xperia is not at the start of the model string. For
			// example, Xperia Z returns 0 and keeps the default.
			if (Build.MODEL.indexOf("Xperia") > 0) {
				SCLibrary.PacketSendTimeIntervalMs = 5;
			}
		}
		WifiManager mwm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo myinfo = mwm.getConnectionInfo();
		int linkspeed = myinfo.getLinkSpeed();
		// Checked after the model rules, so a link speed above 78 replaces the packet interval
		// they set. For example, 5 becomes 15.
		if (linkspeed > 78) {
			SCLibrary.ProfileSendTimeIntervalMs = 100;
			SCLibrary.PacketSendTimeIntervalMs = 15;
		}
	}

}
