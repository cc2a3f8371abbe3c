package com.calsalio.campus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import com.calsalio.udp.core.UdpDataManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Stand-in for a Wi-Fi device bound in AP mode, and for the phone's Wi-Fi around it (Robolectric's Wi-Fi shadows):
 * the device opens a hotspot, which the phone's scan finds; when the phone joins a network the phone's Wi-Fi reports
 * it joined (address 127.0.0.2, so the hotspot's .1 is this machine). On its hotspot the device takes 0x8100
 * {router SSID, password} on its UDP port and answers 0x8200 with its MAC; once the phone is back on the router the
 * device announces itself there (0x0400). What it was sent is kept in router.
 */
public final class ApDevice implements Runnable {

    private final String hotspot;
    private final String mac;
    private final String routerSsid;
    private final ShadowWifiManager wifi;
    /** The 0x8100 body the phone sent: SSID length, password length, SSID, password. */
    public volatile byte[] router;

    private ApDevice(String hotspot, String bssid, String routerSsid) {
        this.hotspot = hotspot;
        this.mac = bssid.replace(":", "");
        this.routerSsid = routerSsid;
        wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
    }

    /** The phone is on routerSsid; the device's hotspot hotspot (BSSID bssid, its MAC) is in range. */
    public static ApDevice open(String hotspot, String bssid, String routerSsid) {
        ApDevice device = new ApDevice(hotspot, bssid, routerSsid);
        ScanResult result = new ScanResult();
        result.SSID = hotspot;
        result.BSSID = bssid;
        result.capabilities = "[ESS]";
        device.wifi.setScanResults(Collections.singletonList(result));
        device.joined(routerSsid);
        Thread thread = new Thread(device, "ApDevice");
        thread.setDaemon(true);
        thread.start();
        return device;
    }

    @Override
    public void run() {
        try (DatagramSocket socket = new DatagramSocket(null)) {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), UdpDataManager.DEVICE_PORT));
            socket.setSoTimeout(60000);
            awaitEnabled(hotspot);
            joined(hotspot);
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            socket.receive(packet);
            router = UdpDataManager.unpack(packet.getData(), 0, packet.getLength()).getBody();
            System.out.println("DEVICE " + hotspot + " got 0x8100: router " + new String(router, 2, router[0], "UTF-8")
                    + ", password " + new String(router, 2 + router[0], router[1], "UTF-8"));
            byte[] ack = UdpDataManager.pack(UdpDataManager.CMD_SSID_RECEIVED, mac, 6, 1, 0, false, null);
            socket.send(new DatagramPacket(ack, ack.length, packet.getSocketAddress()));
            awaitEnabled(routerSsid);
            joined(routerSsid);
            Thread.sleep(500);
            WifiDevice.announce(mac, 6, 1);
        } catch (Exception e) {
            System.out.println("ApDevice: " + e);
        }
    }

    /** Waits until the phone asks its Wi-Fi to join the network ssid. */
    private void awaitEnabled(String ssid) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            Pair<Integer, Boolean> last = wifi.getLastEnabledNetwork();
            WifiConfiguration config = last == null ? null : wifi.getWifiConfiguration(last.first);
            if (config != null && ("\"" + ssid + "\"").equals(config.SSID)) {
                return;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("the phone never joined " + ssid);
    }

    /** The phone's Wi-Fi is on ssid and says so. */
    private void joined(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        } catch (java.net.UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        wifi.setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }
}
