package com.calsalio.campus;

import com.calsalio.udp.core.UdpDataManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stand-in for a Wi-Fi device being configured by smart-config: the vendor engines (stubs/java) send nothing over
 * the air, so the device is played from where it has joined the router: it announces itself (0x0400 with its MAC,
 * type and subtype) to the phone's UDP port on this machine, as a configured device does.
 */
public final class WifiDevice {

    private WifiDevice() {
    }

    public static void announce(String mac, int deviceType, int deviceSubType) throws IOException {
        byte[] hello = UdpDataManager.pack(0x0400, mac, deviceType, deviceSubType, 0, true, null);
        try (DatagramSocket device = new DatagramSocket()) {
            device.send(new DatagramPacket(hello, hello.length, InetAddress.getByName("127.0.0.1"), UdpDataManager.PHONE_PORT));
        }
    }
}
