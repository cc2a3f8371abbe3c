package com.calsalio.mcuota.bean;

/**
 * What a BLE task reports: which task (target), a note (description) and, for progress, the
 * percent (what).
 */
public class BleMessage {
    /** The task that reports; McuOtaManager tells tasks apart by its class. */
    public final Object target;
    public final String description;
    public final int what;

    public BleMessage(Object target) {
        this(null, 0, target);
    }

    public BleMessage(String description, Object target) {
        this(description, 0, target);
    }

    public BleMessage(int what, Object target) {
        this(null, what, target);
    }

    private BleMessage(String description, int what, Object target) {
        this.description = description;
        this.what = what;
        this.target = target;
    }
}
