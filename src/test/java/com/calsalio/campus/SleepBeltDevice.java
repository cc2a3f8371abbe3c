package com.calsalio.campus;

import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the sleep belt (product 6004, device type 6 subtype 2) waiting to be configured, with its Wi-Fi
 * module (HanFeng V3, module 3), next to a router whose password is routerPassword. It listens on the device port
 * (UDP 49999, every address of this machine) for the phone's 0x8100 frames {ssid length, password length, ssid,
 * password}; it answers 0x8200 (got them) to the phone's port, and when the password is the router's it joins the
 * network and announces itself (0x0400 with its MAC, type and subtype) to the phone once, as a configured device
 * does; further frames are not for it. Alone, for the start command (README):
 * {@code java -cp target/test-classes:target/classes com.calsalio.campus.SleepBeltDevice [MAC [PASSWORD]]}.
 */
public final class SleepBeltDevice implements Runnable {

    public static final int TYPE = 6;
    public static final int SUBTYPE = 2;

    private final String mac;
    private final String routerPassword;
    private final DatagramSocket socket;
    /** The router's name the device was given last, once it has joined; null before. */
    public volatile String joined;

    private SleepBeltDevice(String mac, String routerPassword) throws IOException {
        this.mac = mac;
        this.routerPassword = routerPassword;
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(UdpDataManager.DEVICE_PORT));
    }

    /** Powers the belt on in config mode (a thread listening until stop). */
    public static SleepBeltDevice start(String mac, String routerPassword) throws IOException {
        SleepBeltDevice device = new SleepBeltDevice(mac, routerPassword);
        Thread thread = new Thread(device, "sleep-belt " + mac);
        thread.setDaemon(true);
        thread.start();
        return device;
    }

    public void stop() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                UdpDeviceDataBean frame = UdpDataManager.unpack(packet.getData(), packet.getOffset(), packet.getLength());
                if (frame == null || frame.getCommand() != UdpDataManager.CMD_SEND_SSID || joined != null) {
                    continue;
                }
                byte[] body = frame.getBody();
                String ssid = new String(body, 2, body[0] & 0xff, StandardCharsets.UTF_8);
                String password = new String(body, 2 + (body[0] & 0xff), body[1] & 0xff, StandardCharsets.UTF_8);
                send(packet, UdpDataManager.CMD_SSID_RECEIVED);
                if (password.equals(routerPassword)) {
                    joined = ssid;
                    send(packet, 0x0400);
                }
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) {
                    System.out.println("sleep belt: " + e);
                }
            }
        }
    }

    private void send(DatagramPacket from, int command) throws IOException {
        byte[] frame = UdpDataManager.pack(command, mac, TYPE, SUBTYPE, 0, false, null);
        socket.send(new DatagramPacket(frame, frame.length, from.getAddress(), UdpDataManager.PHONE_PORT));
    }

    public static void main(String[] args) throws Exception {
        SleepBeltDevice device = start(args.length > 0 ? args[0] : "ACCF23B10001", args.length > 1 ? args[1] : "12345678");
        System.out.println("sleep belt " + device.mac + " waiting on UDP " + UdpDataManager.DEVICE_PORT);
        while (device.joined == null) {
            Thread.sleep(500);
        }
        System.out.println("sleep belt joined " + device.joined);
        Thread.sleep(3000);
    }
}
