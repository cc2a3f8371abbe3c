package com.calsalio.udp.wifi.model;

/**
 * One frame a device sent on the phone's network (see UdpDataManager for the layout): where it came from
 * (ip, port), who sent it (MAC, device type and subtype, customer id, open protocol or not), its command and body.
 */
public class UdpDeviceDataBean {
    private String ip;
    private int port;
    private String deviceMac;
    private int deviceType;
    private int deviceSubType;
    private int customerId;
    private boolean openProtocol;
    private int command;
    private byte[] body;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /** Twelve upper-case hex digits without separators, e.g. "ACCF23A1B2C3". */
    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public boolean isOpenProtocol() {
        return openProtocol;
    }

    public void setOpenProtocol(boolean openProtocol) {
        this.openProtocol = openProtocol;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "UdpDeviceDataBean{" + ip + ":" + port + " mac=" + deviceMac + " type=" + deviceType + "/" + deviceSubType
                + " customer=" + customerId + " cmd=0x" + Integer.toHexString(command) + "}";
    }
}
