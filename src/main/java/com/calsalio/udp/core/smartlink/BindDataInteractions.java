package com.calsalio.udp.core.smartlink;

import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.Utils.IpUtils;
import com.calsalio.udp.core.smartlink.bind.OnDeviceDiscoverListener;
import com.calsalio.udp.core.smartlink.bind.OnDeviceRecvSsidListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.nio.charset.Charset;

/**
 * The binding's conversation with devices over UDP (frames as in UdpDataManager): a 0x8200 reply goes to the
 * OnDeviceRecvSsidListener, every other frame from a device is a device announcing itself and goes to the
 * OnDeviceDiscoverListener.
 */
public class BindDataInteractions {

    private static final long RESEND_MS = 2000;

    private final OnDeviceDiscoverListener<UdpDeviceDataBean> discoverListener;
    private volatile OnDeviceRecvSsidListener<UdpDeviceDataBean> recvSsidListener;
    private Thread configThread;

    public BindDataInteractions(OnDeviceDiscoverListener<UdpDeviceDataBean> discoverListener) {
        this.discoverListener = discoverListener;
    }

    /** Opens the phone's UDP socket (again after a stop); calling it while it runs changes nothing. */
    public void startUdpService(Context context) throws Exception {
        UdpDataManager.getInstance().start(new UdpDataManager.OnFrameListener() {
            @Override
            public void onFrame(UdpDeviceDataBean frame) {
                if (frame.getCommand() == UdpDataManager.CMD_SSID_RECEIVED) {
                    Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "udp 0x8200 from " + frame);
                    OnDeviceRecvSsidListener<UdpDeviceDataBean> l = recvSsidListener;
                    if (l != null) {
                        l.onResult(frame);
                    }
                } else if (frame.getCommand() != UdpDataManager.CMD_SEND_SSID && discoverListener != null) {
                    discoverListener.onDiscover(frame);
                }
            }
        });
    }

    public void setOnDeviceRecvSsidListener(OnDeviceRecvSsidListener onDeviceRecvSsidListener) {
        this.recvSsidListener = onDeviceRecvSsidListener;
    }

    /** Sends one 0x8100 frame with the body cmds ({ssid length, password length, ssid, password}) to ip. */
    public void send8100Data(String ip, byte[] cmds) {
        UdpDataManager.getInstance().send(ip, UdpDataManager.pack(UdpDataManager.CMD_SEND_SSID, null, 0, 0, 0, false, cmds));
    }

    /**
     * Sends the router's ssid and password as 0x8100 frames every two seconds, number times (until
     * stopConfigDeviceModule when number is 0 or less): to every device on the network when isWiFi, else to the
     * device whose hotspot the phone is on (address .1). deviceId, when given, is the MAC the frames name.
     * packageLength is not read: the frame carries its own length.
     */
    public synchronized void startConfigDeviceModule(String ssid, short packageLength, String password, final String deviceId,
                                                     boolean isWiFi, final int number) {
        stopSending();
        final String ip = isWiFi ? "255.255.255.255" : IpUtils.pieceIP(AppDelegate.getAppContext(), (byte) 1);
        final byte[] frame = UdpDataManager.pack(UdpDataManager.CMD_SEND_SSID, deviceId, 0, 0, 0, false,
                ssidBody(ssid, password));
        configThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; number <= 0 || i < number; i++) {
                        UdpDataManager.getInstance().send(ip, frame);
                        Thread.sleep(RESEND_MS);
                    }
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        }, "udp-config");
        configThread.start();
    }

    /** Stops sending and closes the phone's UDP socket. */
    public synchronized void stopConfigDeviceModule(Context context) {
        stopSending();
        UdpDataManager.getInstance().stop();
    }

    private void stopSending() {
        if (configThread != null) {
            configThread.interrupt();
            configThread = null;
        }
    }

    private static byte[] ssidBody(String ssid, String password) {
        Charset utf8 = Charset.forName("UTF-8");
        byte[] s = ssid == null ? new byte[0] : ssid.getBytes(utf8);
        byte[] p = password == null ? new byte[0] : password.getBytes(utf8);
        byte[] body = new byte[2 + s.length + p.length];
        body[0] = (byte) s.length;
        body[1] = (byte) p.length;
        System.arraycopy(s, 0, body, 2, s.length);
        System.arraycopy(p, 0, body, 2 + s.length, p.length);
        return body;
    }
}
