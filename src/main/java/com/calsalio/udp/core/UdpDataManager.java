package com.calsalio.udp.core;

import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * The phone's UDP link to devices on its network: one socket on {@link #PHONE_PORT} that receives what devices
 * send (broadcast or to the phone) and sends frames to a device's {@link #DEVICE_PORT}.
 * <p>
 * A frame, all numbers big-endian:
 * <pre>
 * offset size
 *  0     1   0x5A
 *  1     2   length of the whole frame
 *  3     1   flags, bit 0: the device speaks the open protocol
 *  4     6   device MAC (zeros in a frame from the phone that names no device)
 * 10     2   device type
 * 12     1   device subtype
 * 13     2   customer (brand) id
 * 15     2   command: 0x8100 phone to device {ssid length, password length, ssid, password};
 *            0x8200 device to phone, it got them; any other command from a device announces it
 * 17     n   body
 * 17+n   1   checksum: low byte of the sum of bytes 1 .. 16+n
 * </pre>
 */
public class UdpDataManager {
    /** The port the phone listens on. */
    public static final int PHONE_PORT = 49998;
    /** The port a device listens on. */
    public static final int DEVICE_PORT = 49999;

    public static final int CMD_SEND_SSID = 0x8100;
    public static final int CMD_SSID_RECEIVED = 0x8200;

    private static final int HEAD = 0x5A;
    private static final int HEADER_LENGTH = 17;

    /** Receives each valid frame the socket gets. */
    public interface OnFrameListener {
        void onFrame(UdpDeviceDataBean frame);
    }

    private static UdpDataManager instance;

    private DatagramSocket socket;
    private Thread receiver;
    private volatile OnFrameListener listener;

    public static synchronized UdpDataManager getInstance() {
        if (instance == null) {
            instance = new UdpDataManager();
        }
        return instance;
    }

    /** A progress note of the binding, written to the Wi-Fi log. */
    public void tips(String msg) {
        Logc.i(Logc.HetLogRecordTag.INFO_WIFI, msg);
    }

    /** Opens the socket (once; later calls only change the listener) and starts receiving. */
    public synchronized void start(OnFrameListener listener) throws SocketException {
        this.listener = listener;
        if (socket != null && !socket.isClosed()) {
            return;
        }
        final DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.setBroadcast(true);
        s.bind(new InetSocketAddress(PHONE_PORT));
        socket = s;
        receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receive(s);
            }
        }, "udp-receive");
        receiver.setDaemon(true);
        receiver.start();
    }

    public synchronized boolean isRunning() {
        return socket != null && !socket.isClosed();
    }

    /** Closes the socket; the receiving thread ends with it. */
    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        receiver = null;
    }

    /** Sends a frame to ip:{@link #DEVICE_PORT}; a null ip or a send error is logged and dropped. */
    public void send(String ip, byte[] frame) {
        if (ip == null || frame == null) {
            Logc.w("udp send skipped: ip=" + ip);
            return;
        }
        DatagramSocket s;
        synchronized (this) {
            s = socket;
        }
        try {
            DatagramPacket packet = new DatagramPacket(frame, frame.length, InetAddress.getByName(ip), DEVICE_PORT);
            if (s != null && !s.isClosed()) {
                s.send(packet);
            } else {
                DatagramSocket once = new DatagramSocket();
                try {
                    once.setBroadcast(true);
                    once.send(packet);
                } finally {
                    once.close();
                }
            }
        } catch (IOException e) {
            Logc.e(Logc.HetLogRecordTag.INFO_WIFI, "udp send to " + ip + " failed: " + e);
        }
    }

    private void receive(DatagramSocket s) {
        byte[] buffer = new byte[2048];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                break;
            }
            UdpDeviceDataBean frame = unpack(packet.getData(), packet.getOffset(), packet.getLength());
            if (frame == null) {
                continue;
            }
            frame.setIp(packet.getAddress().getHostAddress());
            frame.setPort(packet.getPort());
            OnFrameListener l = listener;
            if (l != null) {
                try {
                    l.onFrame(frame);
                } catch (RuntimeException e) {
                    Logc.e(Logc.HetLogRecordTag.INFO_WIFI, "udp frame handling failed: " + e);
                }
            }
        }
    }

    /**
     * Builds a frame. mac is twelve hex digits (separators allowed) or null for zeros.
     */
    public static byte[] pack(int command, String mac, int deviceType, int deviceSubType, int customerId,
                              boolean openProtocol, byte[] body) {
        int n = body == null ? 0 : body.length;
        byte[] frame = new byte[HEADER_LENGTH + n + 1];
        frame[0] = (byte) HEAD;
        frame[1] = (byte) (frame.length >> 8);
        frame[2] = (byte) frame.length;
        frame[3] = (byte) (openProtocol ? 1 : 0);
        byte[] macBytes = macBytes(mac);
        System.arraycopy(macBytes, 0, frame, 4, 6);
        frame[10] = (byte) (deviceType >> 8);
        frame[11] = (byte) deviceType;
        frame[12] = (byte) deviceSubType;
        frame[13] = (byte) (customerId >> 8);
        frame[14] = (byte) customerId;
        frame[15] = (byte) (command >> 8);
        frame[16] = (byte) command;
        if (n > 0) {
            System.arraycopy(body, 0, frame, HEADER_LENGTH, n);
        }
        frame[frame.length - 1] = checksum(frame, 1, frame.length - 1);
        return frame;
    }

    /** Reads a frame; null when it is not one (wrong mark, length or checksum). */
    public static UdpDeviceDataBean unpack(byte[] data, int offset, int length) {
        if (data == null || length < HEADER_LENGTH + 1 || (data[offset] & 0xff) != HEAD) {
            return null;
        }
        int frameLength = u16(data, offset + 1);
        if (frameLength < HEADER_LENGTH + 1 || frameLength > length) {
            return null;
        }
        if (checksum(data, offset + 1, offset + frameLength - 1) != data[offset + frameLength - 1]) {
            return null;
        }
        UdpDeviceDataBean bean = new UdpDeviceDataBean();
        bean.setOpenProtocol((data[offset + 3] & 1) != 0);
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            mac.append(String.format("%02X", data[offset + 4 + i] & 0xff));
        }
        bean.setDeviceMac(mac.toString());
        bean.setDeviceType(u16(data, offset + 10));
        bean.setDeviceSubType(data[offset + 12] & 0xff);
        bean.setCustomerId(u16(data, offset + 13));
        bean.setCommand(u16(data, offset + 15));
        byte[] body = new byte[frameLength - HEADER_LENGTH - 1];
        System.arraycopy(data, offset + HEADER_LENGTH, body, 0, body.length);
        bean.setBody(body);
        return bean;
    }

    private static int u16(byte[] data, int at) {
        return ((data[at] & 0xff) << 8) | (data[at + 1] & 0xff);
    }

    private static byte checksum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += data[i] & 0xff;
        }
        return (byte) sum;
    }

    private static byte[] macBytes(String mac) {
        byte[] bytes = new byte[6];
        if (mac == null) {
            return bytes;
        }
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "");
        for (int i = 0; i < 6 && i * 2 + 2 <= hex.length(); i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
