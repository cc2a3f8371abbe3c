package com.calsalio.udp.core.Utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Addresses on the phone's Wi-Fi network.
 */
public class IpUtils {

    private IpUtils() {
    }

    /**
     * The phone's Wi-Fi address with its last number replaced by last, e.g. last 1 on 192.168.4.23 gives
     * 192.168.4.1 (the device's own address when the phone is on a device's hotspot). Null while the phone has
     * no Wi-Fi address.
     */
    public static String pieceIP(Context context, byte last) {
        int ip = wifiIp(context);
        if (ip == 0) {
            return null;
        }
        // WifiInfo keeps the address with its first number in the lowest byte.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + (last & 0xff);
    }

    private static int wifiIp(Context context) {
        if (context == null) {
            return 0;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return 0;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? 0 : info.getIpAddress();
    }
}
