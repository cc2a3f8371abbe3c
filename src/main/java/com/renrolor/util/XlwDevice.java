package com.renrolor.util;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Xlw smart config: hands the router's SSID and key to a Wi-Fi module that is not yet on the
 * network, by broadcasting them as UDP datagram lengths (ConfigWireless, ConfigwlHelper) until
 * stopped or the timeout ends the run.
 */
public class XlwDevice {

	private static final String VERSION = "1.0";

	private static XlwDevice instance = null;

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "XlwDeviceTimeout");
			t.setDaemon(true);
			return t;
		}
	});
	private ScheduledFuture<?> timeout;
	private boolean running;

	private XlwDevice() {
	}

	public static synchronized XlwDevice getInstance() {
		if (instance == null) {
			instance = new XlwDevice();
		}
		return instance;
	}

	/**
	 * Starts broadcasting ssid and key, replacing a run in progress. The broadcast starts one
	 * second later and stops after timeoutMs (none when 0 or less).
	 *
	 * @return false when ssid or key is null or longer than 128 characters (the packet builder's
	 *         buffer), or when ConfigWireless has been shut down
	 */
	public synchronized boolean SmartConfigStart(String ssid, String key, long timeoutMs) {
		if (ssid == null || key == null || ssid.length() > 128 || key.length() > 128) {
			return false;
		}
		if (running) {
			SmartConfigStop();
		}
		ConfigWireless.ssid = ssid;
		ConfigWireless.key = key;
		ConfigWireless.timeOut = timeoutMs;
		try {
			ConfigWireless.getInstance().run();
		} catch (RejectedExecutionException e) {
			return false;
		}
		running = true;
		if (timeoutMs > 0) {
			timeout = timer.schedule(new Runnable() {
				@Override
				public void run() {
					SmartConfigStop();
				}
			}, timeoutMs, TimeUnit.MILLISECONDS);
		}
		return true;
	}

	/**
	 * Stops the broadcast and closes its socket. Nothing happens when no run is going.
	 */
	public synchronized void SmartConfigStop() {
		if (timeout != null) {
			timeout.cancel(false);
			timeout = null;
		}
		if (!running) {
			return;
		}
		running = false;
		ConfigWireless.getInstance().cancel();
		UdpClient.getInstance().closeAll();
	}

	public String GetLibraryVersion() {
		return VERSION;
	}
}
