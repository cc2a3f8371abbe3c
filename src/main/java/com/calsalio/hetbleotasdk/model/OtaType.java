package com.calsalio.hetbleotasdk.model;

/**
 * What part of a device an upgrade writes. Each IOtaManager says its type by number
 * (IOtaManager.getType()).
 */
public enum OtaType {
    /** The device's micro-controller firmware, sent in frames over the serial GATT service. */
    MCU(2);

    private final int type;

    OtaType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
