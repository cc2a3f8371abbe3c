/*
 * Runs an EsptouchTask on a background thread, built from the SSID, BSSID, router password and
 * local address stored here. startScan copies the current field values into a new task, so setters
 * must be called before it. stopScan interrupts the most recent task and forgets it.
 */
package com.espressif.iot.esptouch;

/**
 * 配网模块
 */
public class EsptouchManager {

	private static final String TAG = "uu.HeTSmartlink";
	private IEsptouchTask mEsptouchTask;
	private String ssid;
	private String bssid;
	private String password;
	private String localInetAddress;

	public EsptouchManager() {

	}

	public EsptouchManager(String ssid, String bssid, String localInetAddress)  {
		this.ssid = ssid;
		this.bssid = bssid;
		this.localInetAddress = localInetAddress;

	}

	public void setSsid(String ssid)  {
		this.ssid = ssid;
	}


	public void setBssid(String bssid)  {
		this.bssid = bssid;
	}

	public void setLocalInetAddress(String localInetAddress) {
		this.localInetAddress = localInetAddress;
	}

	public void setRouterPassWord(String password) {
		this.password = password;
	}

	public void startScan() {
		// Fields are read once, here; setter calls made afterwards do not affect a task that is
		// already running.
		final IEsptouchTask task = new EsptouchTask(ssid, bssid, password, false,  localInetAddress);
		// A second startScan replaces this reference, so only the latest task can be interrupted
		// by stopScan.
		mEsptouchTask = task;
        System.out.println( "##### ssid:" + ssid + " bssid:" + bssid + " ip:"+localInetAddress);
		
		// A new thread is used so startScan returns at once; the result of executeForResults is
		// discarded.
		new Thread (new Runnable() {
			@Override
			public void run() {
		        System.out.println("##uu ##EsptouchManager.startScan ssis:"+ssid+ " ip:"+localInetAddress);
				task.executeForResults(1);
			}
		}).start();
		
	}

	public void stopScan() {
		if(mEsptouchTask!=null)
		{
	        mEsptouchTask.interrupt();
			// Clearing the reference makes a repeated stopScan, or one made before any startScan,
			// do nothing.
			mEsptouchTask = null;
		   System.out.println("##uu## EsptouchManager.stopScan.");
		}

	}

}
