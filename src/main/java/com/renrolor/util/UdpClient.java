package com.renrolor.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * The UDP sender behind ConfigWireless: one broadcast-enabled socket per destination host, opened
 * on first send and kept until closeConnect.
 */
public class UdpClient {

	/**
	 * Destination port of the config datagrams. The device listens to the air and reads only the
	 * datagram lengths, so no one needs to receive on this port.
	 */
	public static final int PORT = 8300;

	private static UdpClient instance = null;

	private final Map<String, DatagramSocket> sockets = new HashMap<String, DatagramSocket>();

	private UdpClient() {
	}

	public static synchronized UdpClient getInstance() {
		if (instance == null) {
			instance = new UdpClient();
		}
		return instance;
	}

	/**
	 * Sends data as one datagram to host (a numeric address; broadcast allowed) on PORT.
	 *
	 * @throws IOException when the socket cannot be opened or the datagram cannot be sent
	 */
	public synchronized void sendBroadCastSignaling(String host, byte[] data) throws IOException {
		DatagramSocket socket = sockets.get(host);
		if (socket == null || socket.isClosed()) {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			sockets.put(host, socket);
		}
		socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), PORT));
	}

	/**
	 * Closes the socket of host, if one is open.
	 */
	public synchronized void closeConnect(String host) {
		DatagramSocket socket = sockets.remove(host);
		if (socket != null) {
			socket.close();
		}
	}

	/**
	 * Closes every open socket.
	 */
	public synchronized void closeAll() {
		for (DatagramSocket socket : sockets.values()) {
			socket.close();
		}
		sockets.clear();
	}
}
