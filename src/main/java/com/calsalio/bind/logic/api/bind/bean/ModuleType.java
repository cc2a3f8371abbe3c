package com.calsalio.bind.logic.api.bind.bean;

/**
 * How a device was reached, which decides how the bind goes on (BindApi).
 */
public enum ModuleType {
    WIFI,
    BLE,
    AP,
    GATEWAY
}
