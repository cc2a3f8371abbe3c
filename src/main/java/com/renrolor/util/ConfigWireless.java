/*
 * Broadcasts Wi-Fi setup data by encoding each value from ConfigwlHelper.buildConfigPacket(ssid,
 * key) as the length of a UDP broadcast datagram. Callers set ssid and key, then call run on the
 * shared instance, which starts the send loop on one background thread after one second. The loop
 * repeats until stop or cancel clears sendFlag, and progress counts the datagrams sent.
 */
package com.renrolor.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ConfigWireless {
	private static ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
	public static byte configPacket[];
	// 当前发送的数据包编号
	public static int progress = 0;
	private ScheduledFuture<?> future;
	private static ConfigWireless instance = null;
	// 是否继续发送配置包
	public static boolean sendFlag = false;
	public static long timeOut = 0;
	public static String ssid, key;

	private ConfigWireless() {

	}

	public static ConfigWireless getInstance() {
		try {
			if (instance == null)
				instance = new ConfigWireless();
		} finally {

		}
		return instance;
	}

	public void run() {
		sendFlag = true;
		ConfigWireless.progress = 0;
		// 关闭现有链接
		UdpClient.getInstance().closeConnect("255.255.255.255");
		future = service.schedule(new Runnable() {
			@Override
			public void run() {
				try {
					checkRetry();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1, TimeUnit.SECONDS);
	}

	public void cancel() {
		sendFlag = false;
		if (future != null) {
			future.cancel(true);
		}
		future = null;
	}
	
	public void stop() {
		sendFlag = false;
	}

	public void shutdown() {
		if (future != null) {
			future.cancel(true);
		}
		if (!service.isShutdown()) {
			service.shutdown();
		}
	}

	private void checkRetry() throws  Exception {
		int count, k;
		byte tmp_packet[];
		// sendFlag is checked only between full passes, so stop lets the current pass finish,
		// while cancel also interrupts the pending sleep.
		while (sendFlag) {
			int packet[] = ConfigwlHelper.buildConfigPacket(ssid, key);
			for (k = 0; k < packet.length; k++) {
				// A value of 5 gives a 305-byte datagram whose bytes run 0, 1, 2 and wrap at 256,
				// so only the length carries data.
				tmp_packet = new byte[packet[k] + 300];
				for (count = 0; count < tmp_packet.length; count++) {
					tmp_packet[count] = (byte) count;
				}
				// Each length is broadcast three times, 25 ms apart.
				for (count = 0; count < 3; count++) {
					UdpClient.getInstance().sendBroadCastSignaling("255.255.255.255", tmp_packet);
					progress++;
					Thread.sleep(25);
				}
			}
		}
	}
}
